// Stand-in for the private ad-mediation library's house-ad download service (not available
// here): there are no house ads to fetch, so it stops as soon as it is started.
package com.obrobex.baseadlib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
