/*
 * Decides whether a back press is used up by opening FunnyAdActivity.
 */
package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.content.Intent;

import com.jalralin.collagemaker.advertisement.HomeAds;

/**
 * On the home screen's last back press, shows the gift (house-ad) screen instead of leaving, when a
 * house ad is loaded.
 */
public final class GiftHelper {
    private GiftHelper() {
    }

    public static boolean interceptBackPressed(Activity activity) {
        // True means the caller should not go on with its own back handling. The calling screen is
        // not finished, so it stays under the gift screen.
        if (!new HomeAds(activity).isLoaded()) {
            return false;
        }
        activity.startActivity(new Intent(activity, FunnyAdActivity.class));
        return true;
    }
}
