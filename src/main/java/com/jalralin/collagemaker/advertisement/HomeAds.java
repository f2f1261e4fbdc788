package com.jalralin.collagemaker.advertisement;

import android.app.Activity;
import android.widget.FrameLayout;

import com.obrobex.baseadlib.HouseAd;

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
        return HouseAd.isReady(this.activity);
    }

    /**
     * Loads the house ad into the view; HomeAds$1 hears the result and HomeAds$3 its close.
     */
    public final void fillBanner(FrameLayout view) {
        new HouseAd(view, new HomeAds$2(this, new com.obrobex.baseadlib.a.d(null)), new HomeAds$1(this), new HomeAds$3(this));
    }
}
