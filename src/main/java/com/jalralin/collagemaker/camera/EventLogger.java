/*
 * Wraps AnalyticsTracker with fixed categories: "Event" for plain events and "PageView" for
 * screens, with an empty label for events.
 */
package com.jalralin.collagemaker.camera;

import android.content.Context;

import com.dalrarix.lib.analytics.AnalyticsTracker;
import com.jalralin.collagemaker.appdata.Analytics;

/**
 * Analytics events of the app's screens and buttons, handed on to AnalyticsTracker.
 */
public final class EventLogger {

    public static void logEvent(Context context, String category, String action) {
        AnalyticsTracker.logEvent(context, category, action, "");
    }

    /**
     * The event's name() is the action, e.g. "total_save".
     */
    public static void logEvent(Context context, Analytics.Event event) {
        // All enum events share the "Event" category.
        logEvent(context, "Event", event.name());
    }

    public static void logPageView(Context context, String pageName) {
        // The page name serves as both the action and the label.
        AnalyticsTracker.logEvent(context, "PageView", pageName, pageName);
    }
}
