// Stand-in for the private ad-mediation library's AdLibConfig (not available here).
package com.obrobex.baseadlib;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AdLibConfig {
    public static boolean debug = false;

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
