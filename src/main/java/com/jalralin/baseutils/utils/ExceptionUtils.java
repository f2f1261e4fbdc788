/*
 * Returns a throwable's full stack trace as text, by way of Log.
 */
package com.jalralin.baseutils.utils;

import android.util.Log;

public final class ExceptionUtils {
    private ExceptionUtils() {
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
