/*
 * Lazily created singleton whose load, pause and onBackToEdit do nothing and whose showAd always
 * returns false.
 */
package com.jalralin.collagemaker.advertisement.card;

import android.widget.FrameLayout;

/**
 * Native card ads by type (1 and 4 on the result page). No ad network is linked into this build:
 * loads find no ad, so showAd shows nothing and no ad event is sent.
 */
public final class AdManager {
    private static AdManager instance;
    private AdListener adListener;

    public interface AdListener {
        void onAdEvent(int state);
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void setAdListener(AdListener listener) {
        // Stored, but nothing in this class ever calls it.
        adListener = listener;
    }

    public void loadAd(int type) {
    }

    /**
     * Always false, so callers take their no-ad path and the container is left untouched.
     */
    public boolean showAd(FrameLayout container, int type) {
        return false;
    }

    public void pause() {
    }

    public void onBackToEdit() {
    }
}
