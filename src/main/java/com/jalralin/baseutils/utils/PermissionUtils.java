/*
 * Checks, requests and reads the results of the read and write external storage permissions as one
 * pair, using the support library's compat calls. The request goes out with code 2, so the
 * activity's permission result callback must match that code and can pass its grant array to
 * isAllGranted.
 */
package com.jalralin.baseutils.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The storage permissions: checks, the request (request code 2) and its result.
 */
public final class PermissionUtils {
    private static final int REQUEST_STORAGE = 2;

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PermissionUtils() {
    }

    public static boolean hasStoragePermission(Context context) {
        // Both permissions must be granted, and the first one missing ends the check with false.
        for (String permission : STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestStoragePermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_STORAGE);
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * True when there is at least one result and every one is a grant.
     */
    public static boolean isAllGranted(int[] grantResults) {
        // A cancelled request delivers empty arrays, and that counts as not granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
