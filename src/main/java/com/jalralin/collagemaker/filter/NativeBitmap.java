/*
 * Keeps one Java bitmap and up to two native copies of its pixels, one of the source image and one
 * of its filtered form. setBitmap stores the source and copies it natively, and setFilteredBitmap
 * stores a result of the same size and copies that. getBitmap and getFilteredBitmap write the
 * requested copy back into the one bitmap when it is not already the current one, and
 * currentHandle records which copy the bitmap holds. Every native call runs under a lock on the
 * class, so these calls are serialized across all instances.
 */
package com.jalralin.collagemaker.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.camera.BitmapUtils;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class NativeBitmap
{
  private Bitmap bitmap;
  /**
   * Native id of the source pixel copy; -1 means none exists.
   */
  private int primaryHandle = -1;
  /**
   * Native id of the filtered pixel copy; -1 means none exists.
   */
  private int secondaryHandle = -1;
  private boolean nativeEnabled = true;
  /**
   * Which native copy the bitmap's pixels now match, so a getter can skip the copy-back when they
   * already do.
   */
  private int currentHandle = -1;
  /**
   * Size of the last filtered bitmap; setBitmap checks it to decide whether the filtered copy
   * still fits.
   */
  private Point bitmapSize;
  /**
   * Size of the last source bitmap; setFilteredBitmap refuses a bitmap of any other size.
   */
  private Point filteredSize;

  public final Bitmap getBitmap()
  {
    // Checked without the lock and again inside it, since another thread may swap the pixels in
    // between. Example: right after setFilteredBitmap, currentHandle equals secondaryHandle, so
    // this call writes the source data back and sets currentHandle to primaryHandle.
    if (nativeEnabled && primaryHandle != -1 && currentHandle != primaryHandle)
    {
      synchronized (NativeBitmap.class)
      {
        if (primaryHandle != -1 && currentHandle != primaryHandle && BitmapUtils.isValid(bitmap))
        {
          GPUImageNativeLibrary.replaceBitmapData(bitmap, primaryHandle, bitmap.getByteCount());
          currentHandle = primaryHandle;
        }
      }
    }
    return bitmap;
  }

  public final Bitmap getFilteredBitmap()
  {
    if (nativeEnabled && secondaryHandle != -1 && currentHandle != secondaryHandle)
    {
      synchronized (NativeBitmap.class)
      {
        if (secondaryHandle != -1 && currentHandle != secondaryHandle && BitmapUtils.isValid(bitmap))
        {
          GPUImageNativeLibrary.replaceBitmapData(bitmap, secondaryHandle, bitmap.getByteCount());
          currentHandle = secondaryHandle;
        }
      }
    }
    // When the bitmap is still not valid, getBitmap is tried, and a valid result is stored as the
    // filtered copy and loaded.
    if (!BitmapUtils.isValid(bitmap))
    {
      Bitmap filteredBitmap = getBitmap();
      if (BitmapUtils.isValid(filteredBitmap))
      {
        setFilteredBitmap(filteredBitmap);
        synchronized (NativeBitmap.class)
        {
          if (secondaryHandle != -1 && currentHandle != secondaryHandle && BitmapUtils.isValid(bitmap))
          {
            GPUImageNativeLibrary.replaceBitmapData(bitmap, secondaryHandle, bitmap.getByteCount());
            currentHandle = secondaryHandle;
          }
        }
      }
    }
    return bitmap;
  }

  public final Bitmap getBitmapByFlag(boolean original)
  {
    return original ? getBitmap() : getFilteredBitmap();
  }

  /**
   * The previous bitmap is recycled unless it is the same object, so callers must not use it
   * afterwards.
   */
  public final void setBitmap(Bitmap bitmap)
  {
    if (this.bitmap != bitmap)
    {
      BitmapUtils.recycle(this.bitmap);
    }
    if (nativeEnabled)
    {
      // Native copies require ARGB_8888 pixel data
      if (bitmap.getConfig() != Bitmap.Config.ARGB_8888)
      {
        // The argument is recycled once it is drawn into the copy, so the caller's bitmap is
        // unusable when it was not ARGB_8888. Paint flags 3 turn on anti-aliasing and bitmap
        // filtering.
        Bitmap convertBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(convertBitmap);
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, new Paint(3));
        bitmap.recycle();
        bitmap = convertBitmap;
      }
      filteredSize=new Point(bitmap.getWidth(), bitmap.getHeight());
      synchronized (NativeBitmap.class)
      {
        if (primaryHandle != -1)
        {
          // The old source copy is freed and replaced just below, so primaryHandle is not reset to
          // -1 here.
          GPUImageNativeLibrary.releaseBitmapData(primaryHandle);
        }
        // A filtered copy of another size does not fit the new bitmap, so it is freed too.
        if (secondaryHandle != -1 && !bitmapSize.equals(bitmap.getWidth(), bitmap.getHeight()))
        {
          GPUImageNativeLibrary.releaseBitmapData(secondaryHandle);
          secondaryHandle = -1;
        }
        // The new source copy becomes current because it matches the pixels the bitmap now holds.
        primaryHandle = GPUImageNativeLibrary.copyBitmapData(bitmap, bitmap.getByteCount());
        currentHandle = primaryHandle;
      }
    }
    this.bitmap = bitmap;
  }

  /**
   * Only a valid bitmap is taken; any other is ignored without error.
   */
  public final void setFilteredBitmap(Bitmap bitmap)
  {
    if (BitmapUtils.isValid(bitmap))
    {
      // Checked before the old bitmap is recycled, so a refused bitmap leaves the state as it was.
      if (nativeEnabled && (filteredSize == null || filteredSize.x != bitmap.getWidth() || filteredSize.y != bitmap.getHeight()))
      {
        throw new IllegalStateException("mFilteredSize is not right");
      }
      if (this.bitmap != bitmap)
      {
        BitmapUtils.recycle(this.bitmap);
      }
      this.bitmap = bitmap;
      if (nativeEnabled)
      {
        bitmapSize=new Point(bitmap.getWidth(), bitmap.getHeight());
        synchronized (NativeBitmap.class)
        {
          if (secondaryHandle != -1)
          {
            // Each call replaces the previous filtered copy, so at most one exists at a time.
            GPUImageNativeLibrary.releaseBitmapData(secondaryHandle);
          }
          secondaryHandle = GPUImageNativeLibrary.copyBitmapData(bitmap, bitmap.getByteCount());
          currentHandle = secondaryHandle;
        }
      }
    }
  }

  public final void recycle()
  {
    LogUtils.e("NativeBitmap", "recycle : " + bitmap);
    // Both native copies are freed and their ids reset before the bitmap is recycled; after this
    // getBitmap returns null.
    synchronized (NativeBitmap.class)
    {
      if (primaryHandle != -1)
      {
        GPUImageNativeLibrary.releaseBitmapData(primaryHandle);
        primaryHandle = -1;
      }
      if (secondaryHandle != -1)
      {
        GPUImageNativeLibrary.releaseBitmapData(secondaryHandle);
        secondaryHandle = -1;
      }
    }
    if (bitmap != null)
    {
      bitmap.recycle();
      bitmap = null;
    }
  }

  /**
   * The size is that of whichever bitmap is held, source or filtered; setFilteredBitmap keeps the
   * two equal while native copies are on.
   */
  public final int getWidth()
  {
    return bitmap.getWidth();
  }

  public final int getHeight()
  {
    return bitmap.getHeight();
  }
}
