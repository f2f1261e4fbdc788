/*
 * Writes step messages to the Android log at info level, under the tag "Trace".
 */
package com.jalralin.baseutils.utils;

import android.util.Log;

/**
 * A trail of the steps the user and the app took, in the log.
 */
public final class TraceUtils {
    private static final String TAG = "Trace";

    private TraceUtils() {
    }

    public static void trace(String step) {
        Log.i(TAG, step);
    }

    /**
     * Same as trace.
     */
    public static void log(String step) {
        trace(step);
    }
}
