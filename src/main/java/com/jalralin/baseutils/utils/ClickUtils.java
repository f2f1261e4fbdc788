/*
 * A static map holds, per tag, the time of its last accepted click, and rejected clicks leave that
 * time unchanged. Taps every 300 ms therefore pass at 0, 600 and 1200 ms.
 */
package com.jalralin.baseutils.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Drops repeated clicks: a click under a tag is allowed only when the last allowed click under
 * that tag is at least 500 ms old.
 */
public final class ClickUtils {
    private static final long MIN_INTERVAL_MS = 500;
    private static final Map<String, Long> lastClickTimes = new HashMap<>();

    private ClickUtils() {
    }

    public static synchronized boolean isValidClick(String tag) {
        // Elapsed realtime ignores wall-clock changes, so setting the clock back cannot block
        // clicks.
        long now = SystemClock.elapsedRealtime();
        Long last = lastClickTimes.get(tag);
        if (last != null && now - last < MIN_INTERVAL_MS) {
            return false;
        }
        lastClickTimes.put(tag, now);
        return true;
    }
}
