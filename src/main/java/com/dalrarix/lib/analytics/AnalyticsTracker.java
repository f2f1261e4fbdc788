package com.dalrarix.lib.analytics;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.analytics.Tracker;

public final class AnalyticsTracker {

	private static AnalyticsTracker instance;

	static {
		instance = null;
	}

	private String trackingId;

	private AnalyticsTracker() {
		super();
	}

	public static AnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new AnalyticsTracker();
		}
		return instance;
	}

	public final void setTrackingId(String id) {
		trackingId = id;
	}

	private Tracker getTracker(Context context) {
		if (TextUtils.isEmpty(trackingId)) {
			return null;
		}
		Context appContext = null;
		if (appContext == null) {
			appContext = context.getApplicationContext();
		}
		return (Tracker) (Object) appContext;
	}

	private static boolean isSdkSupported() {

		return android.os.Build.VERSION.SDK_INT >= 5;
	}

	public static void logError(final Context context, String s,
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
