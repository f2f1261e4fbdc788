/*
 * Wraps an LruCache that measures entries by bitmap byte count, so the limit is in bytes rather
 * than in entries. A disabled cache, holding no LruCache, turns every call into a no-op or a null
 * result. getInstance lazily builds one shared cache sized from the heap limit.
 */
package com.jalralin.baseutils.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of bitmaps by key, sized in megabytes; the least recently used bitmaps go first
 * once their bytes pass the size. getInstance() is the cache shared by the image items.
 */
public class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, Bitmap> cache;

    /**
     * @param sizeInMb the most megabytes of bitmap data kept; 0 or less keeps nothing
     * @param type     callers pass 0; no other type is defined
     */
    public ImageCache(int sizeInMb, byte type) {
        // Megabytes become bytes because sizeOf reports bytes; e.g. 16 gives a limit of 16,777,216
        // bytes.
        cache = sizeInMb <= 0 ? null : new LruCache<String, Bitmap>(sizeInMb * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * The shared cache gets an eighth of the heap.
     */
    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            // E.g. a 256 MB heap gives 256 / 8 = 32 MB; a heap under 8 MB rounds down to 0 and
            // leaves the shared cache disabled.
            instance = new ImageCache((int) (Runtime.getRuntime().maxMemory() / 8 / (1024 * 1024)), (byte) 0);
        }
        return instance;
    }

    public boolean isEnabled() {
        return cache != null;
    }

    public Bitmap get(String key) {
        return cache == null || key == null ? null : cache.get(key);
    }

    public Bitmap getBitmap(String key) {
        return get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (cache != null && key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public void putBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }

    public void clear() {
        if (cache != null) {
            cache.evictAll();
        }
    }
}
