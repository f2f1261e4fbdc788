/*
 * Presenter for the main screen that sends the user onward: it checks an incoming intent for a
 * shared image, turns camera results into an editor launch, and opens the image selector or
 * settings screens. A shared file is resolved through an RxJava chain built from ShareSource,
 * ShareMediaConsumer, ShareErrorConsumer and ShareCompleteAction, and each of them reaches back
 * into this presenter's context or view. The editing mode travels through intent extras and
 * AppState, so the selector stores it before launch and the photo path reads it back.
 */
package com.jalralin.collagemaker.imagemain;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalralin.baseutils.utils.FileCheckUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.baseutils.utils.PermissionUtils;
import com.jalralin.baseutils.utils.TraceUtils;
import com.jalralin.collagemaker.activity.BaseActivity;
import com.jalralin.collagemaker.activity.ImageSelectorActivity;
import com.jalralin.collagemaker.activity.SettingActivity;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.camera.AppInfo;
import com.jalralin.collagemaker.camera.CameraUtils;
import com.jalralin.collagemaker.camera.ErrorReporter;
import com.jalralin.collagemaker.mvp.presenter.BasePresenter;
import com.jalralin.collagemaker.mvp.view.ImageMainView;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

public final class ImageMainPresenter extends BasePresenter<ImageMainView> {
    @Override
    public final String getLogTag() {
        return "ImageMainPresenter";
    }

    /**
     * Returns a status code rather than throwing. It returns 0 when there is nothing to do, 2 when
     * storage permission is missing, 1 when the asynchronous share load has started, and -1 when
     * the path extra is absent or an error report was sent. For example, a share intent with
     * EXTRA_KEY_URI_SUPPORTED false, a non-empty report message and ignoreReportMessage false
     * sends the report and returns -1.
     */
    public final int handleShareIntent(BaseActivity baseActivity, boolean ignoreReportMessage) {
        if (baseActivity == null || baseActivity.getIntent() == null) {
            LogUtils.log("ImageMainPresenter", "processShareImageEdit failed: activity == null || activity.getIntent() == null");
            return 0;
        }
        // Permission is checked before the share flag, so a missing permission yields 2 even for
        // an intent that did not come from sharing.
        if (!PermissionUtils.hasStoragePermission(baseActivity)) {
            LogUtils.log("ImageMainPresenter", "processShareImageEdit failed: Storage permission has NOT been granted. Requesting permission.");
            return 2;
        } else if (!baseActivity.getIntent().getBooleanExtra("EXTRA_KEY_FROM_SHARE_ACTIVITY", false)) {
            return 0;
        } else {
            boolean uriSupported = baseActivity.getIntent().getBooleanExtra("EXTRA_KEY_URI_SUPPORTED", false);
            String reportMessage = baseActivity.getIntent().getStringExtra("EXTRA_KEY_REPORT_MSG");
            String subjectMessage = baseActivity.getIntent().getStringExtra("EXTRA_KEY_SUBJECT_MSG");
            if (uriSupported) {
                int mode = baseActivity.getIntent().getIntExtra("EXTRA_KEY_MODE", 0);
                // ShareSource reads and parses this same extra, so a null path has to be rejected
                // here, before the chain is created.
                if (baseActivity.getIntent().getStringExtra("EXTRA_KEY_FILE_PATH") == null) {
                    LogUtils.log("ImageMainPresenter", "fileUris is null or size is 0");
                    return -1;
                }
                // Resolve the shared file on an I/O thread, then open the editor on the main thread
                ShareSource source = new ShareSource(this, baseActivity);
                ShareMediaConsumer onNext = new ShareMediaConsumer(this, baseActivity, mode);
                ShareErrorConsumer onError = new ShareErrorConsumer(this);
                ShareCompleteAction onComplete = new ShareCompleteAction(this);
                Observable.create(source).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(onNext, onError, onComplete);
                // Returns as soon as the chain is subscribed; the editor opens later from
                // ShareMediaConsumer, or a toast appears from ShareErrorConsumer.
                return 1;
            } else if (TextUtils.isEmpty(reportMessage) || ignoreReportMessage) {
                return 0;
            } else {
                ErrorReporter.sendReport(baseActivity, reportMessage, subjectMessage);
                return -1;
            }
        }
    }

    /**
     * Forwards the current intent's file path, only if that extra exists, to the selector. It also
     * forwards the store auto-show and sticker extras, which default to null or 0 when absent. The
     * mode is stored in AppState before launching, and processTakePhotoResult later reads it from
     * there.
     */
    public static void showImageSelectorActivity(BaseActivity baseActivity, int mode) {
        if (baseActivity == null || baseActivity.getIntent() == null) {
            LogUtils.log("ImageMainPresenter", "showImageSelectorActivity failed: activity = null || activity.getIntent() = null");
            return;
        }
        boolean hasExtra = baseActivity.getIntent().hasExtra("EXTRA_KEY_FILE_PATH");
        try {
            Intent intent = new Intent();
            intent.setClass(baseActivity, ImageSelectorActivity.class);
            // CLEAR_TOP together with finish() below replaces this screen instead of stacking
            // another one on top of it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (hasExtra) {
                intent.putExtra("EXTRA_KEY_FILE_PATH", baseActivity.getIntent().getStringExtra("EXTRA_KEY_FILE_PATH"));
            }
            String autoShowName = baseActivity.getIntent().getStringExtra("STORE_AUTOSHOW_NAME");
            int autoShowType = baseActivity.getIntent().getIntExtra("STORE_AUTOSHOW_TYPE", 0);
            int stickerSubType = baseActivity.getIntent().getIntExtra("STICKER_SUB_TYPE", 0);
            intent.putExtra("STORE_AUTOSHOW_NAME", autoShowName);
            intent.putExtra("STORE_AUTOSHOW_TYPE", autoShowType);
            intent.putExtra("STICKER_SUB_TYPE", stickerSubType);
            intent.putExtra("EXTRA_KEY_MODE", mode);
            AppState.setMode(mode);
            baseActivity.startActivity(intent);
            baseActivity.finish();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logException("ImageMainPresenter", "showImageSelectorActivity occur exception", e);
        }
    }

    /**
     * Returns true for any RESULT_OK result that passes the checks, even for request codes other
     * than 4, which do nothing further. The uri argument is the file the result was written to, so
     * the file at it is deleted whenever the result is not used.
     */
    public final boolean processActivityResult(BaseActivity baseActivity, int requestCode, int resultCode, Intent intent, Uri uri) {
        LogUtils.log("ImageMainPresenter", "processActivityResult start");
        TraceUtils.trace("MainPresenter:onActivityResult:" + requestCode + ", resultCode=" + resultCode + ", Intent=" + intent + ", uri=" + uri);
        if (baseActivity == null) {
            LogUtils.log("ImageMainPresenter", "processActivityResult failed: activity == null");
            return false;
        } else if (resultCode != Activity.RESULT_OK) {
            FileCheckUtils.deleteFile(PathUtils.getPath(uri));
            LogUtils.log("ImageMainPresenter", "processActivityResult failed: resultCode != Activity.RESULT_OK");
            return false;
        } else {
            // Request code 4 is exempt from the null-intent check because its result is read from
            // uri rather than from the intent.
            if (intent == null && requestCode != 4) {
                FileCheckUtils.deleteFile(PathUtils.getPath(uri));
                Toast.makeText(this.context, baseActivity.getString(R.string.open_image_failed_hint), Toast.LENGTH_SHORT).show();
                AppInfo.reportError(this.context, "Photo: Failure delivering result", "Intent data = null", Build.MODEL);
                return false;
            } else {
                switch (requestCode) {
                    case 4:
                        processTakePhotoResult(baseActivity, requestCode, uri);
                        break;
                }
            }
            return true;
        }
    }

    /**
     * Copies the content at uri into a photo file via CameraUtils, then opens the editor on that
     * file's path with the mode kept in AppState. Its only caller passes request code 4, and
     * processActivityResult ignores the returned uri.
     */
    private Uri processTakePhotoResult(BaseActivity baseActivity, int requestCode, Uri uri) {
        if (requestCode != 4) {
            LogUtils.log("ImageMainPresenter", "processTakePhotoResult failed: requestCode != MessageDef.TAKE_PHOTO_REQUEST_CODE");
            return null;
        } else if (uri == null) {
            LogUtils.log("ImageMainPresenter", "processTakePhotoResult failed: uri == null");
            return null;
        } else {
            try {
                // Read access is granted to a fixed package name before the content is read; if
                // this or the copy throws, the catch deletes the file behind uri.
                baseActivity.grantUriPermission("vhs.vaporwave.glitcheffects.glitchphotoeditor", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                LogUtils.log("ImageMainPresenter", "Take photo filePath=" + uri);
                uri = PathUtils.toUri(CameraUtils.saveUriAsPhotoFile(baseActivity, uri).getAbsolutePath());
                openImageEdit(baseActivity, PathUtils.getPath(uri), AppState.getMode());
                return uri;
            } catch (Exception e) {
                e.printStackTrace();
                // uri is reassigned only after the copy succeeds, so a failure inside
                // openImageEdit deletes the new copy, while an earlier failure deletes the
                // original file.
                FileCheckUtils.deleteFile(PathUtils.getPath(uri));
                AppInfo.reportError(this.context, "ImageMainPresenter", "Take Photo result grantUriPermission Exception", uri.toString());
                return null;
            }
        }
    }

    /**
     * Opens settings and finishes this screen; a failure to start is logged and reported rather
     * than thrown, and in that case finish() is not called.
     */
    public final void showSettingActivity(BaseActivity baseActivity) {
        if (baseActivity == null) {
            LogUtils.log("ImageMainPresenter", "showSettingActivity failed: activity = null");
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClass(baseActivity, SettingActivity.class);
            baseActivity.startActivity(intent);
            baseActivity.finish();
        } catch (Exception e) {
            LogUtils.logException("ImageMainPresenter", "SettingActivity occur exception", e);
            AppInfo.reportError(this.context, "ImageMainPresenter", "Activity not found Exception", "SettingActivity");
        }
    }
}
