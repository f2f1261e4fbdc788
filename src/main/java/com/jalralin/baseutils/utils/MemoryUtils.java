/*
 * Memory figures in whole megabytes, truncated by integer division, plus error-level log lines
 * that append the heap limit to an event text.
 */
package com.jalralin.baseutils.utils;

import android.app.ActivityManager;
import android.content.Context;

public final class MemoryUtils {
    private static final String TAG = "MemoryUtils";

    private MemoryUtils() {
    }

    /**
     * Memory the system has free, in megabytes.
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // availMem is free memory for the whole system in bytes, not this app's heap; e.g.
        // 1,610,612,736 bytes gives 1536.
        return info.availMem / (1024 * 1024);
    }

    public static void logEvent(String event) {
        LogUtils.e(TAG, event + ", max heap " + Runtime.getRuntime().maxMemory() / (1024 * 1024) + " MB");
    }

    public static void logOutOfMemory(String where) {
        logEvent("OutOfMemoryError in " + where);
    }
}
