/*
 * Reports whether primary external storage is mounted, and how much space is left for this app on
 * the volume of a path.
 */
package com.jalralin.baseutils.utils;

import android.os.Environment;

import java.io.File;

public final class SdCardUtils {
    private SdCardUtils() {
    }

    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Bytes free to this app on the volume of the path, measured at its nearest existing folder.
     */
    public static long getAvailableSize(String path) {
        File file = new File(path).getAbsoluteFile();
        // Walks up until a folder exists. For "/sdcard/new/a/b.jpg" with only "/sdcard" present,
        // the space is measured at "/sdcard".
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file == null ? 0 : file.getUsableSpace();
    }
}
