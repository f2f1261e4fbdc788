// Stand-in for the private ad-mediation library's house ad, shown in a container on the gift
// screen (the library is not available here): no house ad is ever stored, so a load asks the
// app for its sources and then reports a failure to the listener; no ad shows, so none closes.
package com.obrobex.baseadlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.List;

public class HouseAd {

    /** Where the house ad may come from, and the activities it may show in. */
    public interface Sources {
        com.obrobex.baseadlib.a.d getAdSources();

        List getActivityList();
    }

    /** Hears a shown house ad close or end. */
    public interface CloseListener {
        void onClose();

        void onFinish();
    }

    public HouseAd(ViewGroup container, Sources sources, final com.obrobex.baseadlib.a.b.d listener,
                   CloseListener closeListener) {
        sources.getAdSources();
        sources.getActivityList();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(new com.obrobex.baseadlib.a.b_2("no house ad available"));
            }
        });
    }

    /** Whether a house ad is stored and ready to show. */
    public static boolean isReady(Context context) {
        return false;
    }
}
