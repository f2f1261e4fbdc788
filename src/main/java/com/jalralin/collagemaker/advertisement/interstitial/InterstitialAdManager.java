/*
 * Static holder for one listener and a main-thread handler. loadAd always reports failure through
 * a posted call, and isAdReady and showAd always return false.
 */
package com.jalralin.collagemaker.advertisement.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Full-screen ads by slot (3 unlocks a pack or removes the watermark, 4 is the splash). No ad
 * network is linked into this build, so no slot ever holds an ad and every load reports failure.
 */
public final class InterstitialAdManager {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static InterstitialAdListener listener;

    public interface InterstitialAdListener {
        void onFullAdLoaded(boolean loaded);

        void onFullAdLoadFailed(boolean failed);

        void onFullAdClosed(boolean closed);
    }

    public static void setListener(InterstitialAdListener adListener) {
        listener = adListener;
    }

    public static void loadAd(Context context, int slot) {
        // Posted, so the failure arrives after loadAd returns, to whichever listener is set when
        // the post runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFullAdLoadFailed(true);
                }
            }
        });
    }

    /**
     * False for every slot, whatever loadAd was asked for.
     */
    public static boolean isAdReady(int slot) {
        return false;
    }

    // Shows the slot's ad when one is loaded
    public static boolean showAd(int slot) {
        // Always returns false; show ignores that result.
        return isAdReady(slot);
    }

    // Shows a loaded editor ad (slot 3), if any
    public static void show() {
        showAd(3);
    }

    public static void release() {
        // A failure already posted but not yet run finds a null listener and is dropped.
        listener = null;
    }
}
