/*
 * Thin static wrappers over AnalyticsTracker for app events and error reports, plus a builder for
 * the rate dialog's settings.
 */
package com.jalralin.collagemaker.camera;

import android.content.Context;

import com.dalrarix.lib.RateUsDialog;
import com.dalrarix.lib.analytics.AnalyticsTracker;

/**
 * App-level reports for analytics, and the rate dialog's settings.
 */
public final class AppInfo {

    /**
     * A rating of this many stars or more goes to the store page.
     */
    private static final int RATE_STORE_STARS = 4;

    public static RateUsDialog.RateConfig getRateConfig() {
        return new RateUsDialog.RateConfig(RATE_STORE_STARS);
    }

    public static void logEvent(Context context, String eventName) {
        // The event name fills both the category and the action, with an empty label.
        AnalyticsTracker.logEvent(context, eventName, eventName, "");
    }

    public static void reportError(Context context, String category, String action, String label) {
        AnalyticsTracker.logEvent(context, category, action, label);
    }
}
