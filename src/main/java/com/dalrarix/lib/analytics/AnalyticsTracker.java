/*
 * Keeps one lazily created tracker that stores a caller-set tracking id, and exposes static
 * logging methods that return early when the device's API level is below Eclair.
 */
package com.dalrarix.lib.analytics;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.analytics.Tracker;

public final class AnalyticsTracker {

	private static AnalyticsTracker instance;

	private String trackingId;

	private AnalyticsTracker() {
	}

	public static AnalyticsTracker getInstance() {
		if (instance == null) {
			// Created on first call and reused afterwards, so an id set through setTrackingId
			// stays visible to later callers.
			instance = new AnalyticsTracker();
		}
		return instance;
	}

	public final void setTrackingId(String id) {
		trackingId = id;
	}

	private Tracker getTracker(Context context) {
		// TextUtils.isEmpty treats both null and an empty string as unset, so either yields null.
		if (TextUtils.isEmpty(trackingId)) {
			return null;
		}
		return (Tracker) (Object) context.getApplicationContext();
	}

	private static boolean isSdkSupported() {

		// True on API level 5 and later.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
	}

	public static void logError(final Context context, String message,
			Throwable throwable) {
		if (getInstance() == null || !isSdkSupported())
			return;
	}

	public static void logEvent(final Context context, String category,
			String action, String screenName) {
		if (getInstance() == null || !isSdkSupported())
			return;
	}
}
