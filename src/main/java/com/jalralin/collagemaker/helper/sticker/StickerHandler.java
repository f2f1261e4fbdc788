/*
 * Loads sticker bitmaps by URI through one shared in-memory cache, which is created when the class
 * is first loaded and sized from the device memory class. A lookup returns the cached bitmap when
 * BitmapUtils.isValid accepts it. Otherwise it decodes the URI at the requested square size and
 * caches any non-null result.
 */
package com.jalralin.collagemaker.helper.sticker;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.jalralin.baseutils.cache.ImageCache;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.camera.BitmapUtils;

import java.util.ArrayList;

public final class StickerHandler {
  private static ImageCache bitmapCache;
  private static final ArrayList<Uri> uris = new ArrayList<>();

  static {
    Context context = CollageMakerApplication.getAppContext();
    if (bitmapCache == null) {
      ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      // The value passed to ImageCache is the memory class divided by 24, with a floor of 1. A
      // class of 192 gives 8; a class of 16 gives 0, which is raised to 1.
      int memClass = am.getMemoryClass() / 24;
      if (memClass <= 0) {
        memClass = 1;
      }
      bitmapCache = new ImageCache(memClass, (byte) 0);
    }
  }

  public static Bitmap loadStickerBitmap(Uri uri, int size) {
    Bitmap bitmap = null;
    // A null URI or a size of zero or less returns null without touching the cache.
    if (uri != null && size > 0) {
      // The cache key is the URI string alone, so a bitmap cached at one size is returned for
      // later requests of any size.
      bitmap = bitmapCache.get(uri.toString());
      if (!BitmapUtils.isValid(bitmap)) {
        bitmap = BitmapUtils.loadBitmap(CollageMakerApplication.getAppContext(), size, size, uri);
        if (bitmap == null) {
          Log.e("StickerHandler", "Get sticker bitmap is null");
        } else {
          bitmapCache.put(uri.toString(), bitmap);
        }
      }
    }
    return bitmap;
  }
}
