package com.jalralin.collagemaker.advertisement;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Holds the activity that the callback classes finish or pass to the ad loader.
 */
public final class HomeAds {

    Activity activity;

    /**
     * Filled on demand by HomeAds$2.
     */
    List activityList = null;

    public HomeAds(Activity activity) {
        this.activity = activity;
    }

    public final boolean isLoaded() {
        return false;
    }

    public final void fillBanner(FrameLayout view) {
    }
}
