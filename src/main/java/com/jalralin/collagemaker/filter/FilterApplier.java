package com.jalralin.collagemaker.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.jalralin.baseutils.utils.ExceptionUtils;

import jp.co.cyberagent.android.gpuimage.FilterPipeline;
import jp.co.cyberagent.android.gpuimage.FilterProperty;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.Rotation;

/**
 * Applies one filter to bitmaps. It holds the filter, the renderer built on it, and an
 * offscreen buffer sized to the current source bitmap.
 */
public final class FilterApplier
{
  private Bitmap sourceBitmap;
  private Context context;
  private FilterPipeline filter;
  private PixelBuffer pixelBuffer;
  private GPUImageRenderer renderer;


  public FilterApplier(Context context)
  {
    this.context = context;
    this.filter = new FilterPipeline();
    this.renderer = new GPUImageRenderer(filter);
    this.renderer.setRotation(Rotation.NORMAL, false, true);
    this.renderer.setScaleType(GPUImage.ScaleType.CENTER_CROP);
  }

  public final void setBitmap(Bitmap originalBitmap)
  {
    // The offscreen buffer is reused only while the bitmap size stays the same
    if (pixelBuffer == null || this.sourceBitmap == null || this.sourceBitmap.getWidth() != originalBitmap.getWidth() ||
      this.sourceBitmap.getHeight() != originalBitmap.getHeight())
    {
      // The old buffer is released before a new one is made for the new size.
      if (pixelBuffer != null)
      {
        pixelBuffer.destroy();
        pixelBuffer = null;
      }
      pixelBuffer = new PixelBuffer(null, originalBitmap.getWidth(), originalBitmap.getHeight());
      pixelBuffer.setRenderer(renderer);
    }
    // Handed on even when the buffer is reused; stored because updateFilterConfig reads its size.
    renderer.setImageBitmap(originalBitmap, false);
    this.sourceBitmap = originalBitmap;
  }

  /**
   * Errors are logged and not rethrown, so the result is null on failure. This includes calls
   * before setBitmap, when the buffer is still null.
   */
  public final Bitmap getBitmap()
  {
    Bitmap bitmap = null;
    try
    {
      bitmap = this.pixelBuffer.getBitmap();
    }
    catch (Throwable error) {
      Log.e("ImageFilterApplyer", ExceptionUtils.getStackTraceString(error));
    }

    return bitmap;
  }

  /**
   * setBitmap must be called first, or sourceBitmap is null and this throws.
   */
  public final void updateFilterConfig(FilterProperty config)
  {
    this.filter.setupUsedFilters(this.context, config);
    this.filter.onOutputSizeChanged(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
  }

  /**
   * Each field is nulled after release, so a second call does nothing.
   */
  public final void release()
  {
    if (this.filter != null)
    {
      this.filter.destroy();
      this.filter = null;
    }
    if (this.renderer != null) {
      this.renderer.deleteImage();
      this.renderer = null;
    }
    if (this.pixelBuffer != null) {
      this.pixelBuffer.destroy();
      this.pixelBuffer = null;
    }
  }
}
