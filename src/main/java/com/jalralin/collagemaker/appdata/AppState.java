/*
 * Keeps process-wide mutable state in public static fields that any code may read and write
 * without locking, plus a mode number with three query helpers.
 */
package com.jalralin.collagemaker.appdata;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public final class AppState {
    public static ThreadLocal<Integer> threadLocalValue;
    public static Activity previousActivity;
    /**
     * Starts at 0, so isFreeMode is true until setMode runs; any value other than 0, 1 or 2 makes
     * all three mode queries false.
     */
    private static int mode = 0;
    public static Map<String, Integer> sharedCounts;
    public static Class targetClass;
    public static boolean isOpened;
    public static int saveCount;
    public static int openCount;
    public static boolean isShowingAd;
    public static Activity currentActivity;
    public static boolean isDebugMode;
    public static boolean isPro;
    public AppState() {
    }

    public static void setMode(int mode) {
        AppState.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    public static boolean isCollageMode() {
        return mode == 1;
    }

    public static boolean isCameraMode() {
        return mode == 2;
    }

    public static boolean isFreeMode() {
        return mode == 0;
    }
    static {
        isOpened = false;
        saveCount = 0;
        openCount = 0;
        targetClass = null;
        sharedCounts = new HashMap<>();
        isShowingAd = false;
        currentActivity = null;
        previousActivity = null;
        isDebugMode = false;
        isPro = false;
        // No initial value is supplied, so get returns null on each thread until that same thread
        // calls set.
        threadLocalValue = new ThreadLocal<>();
    }
}
