/*
 * Writes the message, and the exception with its stack trace, to the error log under the
 * CrashReporter tag.
 */
package com.jalralin.baseutils.utils;

import android.content.Context;
import android.util.Log;

/**
 * Records a caught exception with a note on what was going on.
 */
public final class CrashReporter {
    private static final String TAG = "CrashReporter";

    private CrashReporter() {
    }

    public static void report(Context context, Exception e, String message) {
        Log.e(TAG, message, e);
    }
}
