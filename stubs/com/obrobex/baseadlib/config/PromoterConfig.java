// Stand-in for the private ad-mediation library's house-ad (promoter) settings (not available
// here): no promoter data was ever downloaded, so its version is 0.
package com.obrobex.baseadlib.config;

import android.content.Context;

public class PromoterConfig {

    public static int getVersion(Context context) {
        return 0;
    }
}
