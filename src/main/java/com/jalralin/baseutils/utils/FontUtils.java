/*
 * A synchronized static cache maps asset file names to Typefaces, so each font file is loaded once
 * per process and the same object is shared.
 */
package com.jalralin.baseutils.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces loaded once from font files in the app's assets.
 */
public final class FontUtils {
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    private FontUtils() {
    }

    /**
     * The typeface of the asset file name, or null when it cannot be loaded.
     */
    public static synchronized Typeface getTypeface(Context context, String name) {
        Typeface typeface = typefaces.get(name);
        // Failed loads are never stored, so a missing font is retried and logged on every call.
        if (typeface == null) {
            try {
                // createFromAsset throws a RuntimeException when the asset cannot be read as a
                // font; the catch turns that into a null result.
                typeface = Typeface.createFromAsset(context.getAssets(), name);
                typefaces.put(name, typeface);
            } catch (RuntimeException e) {
                LogUtils.e("FontUtils", "cannot load font " + name + ": " + e);
            }
        }
        return typeface;
    }
}
