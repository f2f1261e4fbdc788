/*
 * Writes ad-library messages to the Android error log under the "ad_log" tag, only when the
 * library debug flag or the context's debuggable check allows it, and catches exceptions raised
 * while logging.
 */
package com.obrobex.baseadlib.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obrobex.baseadlib.AdLibConfig;

public final class AdLog {
    private static AdLog instance;

    private AdLog() {
    }

    public static AdLog getInstance() {
        if (instance == null) {
            instance = new AdLog();
        }
        return instance;
    }

    public static void logMessage(Context context, String message) {
        try {
            // Null or empty messages are dropped before the debug check runs.
            if (!TextUtils.isEmpty(message)) {
                // The static flag short-circuits, so the context is consulted only when the flag
                // is false.
                if (AdLibConfig.debug || AdLibConfig.isDebuggable(context)) {
                    Log.e("ad_log", message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void logException(Context context, Throwable throwable) {
        try {
            // Printed regardless of debug state.
            throwable.printStackTrace();
            if (!AdLibConfig.debug) {
                AdLibConfig.isDebuggable(context);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }
}
