/*
 * Sends one path to the media scanner with no completion callback, so the caller is not told when
 * scanning ends; the application context keeps an activity from being held.
 */
package com.jalralin.baseutils.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public final class MediaUtils {
    private MediaUtils() {
    }

    /**
     * Adds the file to the media store, so galleries show it.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
