/*
 * Shows a splash image, optionally loads a full-screen ad, and then opens MainActivity. onCreate
 * decides whether to load the ad and posts a delayed message to SplashHandler. MainActivity can be
 * started by that message, by a failed ad load, or by the ad closing, and each path goes through
 * startMainActivity. loadFullAd and AppState.isOpened are shared by these paths.
 */
package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.advertisement.interstitial.InterstitialAdManager;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.lang.ref.WeakReference;

public class SplashActivity extends Activity {
  private static final String TAG = "SplashActivity";
  /**
   * Starts true and is cleared in onCreate when the ad is skipped; the handler and onDestroy read
   * it later.
   */
  private boolean loadFullAd = true;
  private SplashHandler handler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);

    AppCompatImageView splashView = (AppCompatImageView) findViewById(R.id.splash);
    // The drawable is loaded without animation, and its decoded result is cached on disk.
    Glide.with(this)
        .load(R.drawable.splash)
        .dontAnimate()
        .diskCacheStrategy(DiskCacheStrategy.RESULT)
        .into(splashView);
    // A stored time of 0 means no earlier splash ad. Example: an ad shown 30 s ago gives 30000 <
    // 60000, so loadFullAd becomes false.
    long splashShowTime = AppPreferences.getSplashADLastShowTime(this);
    // Skip the full-screen ad when the store is not ready, for a new user's first start,
    // or when the splash ad was shown within the last minute
    if (0 != 0
        || !StoreResourceUtils.isAdEnabled(this)
        || AppPreferences.isNewUser(this) && AppPreferences.isFirstEnter(this)
        || splashShowTime != 0L
            && System.currentTimeMillis() - splashShowTime < 1 * 60 * 1000) {
      loadFullAd = false;
    }
    LogUtils.log("SplashActivity", "onCreate, loadFullAD = " + loadFullAd);
    handler = new SplashHandler(this);
    // When an ad is loading, the fallback message fires after 1 ms; otherwise it fires after 500
    // ms.
    handler.sendEmptyMessageDelayed(9, loadFullAd ? 1 : 500L);
    if (loadFullAd) {
      InterstitialAdManager.setListener(fullAdListener);
      // Slot 4 must match the slot that onFullAdLoaded checks with isAdReady.
      InterstitialAdManager.loadAd(this, 4);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    EventLogger.logPageView(this, getClass().getSimpleName());
  }

  @Override
  protected void onPause() {
    super.onPause();
    LogUtils.log(TAG, "onPause");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    LogUtils.log(TAG, "onDestroy");
    if (loadFullAd) {
      // The listener is cleared only when onCreate registered it.
      InterstitialAdManager.setListener(null);
    }
    if (handler != null) {
      // Dropping the pending message stops it from starting MainActivity after the activity is
      // destroyed.
      handler.removeCallbacksAndMessages(null);
    }
  }

  private static final class SplashHandler extends Handler {
    /**
     * The weak reference keeps a queued message from holding a destroyed activity; a null result
     * means the message is ignored.
     */
    private final WeakReference<SplashActivity> activityRef;

    SplashHandler(SplashActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
      SplashActivity theActivity = activityRef.get();
      LogUtils.log(TAG, "HandleMessage Activity=" + theActivity);
      if (theActivity == null) {
        return;
      }
      if (theActivity.loadFullAd) {
        // Setting isOpened makes startMainActivity clear the ad listener.
        AppState.isOpened = true;
      }
      theActivity.startMainActivity();
    }
  }

  private InterstitialAdManager.InterstitialAdListener fullAdListener =
      new InterstitialAdManager.InterstitialAdListener() {
    @Override
    public final void onFullAdLoaded(boolean success) {
      LogUtils.log(TAG, "onFullAdLoaded");
      // Cancels the timed navigation, so MainActivity then starts only when the ad closes.
      handler.removeCallbacksAndMessages(null);
      if (InterstitialAdManager.isAdReady(4)) {
        EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Splash_AD", "Show");
      }
    }

    @Override
    public final void onFullAdLoadFailed(boolean success) {
      LogUtils.log(TAG, "onFullAdLoadFailed");
      startMainActivity();
    }

    @Override
    public final void onFullAdClosed(boolean show) {
      LogUtils.log(TAG, "onFullAdClosed");
      startMainActivity();
    }
  };

  public final void startMainActivity() {
    // If isOpened is false, the listener stays registered.
    if (AppState.isOpened) {
      InterstitialAdManager.setListener(null);
    }

    Intent intent = new Intent(this, MainActivity.class);
    startActivity(intent);
    // finish() removes the splash screen, so Back does not return to it.
    finish();
  }
}
