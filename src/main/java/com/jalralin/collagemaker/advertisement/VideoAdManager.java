/*
 * Keeps one process-wide rewarded video ad and reports its events to whichever listener is set
 * when each event arrives. loadAd passes the activity to the previous ad's a method, then builds a
 * new ad whose callback forwards ready, failed and finished events. watchState starts at 0,
 * resetWatchState sets it to 1, and a completed view sets it to 2. The close callback uses
 * watchState to report an unfinished view only when no completion was seen. onResume and onPause
 * pass the Activity's life-cycle calls on to the current ad.
 */
package com.jalralin.collagemaker.advertisement;

import android.app.Activity;
import android.content.Context;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;

public final class VideoAdManager {
    private int watchState;
    private static VideoAdManager instance;
    private com.obrobex.baseadlib.a.a.d rewardAd;
    private VideoAdListener listener;

    public interface VideoAdListener {
        void onAdFinished(boolean isCompleted);

        void onAdReady();

        void onAdFailed();
    }

    /**
     * Created lazily on the first call and kept afterwards, so all screens share the same ad,
     * listener and watchState.
     */
    public static VideoAdManager getInstance() {
        if (instance == null) {
            instance = new VideoAdManager();
        }
        return instance;
    }

    public final void setListener(VideoAdListener videoAdListener) {
        this.listener = videoAdListener;
    }

    public final int getWatchState() {
        return this.watchState;
    }

    /**
     * Call this before showing the ad. A completion from an earlier view leaves watchState at 2,
     * and loadAd never resets it, so without this call the close callback would not send
     * onAdFinished(false).
     */
    public final void resetWatchState() {
        this.watchState = 1;
    }

    public final void loadAd(Activity activity) {
        if (activity != null) {
            try {
                // The old ad receives a(activity) before the field is replaced, so only the newest
                // ad object is held.
                if (rewardAd != null) {
                    this.rewardAd.a(activity);
                }

                this.rewardAd = new com.obrobex.baseadlib.a.a.d( activity,
                        AdLoaderHelper.addVideoAdSources(activity, new com.obrobex.baseadlib.a.d(new com.obrobex.baseadlib.a.b.e() {

                            @Override
                            public final void a() {
                            }

                            @Override
                            public final void b() {
                                // onAdReady is sent only when rewardAd.a() also holds at the
                                // moment of this callback.
                                if (rewardAd.a()) {

                                    if (listener != null) {
                                        listener.onAdReady();
                                    }
                                }
                            }

                            @Override
                            public final void a(com.obrobex.baseadlib.a.b_2 error) {
                                if (listener != null) {
                                    listener.onAdFailed();
                                }
                            }

                            @Override
                            public final void c() {
                                // Set before notifying, so that the later close callback sees 2
                                // and skips its own onAdFinished(false).
                                watchState = 2;
                                if (listener != null) {
                                    listener.onAdFinished(true);
                                }
                            }


                            @Override
                            public final void d() {
                                LogUtils.e("VideoAdManager", "onAdClosed mWatchState = " + watchState);
                                // A close with watchState 1 sends onAdFinished(false); with 2 it
                                // sends nothing more, so a completed view produces exactly one
                                // onAdFinished(true).
                                if (listener != null && watchState != 2) {
                                    listener.onAdFinished(false);
                                }
                            }
                        })));
            } catch (Throwable th) {
                // Any failure while building is only printed. The assignment is the last step, so
                // rewardAd keeps whatever it held before.
                th.printStackTrace();
            }
        }
    }

    public final boolean isRewardReady() {
        // isAdAvailable is checked first, so rewardAd is known to be non-null before b() is
        // called.
        return isAdAvailable() && this.rewardAd.b();
    }

    public final boolean isAdAvailable() {
        // False when StoreResourceUtils.isAdEnabled is false, before any ad has been loaded, or
        // while rewardAd.a() is false.
        return StoreResourceUtils.isAdEnabled(CollageMakerApplication.getAppContext()) && this.rewardAd != null && this.rewardAd.a();
    }

    /**
     * Both life-cycle hooks do nothing until loadAd has created an ad.
     */
    public final void onResume(Activity activity) {
        if (this.rewardAd != null) {
            this.rewardAd.a((Context) activity);
        }
    }

    public final void onPause(Activity activity) {
        if (this.rewardAd != null) {
            this.rewardAd.b(activity);
        }
    }
}
