/*
 * Thin static wrappers over android.util.Log with several aliases per level. d, debug and log
 * write debug; i and info write info; e, error and logException write error, and logException adds
 * the stack trace. Messages are written in every build type.
 */
package com.jalralin.baseutils.utils;

import android.util.Log;

/**
 * Logging through android.util.Log; log() writes at debug level.
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logException(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }
}
