/*
 * Decodes a bitmap from the first given URI on a background task and passes it to an
 * ImageLoadListener when done. With a positive sampleSize it decodes subsampled through
 * BitmapUtils.decodeBitmap; otherwise it calls loadBitmap with the container size, which starts at
 * -1 for both sides.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.camera.BitmapUtils;

public final class LoadImageTask extends AsyncLoadTask {
  private int sampleSize;
  private ImageLoadListener listener;
  private int containerHeight;
  private Context context;
  private int containerWidth;

  public LoadImageTask(Context context, int sampleSize, ImageLoadListener listener) {
    this.listener = listener;
    this.context = context;
    this.sampleSize = sampleSize;
    // With sampleSize of 0 or less, these -1 values are handed unchanged to loadBitmap.
    containerHeight = -1;
    containerWidth = -1;
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    // The cast needs a Uri array; only its first element is decoded.
    Uri[] parameters = (Uri[]) params;
    return decodeBitmap(parameters);
  }

  @Override
  protected final void onPostExecute(Object result) {
    Bitmap bitmap = (Bitmap) result;
    // A null bitmap is delivered too when decoding failed or the URI was null; with no listener
    // the result is dropped.
    if (listener != null) {
      listener.onImageLoaded(bitmap);
    }
  }

  private Bitmap decodeBitmap(Uri... params) {
    Bitmap bitmap = null;
    if (params[0] != null) {
      if (sampleSize > 0) {
        try {
          BitmapFactory.Options opts = new BitmapFactory.Options();
          // A value of 2, for example, halves width and height, leaving a quarter of the pixels.
          opts.inSampleSize = sampleSize;
          opts.inJustDecodeBounds = false;
          Bitmap image =
              BitmapUtils.decodeBitmap(context, params[0], opts, 0x2);
          if (image != null) {
            bitmap = image;
          }
        } catch (OutOfMemoryError e) {
          LogUtils.e("LoadImageTask", "OOM");
          e.printStackTrace();
        }
      } else {
        LogUtils.e("LoadImageTask",
            "containerWidth = " + containerWidth + ", containerHeight = " + containerHeight);
        bitmap = BitmapUtils.loadBitmap(context, containerWidth, containerHeight, params[0]);
      }
    }
    return bitmap;
  }

  public interface ImageLoadListener {
    void onImageLoaded(Bitmap bitmap);
  }
}
