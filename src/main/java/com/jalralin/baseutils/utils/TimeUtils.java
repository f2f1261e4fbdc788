/*
 * Holds a single helper that returns a fixed starting time value of 0.
 */
package com.jalralin.baseutils.utils;

/**
 * Time values of animated effects.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    /**
     * The effect's first frame.
     */
    public static float getDefaultTime() {
        return 0f;
    }
}
