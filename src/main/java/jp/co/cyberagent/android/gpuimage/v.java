package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Image filtering entry point: holds the filter, and renders bitmaps off screen.
 */
public class v {
    /**
     * How the image fills the output: a fits inside it, b crops to fill it.
     */
    public enum a_2 {
        a, b
    }

    private GPUImageFilter filter = new GPUImageFilter();

    public v(Context context) {
    }

    public final void a(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * Draws the bitmap through the renderer's filter into an offscreen buffer of width x height and
     * returns the result, a new bitmap. The buffer shares no GL context.
     */
    public static Bitmap a(Bitmap bitmap, aj renderer, int width, int height) {
        bg buffer = new bg(null, width, height);
        buffer.a(renderer);
        renderer.a(bitmap, false);
        Bitmap result = buffer.a();
        renderer.a();
        buffer.b();
        return result;
    }
}
