/*
 * Static helpers turn a screen's restored bundle back into typed values, each accepting a null
 * bundle, as when a screen starts fresh.
 */
package com.jalralin.collagemaker.appdata;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Reads back the values the screens write into their saved-state bundles. A null bundle gives
 * false or null.
 */
public class SavedStateReader {

    /**
     * A missing key also gives false.
     */
    protected static boolean getBooleanFlag(Bundle bundle, String key) {
        return bundle != null && bundle.getBoolean(key, false);
    }

    /**
     * MainActivity saves the pending camera uri as a string, empty when there is none.
     */
    public static Uri getCameraUri(Bundle bundle) {
        String uri = bundle != null ? bundle.getString("IMAGE_PATH_FROM_CAMERA") : null;
        // A null and an empty string both become no uri, so callers only need to check for null.
        return TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
    }

    public static String getFilePaths(Bundle bundle) {
        return bundle != null ? bundle.getString("KEY_FILE_PATH") : null;
    }
}
