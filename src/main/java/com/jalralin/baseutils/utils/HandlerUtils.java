/*
 * One Handler, bound to the main looper when the class loads, takes every post. removeCallbacks
 * therefore cancels only runnables posted through this class that have not run yet.
 */
package com.jalralin.baseutils.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public final class HandlerUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private HandlerUtils() {
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    /**
     * Runs at once when called on the main thread, else posts.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the runnable finishes before this returns; from other threads it
            // runs later, so callers see either ordering.
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
