// Stand-in for the private ad-mediation library's rewarded ad (obfuscated names kept as the app
// calls them; the library is not available here): no ad ever loads, so each load reports a
// failure to the sources' listener, and the ad is never ready to show.
package com.obrobex.baseadlib.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class d {

    public d(Activity activity, final com.obrobex.baseadlib.a.d sources) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sources != null && sources.listener != null) {
                    sources.listener.a(new com.obrobex.baseadlib.a.b_2("no ad available"));
                }
            }
        });
    }

    /** Destroys the ad. */
    public void a(Activity activity) {
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return false;
    }

    /** Shows the ad if one is loaded. */
    public boolean b() {
        return false;
    }

    /** Resumes the ad. */
    public void a(Context context) {
    }

    /** Pauses the ad. */
    public void b(Activity activity) {
    }
}
