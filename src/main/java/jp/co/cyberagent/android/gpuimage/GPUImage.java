/*
 * Keeps a filter set by setFilter and offers a static helper. The helper renders a bitmap through
 * a given renderer into an off-screen buffer, reads the result back and frees the buffer.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Image filtering entry point: holds the filter, and renders bitmaps off screen.
 */
public class GPUImage {
    /**
     * How the image fills the output: CENTER_INSIDE fits inside it, CENTER_CROP crops to fill it.
     */
    public enum ScaleType {
        CENTER_INSIDE, CENTER_CROP
    }

    /**
     * Starts as the base filter with pass-through shaders until setFilter replaces it.
     */
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public final void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * Draws the bitmap through the renderer's filter into an offscreen buffer of width x height and
     * returns the result, a new bitmap. The buffer shares no GL context.
     */
    public static Bitmap getBitmapWithFilterApplied(Bitmap bitmap, GPUImageRenderer renderer, int width, int height) {
        PixelBuffer buffer = new PixelBuffer(null, width, height);
        buffer.setRenderer(renderer);
        renderer.setImageBitmap(bitmap, false);
        // The render happens here, after the renderer and the image are in place. The image is
        // then removed and the buffer destroyed, while the renderer itself is left to the caller.
        Bitmap result = buffer.getBitmap();
        renderer.deleteImage();
        buffer.destroy();
        return result;
    }
}
