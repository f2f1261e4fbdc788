package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Stand-in for the GPUImage fork's GL renderer, a device this machine lacks: it keeps the image it
 * is given, and bg reads it back unfiltered. No GL runs.
 */
public class aj {
    private Bitmap bitmap;

    public aj(GPUImageFilter filter) {
    }

    public void a(bh rotation, boolean flipHorizontal, boolean flipVertical) {
    }

    public void a(v.a_2 scaleType) {
    }

    public void a(Bitmap bitmap, boolean recycle) {
        this.bitmap = bitmap;
    }

    public void a() {
        this.bitmap = null;
    }

    Bitmap b() {
        return bitmap;
    }
}
