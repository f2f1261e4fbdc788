/*
 * Common presenter base holding a view of generic type, the application context, a main-thread
 * Handler and lifecycle hooks that subclasses override. onCreate restores saved state when a
 * bundle is given. A static helper checks an image path, resets gallery and app state, and starts
 * the image editing activity. It forwards store and mode extras from the calling activity's
 * intent.
 */
package com.jalralin.collagemaker.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.jalralin.baseutils.utils.FileCheckUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.imagefragment.GlitchEditFragment;
import com.jalralin.collagemaker.activity.gallery.utils.GalleryHelper;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.camera.ErrorReporter;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

public abstract class BasePresenter<T> {

  /**
   * Bound to the main looper, so posted work runs on the UI thread whichever thread builds the
   * presenter.
   */
  protected Handler handler = new Handler(Looper.getMainLooper());
  public T view;
  /**
   * Read from the application when the presenter is constructed, so subclass constructors can
   * already use it.
   */
  public Context context = CollageMakerApplication.getAppContext();

  public abstract String getLogTag();

  /**
   * Always returns true. The base only restores saved state, and only when savedInstance is
   * non-null.
   */
  public boolean onCreate(Intent intent, Bundle args, Bundle savedInstance) {
    LogUtils.e(getLogTag(), "savedInstanceState=" + savedInstance);
    if (savedInstance != null) {
      onRestoreInstanceState(savedInstance);
    }
    return true;
  }

  public boolean shouldIntercept() {
    return false;
  }

  public boolean isAvailable() {
    return true;
  }

  public void onSaveInstanceState(Bundle state) {
    LogUtils.e(getLogTag(), "onSaveInstanceState");
  }

  public void onRestoreInstanceState(Bundle state) {
    LogUtils.e(getLogTag(), "onRestoreInstanceState");
  }

  /**
   * view stays null until this is called, and subclasses dereference it in their callbacks.
   */
  public final void setView(T view) {
    this.view = view;
  }


  public void onRectChanged(Rect rect, float ratio) {
  }

  public void onScaleChanged(float ratio) {
  }

  /**
   * Returns true only when the activity and path are non-null and the path exists. In that case
   * the calling activity finishes after the edit activity starts. A missing file shows a failure
   * toast and returns false.
   */
  public static boolean openImageEdit(Activity activity, String filePaths, int appStateMode) {
    boolean result = false;
    if (activity != null && filePaths != null) {
      // The mode and gallery selection are reset before the path check, so they change even when
      // the file is missing.
      AppState.setMode(appStateMode);
      GalleryHelper.resetSelection();

      boolean isValidPath = FileCheckUtils.exists(filePaths);
      if (isValidPath) {
        // The target fragment, shared counts and item lock are reset only for a path that exists.
        AppState.targetClass = GlitchEditFragment.class;
        AppState.sharedCounts.clear();


        ItemHolder.getInstance().setLocked(false);
        Intent intent = new Intent();


        intent.putExtra("EXTRA_KEY_FILE_PATH", filePaths);
        // The store auto-show and sticker extras and the mode are copied from the caller's intent.
        // Absent values become null or 0.
        String strStoreShowPackageName = activity.getIntent().getStringExtra("STORE_AUTOSHOW_NAME");
        int iStoreShowType = activity.getIntent().getIntExtra("STORE_AUTOSHOW_TYPE", 0);
        int iStickerStoreType = activity.getIntent().getIntExtra("STICKER_SUB_TYPE", 0);
        intent.putExtra("STORE_AUTOSHOW_NAME", strStoreShowPackageName);
        intent.putExtra("STORE_AUTOSHOW_TYPE", iStoreShowType);
        intent.putExtra("STICKER_SUB_TYPE", iStickerStoreType);
        int mode = activity.getIntent().getIntExtra("EXTRA_KEY_MODE", 0);
        intent.putExtra("EXTRA_KEY_MODE", mode);
        intent.setClass(activity, ImageEditActivity.class);
        activity.startActivity(intent);
        activity.finish();
        result = true;
      } else {
        ErrorReporter.showToast(activity, activity.getString(R.string.open_image_failed_hint));
      }
    } else {
      LogUtils.e("BasePresenter", "showImageEditActivity failed, activity == null || filePaths == null");
    }
    return result;
  }
}
