/*
 * Robolectric tests of ImageCache eviction: a one-megabyte cache holds two 320x320 ARGB bitmaps,
 * and a zero-megabyte cache is disabled.
 */
package com.jalralin.baseutils.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageCacheTest {

    private static Bitmap bitmapOf400Kb() {
        // 320 * 320 * 4 bytes = 409,600 bytes, so two fit in 1,048,576 bytes and a third does not.
        return Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void theLeastRecentlyUsedBitmapGoesOnceTheMegabytesAreFull() {
        ImageCache cache = new ImageCache(1, (byte) 0);
        Bitmap first = bitmapOf400Kb();
        cache.put("first", first);
        cache.put("second", bitmapOf400Kb());
        // This read makes "second" the least recently used entry, so the third insert evicts it
        // rather than "first". The test expects put/get and putBitmap/getBitmap to share the same
        // entries.
        assertSame(first, cache.get("first"));

        cache.putBitmap("third", bitmapOf400Kb());

        assertNull(cache.get("second"));
        assertSame(first, cache.getBitmap("first"));
        assertNotNull(cache.get("third"));
    }

    @Test
    public void aCacheOfNoMegabytesKeepsNothing() {
        ImageCache cache = new ImageCache(0, (byte) 0);
        cache.put("key", bitmapOf400Kb());

        assertFalse(cache.isEnabled());
        assertNull(cache.get("key"));
    }
}
