package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Stand-in for the GPUImage fork's GL renderer, a device this machine lacks: it keeps the image it
 * is given, and PixelBuffer reads it back unfiltered. No GL runs.
 */
public class GPUImageRenderer {
    private Bitmap bitmap;

    public GPUImageRenderer(GPUImageFilter filter) {
    }

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
    }

    /**
     * Ignores recycle, which in GPUImage frees the bitmap after its texture upload.
     */
    public void setImageBitmap(Bitmap bitmap, boolean recycle) {
        this.bitmap = bitmap;
    }

    public void deleteImage() {
        this.bitmap = null;
    }

    Bitmap getBitmap() {
        return bitmap;
    }
}
