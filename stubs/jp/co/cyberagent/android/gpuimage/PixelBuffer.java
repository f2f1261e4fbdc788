package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import javax.microedition.khronos.egl.EGLContext;

/**
 * Stand-in for the GPUImage fork's offscreen EGL buffer, a device this machine lacks: getBitmap()
 * returns the renderer's image scaled to the buffer's size, as a new bitmap, unfiltered. No EGL
 * runs.
 */
public class PixelBuffer {
    private final int width;
    private final int height;
    private GPUImageRenderer renderer;

    public PixelBuffer(EGLContext sharedContext, int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRenderer(GPUImageRenderer renderer) {
        this.renderer = renderer;
    }

    public Bitmap getBitmap() {
        Bitmap source = renderer.getBitmap();
        // Gives null when there is no live image, while GPUImage still reads back a cleared frame
        // and refuses calls from other threads.
        if (source == null || source.isRecycled()) {
            return null;
        }
        Bitmap result = Bitmap.createScaledBitmap(source, width, height, true);
        return result != source ? result : source.copy(Bitmap.Config.ARGB_8888, true);
    }

    public void destroy() {
        renderer = null;
    }
}
