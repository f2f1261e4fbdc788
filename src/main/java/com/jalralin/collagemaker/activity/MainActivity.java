/*
 * Runs the home screen: it starts a one-off hidden GPU probe, handles the photo, store, pro,
 * settings and gift buttons, and holds image picking until storage permission is granted. A button
 * or a store result sets pendingMode and calls checkStorageAndProceed. That either opens the image
 * selector at once or asks for the permission. onRequestPermissionsResult then reads pendingMode
 * to take a photo (mode 2) or open the selector, and resets it to -1. cameraUri and
 * hasReportedFeedback survive recreation through the saved-state callbacks, and updateProButtons
 * sets the pro button and gift icon from the pro and ad state.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.baseutils.utils.PermissionUtils;
import com.jalralin.collagemaker.analytics.NewUseTracker;
import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.gallery.loader.GalleryLauncher;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.appdata.Analytics;
import com.jalralin.collagemaker.appdata.FeedbackFlags;
import com.jalralin.collagemaker.mvp.presenter.BasePresenter;
import com.jalralin.collagemaker.imagemain.ImageMainPresenter;
import com.jalralin.collagemaker.mvp.view.ImageMainView;
import com.jalralin.collagemaker.camera.ActivityHelper;
import com.jalralin.collagemaker.camera.CameraUtils;
import com.jalralin.collagemaker.camera.DeviceChecker;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.advertisement.GiftAnimator;
import com.jalralin.collagemaker.filter.FilterUtils;
import com.jalralin.collagemaker.filter.GpuTestView;
import com.jalralin.collagemaker.store.StoreActivity;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;
import com.taltevel.VirgoX;

import java.io.File;
import java.lang.ref.WeakReference;

public class MainActivity extends BaseMvpActivity
    implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, ImageMainView {

  private static final String TAG = "MainActivity";

  @BindView(R.id.progress)
  View mProgressView;
  @BindView(R.id.home_gift)
  ImageView mGift;
  @BindView(R.id.btn_pro)
  View mBtnPro;

  /**
   * Becomes true when share handling returns a negative code, and every later update ORs into it,
   * so it never goes back to false here; it is saved across recreation under HAS_REPORT_FEEDBACK.
   */
  private boolean hasReportedFeedback = false;
  /**
   * Uri of the photo being taken. It is set after a storage grant with pendingMode 2, passed on
   * and then cleared when request code 4 returns, and saved as a string (empty when null) across
   * recreation.
   */
  private Uri cameraUri;

  /**
   * True when handleShareIntent returned 2 on first creation; a later storage grant reruns share
   * handling, and a denial shows a toast.
   */
  private boolean fromShareActivity = false;

  private Handler handler;
  /**
   * Lets getStorageAccessFragment show the storage dialog at most once per request;
   * checkStorageAndProceed clears it before each request.
   */
  private boolean storageFragmentShown;
  /**
   * Rationale state read just before the permission request, compared after a denial with the
   * state read then.
   */
  private boolean rationaleShownBeforeRequest;

  /**
   * Action waiting on storage permission: 2 takes a photo, other values open the image selector
   * with that mode, -1 means none; reset to -1 after each result for request code 2.
   */
  private int pendingMode = -1;

  // Receives the result of the GPU test view and stores the detected model.
  private static final class ActivityHandler extends Handler {
    /**
     * A weak reference keeps a pending message from holding on to a finished activity; if it has
     * been cleared, handleMessage returns without doing anything.
     */
    private final WeakReference<MainActivity> activityRef;

    ActivityHandler(MainActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
      final MainActivity activity = activityRef.get();
      LogUtils.e(TAG, "HandleMessage Activity=" + activity);
      if (activity == null) {
        return;
      }
      switch (msg.what) {
        // Only what value 8 is handled; its object is cast to the GpuTestView that ran the test.
        case 8:
          if (msg.obj != null) {
            GpuTestView gpuTestView = (GpuTestView) msg.obj;
            String gpuModel = gpuTestView.getGpuModel();
            LogUtils.e(TAG, "HandleMessage gpuModel=" + gpuModel);
            // A null or empty model is not stored, so onCreate, which starts the probe only while
            // the stored model is empty, runs it again on the next creation.
            if (gpuModel != null && !gpuModel.equals("")) {
              AppPreferences.setGpuModel(activity, gpuModel);
              LogUtils.e(TAG, "HandleMessage set gpuModel");
            }
            // The 1x1 probe view is removed once its result arrives; a failed removal is only
            // logged.
            ViewGroup mainLayout = (ViewGroup) activity.findViewById(R.id.main_layout);
            LogUtils.e(TAG, "HandleMessage mainLayout=" + mainLayout);
            if (mainLayout != null) {
              try {
                mainLayout.removeView(gpuTestView);
              } catch (Exception e) {
                LogUtils.e(TAG, "HandleMessage removeView failed");
                e.printStackTrace();
              }
            }
          }
          break;
      }
    }
  }

  @Override
  protected final String getPageName() {
    return TAG;
  }

  @Override
  protected final BasePresenter createPresenter() {
    return new ImageMainPresenter();
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.activity_main;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    VirgoX.init(this);

    LogUtils.e(TAG, "onCreate=" + this + ", savedInstanceState=" + savedInstanceState);
    // Share handling runs only on first creation, not when restoring from saved state, so a
    // recreated activity does not handle the same share again.
    if (getIntent() != null && savedInstanceState == null) {
      ActivityHelper.initialize(this);
      final boolean fromShare = getIntent().getBooleanExtra("EXTRA_KEY_FROM_SHARE_ACTIVITY", false);
      LogUtils.e(TAG, "from share=" + fromShare);
      if (fromShare) {
        int r = ((ImageMainPresenter) mPresenter).handleShareIntent(this, hasReportedFeedback);

        // Example: r = 2 sets fromShareActivity and leaves hasReportedFeedback as it was; r = -1
        // leaves fromShareActivity false and sets hasReportedFeedback.
        fromShareActivity = r == 2;
        hasReportedFeedback = r < 0 || hasReportedFeedback;
      }
    }

    // Gallery images are preloaded only when storage access is already granted.
    if (PermissionUtils.hasStoragePermission(this)) {
      GalleryLauncher.getInstance(null).load("image/*");
    }

    // The handler has to exist before the probe starts, because startTest is given it to post the
    // result.
    handler = new ActivityHandler(this);

    // The probe runs only while no GPU model is stored, OpenGL ES 2 is supported, and the device
    // passes both device checks.
    if (AppPreferences.getGpuModel(this).isEmpty()
        && AppPreferences.getGpuModel(this).equals("")
        && FilterUtils.supportsOpenGlEs2(this)
        && !DeviceChecker.isInBlackList(this)
        && !DeviceChecker.isUnsupportedSystem(this)) {
      LogUtils.e(TAG, "Start GPU Test");
      GpuTestView gpuTestView = new GpuTestView(this);
      ViewGroup mainLayout = (ViewGroup) findViewById(R.id.main_layout);
      // A 1x1 size keeps the probe attached to the layout while taking almost no room.
      gpuTestView.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
      gpuTestView.setVisibility(View.VISIBLE);

      if (mainLayout != null) {
        try {
          mainLayout.addView(gpuTestView);
          LogUtils.e(TAG, "Start GPU Test2");
          gpuTestView.startTest(handler);
        } catch (Exception e) {
          LogUtils.e(TAG, "doGpuTest addView failed");
          e.printStackTrace();
        }
      }
    }

    final ViewGroup root = (ViewGroup) findViewById(R.id.main_layout);
    if (root != null) {
      try {
        root.setBackgroundResource(R.drawable.bg_home);
      } catch (Exception | OutOfMemoryError e) {
        e.printStackTrace();
      }
    }

    updateProButtons();

    // The listener is registered only for non-pro users, while onDestroy unregisters it in every
    // case.
    if (!StoreResourceUtils.isPro(this)) {
      StoreResourceUtils.registerListener(this);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    NewUseTracker.logFlowMainPage();
  }

  @Override
  public void onResume() {
    super.onResume();

    // Outside free mode, a stored mode other than 0 or 2 reopens the image selector on every
    // resume; for example mode 1 relaunches it, mode 2 does not.
    if (!AppState.isFreeMode()) {
      int mode = AppState.getMode();
      LogUtils.e("ImageMainPresenter", "processFileSource:" + mode);
      if (mode != 0 && mode != 2) {
        ImageMainPresenter.showImageSelectorActivity(this, mode);
      }
    }

    // The gift animation runs only while ads are on and the icon is visible; onPause stops it.
    if (StoreResourceUtils.isAdEnabled(this) && mGift.getVisibility() == View.VISIBLE) {
      GiftAnimator.startAnimation(mGift);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    if (mGift != null) {
      GiftAnimator.stopAnimation(mGift);
    }
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    LogUtils.e(TAG, "onSaveInstanceState");
    // These keys are read back through FeedbackFlags in onRestoreInstanceState.
    outState.putBoolean("HAS_REPORT_FEEDBACK", hasReportedFeedback);
    outState.putString("IMAGE_PATH_FROM_CAMERA", cameraUri != null ? cameraUri.toString() : "");
  }

  @Override
  protected void onRestoreInstanceState(final Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    LogUtils.e(TAG, "onRestoreInstanceState");
    hasReportedFeedback = FeedbackFlags.hasReportFeedback(savedInstanceState);
    cameraUri = FeedbackFlags.getCameraUri(savedInstanceState);
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    LogUtils.e(TAG, "onActivityResult start");
    // Request code 4 is the camera: on success the presenter gets the saved cameraUri, on any
    // other result the mode returns to 0, and cameraUri is cleared either way.
    if (requestCode == 4) {
      if (resultCode == RESULT_OK) {
        LogUtils.d(TAG, "onActivityResult :Take camera result. Uri = " + cameraUri);
        ((ImageMainPresenter) mPresenter).processActivityResult(this, requestCode, resultCode, data, cameraUri);
      } else {
        AppState.setMode(0);
      }

      cameraUri = null;
      // The base class sees only request code 4 results.
      super.onActivityResult(requestCode, resultCode, data);
    } else if (requestCode == 13) {
      if (mGift != null) {
        if (StoreResourceUtils.isAdEnabled(this)) {
          mGift.setOnClickListener(this);
          mGift.setVisibility(View.VISIBLE);
          GiftAnimator.startAnimation(mGift);
        }
      }

      if (data != null) {
        String storeAutoshowName = data.getStringExtra("STORE_AUTOSHOW_NAME");
        int storeAutoShowType = data.getIntExtra("STORE_AUTOSHOW_TYPE", -1);
        int stickerSubType = data.getIntExtra("STICKER_SUB_TYPE", 0);
        // A store result naming an item to auto-show (type not -1, name not empty) is copied onto
        // this activity's own intent, then the photo flow starts in mode 1.
        if (storeAutoShowType != -1
            && !TextUtils.isEmpty(storeAutoshowName)
            && !TextUtils.isEmpty(storeAutoshowName)) {

          getIntent().putExtra("STORE_AUTOSHOW_NAME", storeAutoshowName);
          getIntent().putExtra("STORE_AUTOSHOW_TYPE", storeAutoShowType);
          // The sticker subtype is copied only for types 1 and 3.
          if (storeAutoShowType == 1
              || storeAutoShowType == 3) {
            getIntent().putExtra("STICKER_SUB_TYPE", stickerSubType);
          }

          pendingMode = 1;
          checkStorageAndProceed();
        }
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only request code 2, the storage request, is handled.
    if (requestCode != 2) {
      return;
    }
    LogUtils.i(TAG, "Received response for storage permissions request.");

    if (PermissionUtils.isAllGranted(grantResults)) {
      CloudStoreManager.getInstance().loadStoreData();
      if (fromShareActivity) {
        int r = ((ImageMainPresenter) mPresenter).handleShareIntent(this, hasReportedFeedback);

        hasReportedFeedback = r < 0 || hasReportedFeedback;
      }

      // With pendingMode 2 a photo is taken and its uri kept for the request code 4 result; if no
      // file is returned, cameraUri stays null.
      if (pendingMode == 2) {
        final File file = CameraUtils.takePhoto(this);
        AppState.setMode(2);
        this.cameraUri = file != null ? PathUtils.toUri(file.getAbsolutePath()) : null;
      } else {
        ImageMainPresenter.showImageSelectorActivity(this, pendingMode);
      }
      EventLogger.logEvent(this, "Permission", "Storage/true");
    } else {
      EventLogger.logEvent(this, "Permission", "Storage/false");
      if (fromShareActivity) {
        Toast.makeText(this, R.string.share_without_storage_permission, Toast.LENGTH_SHORT).show();
      }
      // On denial the queued auto-show and mode extras are dropped, so a later launch does not
      // pick them up.
      if (getIntent() != null) {
        getIntent().removeExtra("STORE_AUTOSHOW_NAME");
        getIntent().removeExtra("STORE_AUTOSHOW_TYPE");
        getIntent().removeExtra("STICKER_SUB_TYPE");
        getIntent().removeExtra("EXTRA_KEY_MODE");
      }

      // The settings route is offered only after an earlier request, when the rationale is shown
      // now and was also shown before the request (rationaleShownBeforeRequest holds that
      // earlier value).
      if (AppPreferences.isStoragePermissionRequested(this)) {
        if (PermissionUtils.shouldShowRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")
            && rationaleShownBeforeRequest) {
          // If the dialog was already shown during this request, getStorageAccessFragment returns
          // null and the settings screen opens directly.
          final AllowStorageAccessFragment fragment = getStorageAccessFragment();
          if (fragment != null) {
            fragment.setCallback(new AllowStorageAccessFragment.StorageAccessCallback() {
              @Override
              public void onAccessDismissed() {
                if (getIntent() != null) {
                  getIntent().removeExtra("STORE_AUTOSHOW_NAME");
                  getIntent().removeExtra("STORE_AUTOSHOW_TYPE");
                  getIntent().removeExtra("STICKER_SUB_TYPE");
                  getIntent().removeExtra("EXTRA_KEY_MODE");
                }
              }

              @Override
              public void onAccessAllowed() {
                FragmentFactory.openPermissionSettings(MainActivity.this);
              }
            });
          } else {
            FragmentFactory.openPermissionSettings(this);
          }
        }
      }
      // Recording the request after every denial makes the next checkStorageAndProceed show the
      // dialog first instead of asking the system directly.
      AppPreferences.setStoragePermissionRequested(this);
    }
    pendingMode = -1;
  }

  /**
   * Returns the dialog on the first call after storageFragmentShown is cleared and null after
   * that; callers take null to mean it is already up.
   */
  private AllowStorageAccessFragment getStorageAccessFragment() {
    AllowStorageAccessFragment fragment = null;
    if (!storageFragmentShown) {
      storageFragmentShown = true;
      fragment = FragmentFactory.showStorageAccessDialog(this);
    }
    return fragment;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    StoreResourceUtils.unregisterListener(this);
  }

  @Override
  @OnClick({
    R.id.home_photo, R.id.home_gift, R.id.btn_setting, R.id.home_shop, R.id.btn_pro,
  })
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.home_photo: {
        pendingMode = 1;
        EventLogger.logEvent(this, Analytics.Event.edit_open);
        EventLogger.logEvent(this, "Main_Entry", "Edit");
        getIntent().removeExtra("EXTRA_KEY_FILE_PATH");
        // The photo button clears any file path, stores mode 1 in the intent and goes through the
        // storage check.
        getIntent().putExtra("EXTRA_KEY_MODE", pendingMode);
        checkStorageAndProceed();
        break;
      }
      case R.id.btn_pro: {
        EventLogger.logEvent(MainActivity.this, "Click_Main", "Pro");
        Bundle bundle = new Bundle();
        bundle.putString("PRO_FROM", "Main");
        FragmentFactory.showFragmentInContainer(
            this, SubscribeProFragment.class, bundle, R.id.full_screen_fragment_for_pro, true);
        break;
      }
      case R.id.home_shop: {
        EventLogger.logEvent(MainActivity.this, "Click_Main", "Store");
        final Intent intent = new Intent(this, StoreActivity.class);
        intent.putExtra("STORE_FROM", MainActivity.class.getSimpleName());
        // Request code 13 sends the store result to the store branch of onActivityResult.
        startActivityForResult(intent, 13);
        break;
      }
      case R.id.btn_setting:
        ((ImageMainPresenter) mPresenter).showSettingActivity(this);
        EventLogger.logEvent(MainActivity.this, "Click_Main", "Setting");
        LogUtils.e("TesterLog-Ad", "点击Setting");
        break;
      case R.id.home_gift: {
        if (MainActivity.this == null) {
          LogUtils.e("ImageMainPresenter", "showFunnyAdActivity failed: activity = null");
        } else {
          try {
            // A failed start of FunnyAdActivity is only printed.
            MainActivity.this.startActivity(new Intent(MainActivity.this, FunnyAdActivity.class));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        EventLogger.logEvent(MainActivity.this, "Click_Funny", "Main");
        LogUtils.e("TesterLog-Ad", "点击首页灯塔");
        break;
      }
      default:
    }
  }

  /**
   * With permission, the selector opens at once for pendingMode. Without it, the rationale state
   * is recorded for onRequestPermissionsResult; the first time the system prompt is shown
   * directly, and after that the storage dialog comes first and asks only if the user allows.
   */
  private void checkStorageAndProceed() {
    if (PermissionUtils.hasStoragePermission(this)) {
      ImageMainPresenter.showImageSelectorActivity(this, pendingMode);
    } else {
      storageFragmentShown = false;
      rationaleShownBeforeRequest = PermissionUtils.shouldShowRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE");
      if (AppPreferences.isStoragePermissionRequested(this)) {
        final AllowStorageAccessFragment fragment = getStorageAccessFragment();
        if (fragment != null) {
          fragment.setCallback(new AllowStorageAccessFragment.StorageAccessCallback() {
            @Override
            public void onAccessDismissed() {
              // Dismissing drops the auto-show extras but, unlike the denial path, keeps
              // EXTRA_KEY_MODE.
              if (getIntent() != null) {
                getIntent().removeExtra("STORE_AUTOSHOW_NAME");
                getIntent().removeExtra("STORE_AUTOSHOW_TYPE");
                getIntent().removeExtra("STICKER_SUB_TYPE");
              }
            }

            @Override
            public void onAccessAllowed() {
              PermissionUtils.requestStoragePermissions(MainActivity.this);
            }
          });
        }
      } else {
        PermissionUtils.requestStoragePermissions(this);
      }
    }
  }

  @Override
  public void onBackPressed() {
    SubscribeProFragment proFragment =
        (SubscribeProFragment) FragmentFactory.findFragment(this, SubscribeProFragment.class);
    // A visible pro screen handles back itself. Otherwise, with an empty back stack GiftHelper may
    // consume the press before the default handling.
    if (proFragment != null && proFragment.isVisible()) {
      proFragment.onBackPressed();
    } else {
      if (FragmentFactory.getBackStackCount(this) == 0) {
        EventLogger.logEvent(MainActivity.this, "Click_Main", "Back");
        if (GiftHelper.interceptBackPressed(MainActivity.this)) {
          LogUtils.e(TAG, "点击了返回键");
          return;
        }
      }
      super.onBackPressed();
    }
  }

  @Override
  public final void showProgress() {
    // runOnUiThread lets callers on any thread toggle the view, and runs at once when already on
    // the UI thread.
    runOnUiThread(new Runnable() {
      @Override
      public final void run() {
        ViewUtils.setViewVisible(mProgressView, true);
      }
    });
  }

  @Override
  public final void hideProgress() {
    runOnUiThread(new Runnable() {
      @Override
      public final void run() {
        ViewUtils.setViewVisible(mProgressView, false);
      }
    });
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    LogUtils.e(TAG, "onSharedPreferenceChanged key = " + key);
    // Only the remove-ads and SubscribePro keys refresh the buttons.
    if (TextUtils.equals(key, "vhs.vaporwave.glitcheffects.glitchphotoeditor.removeads") || TextUtils.equals(key,
        "SubscribePro")) {
      updateProButtons();
    }
  }

  private void updateProButtons() {
    // The pro button shows only for non-pro users.
    ViewUtils.setViewVisible(mBtnPro, !StoreResourceUtils.isPro(this));

    if (mGift != null) {
      // With ads off the gift is hidden and stopped; with ads on it is wired and animated only if
      // already shown, never made visible here.
      if (!StoreResourceUtils.isAdEnabled(this)) {
        ViewUtils.setViewVisible(mGift, false);
        GiftAnimator.stopAnimation(mGift);
      } else {
        if (ViewUtils.isViewShown(mGift)) {
          mGift.setOnClickListener(this);
          GiftAnimator.startAnimation(mGift);
        }
      }
    }
  }
}
