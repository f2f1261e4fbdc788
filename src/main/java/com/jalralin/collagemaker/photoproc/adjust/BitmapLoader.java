/*
 * Static decoder with an LruCache keyed by the uri's string. getBitmap returns a cached bitmap
 * that is still usable; otherwise it opens the uri as a bundled asset, a plain file or a content
 * uri, decodes it at full size and caches it. clearCache empties the cache.
 */
package com.jalralin.collagemaker.photoproc.adjust;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Decodes sticker and light effect images by uri and keeps them in a memory cache, since items
 * fetch them again on every draw. The cache holds an eighth of the heap.
 */
public final class BitmapLoader {

    private static final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private BitmapLoader() {
    }

    /**
     * Returns null for a null uri or an image that cannot be read.
     */
    public static Bitmap getBitmap(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String key = uri.toString();
        Bitmap bitmap = cache.get(key);
        // A recycled cached bitmap counts as a miss and is decoded again, with the new one
        // replacing it.
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        bitmap = null;
        try {
            // file:///android_asset/... names an image bundled in the assets (light FX config).
            boolean file = uri.getScheme() == null || "file".equals(uri.getScheme());
            InputStream in = file && uri.getPath().startsWith("/android_asset/")
                    ? context.getAssets().open(uri.getPath().substring("/android_asset/".length()))
                    : file ? new FileInputStream(uri.getPath())
                    : context.getContentResolver().openInputStream(uri);
            if (in != null) {
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Failures are not cached, so a later call tries again.
        if (bitmap != null) {
            cache.put(key, bitmap);
        }
        return bitmap;
    }

    public static void clearCache() {
        cache.evictAll();
    }
}
