package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the GPUImage fork's GL view, a device this machine lacks: it shows its image as an
 * ImageView does, unfiltered, and keeps the filter it is given.
 */
public class GPUImageView extends ImageView {
    private GPUImageFilter filter;
    private Bitmap bitmap;

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bitmap getCurrentBitmap() {
        return bitmap;
    }

    public void resetImage() {
        bitmap = null;
        setImageDrawable(null);
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    public void setRotationAndSize(int rotation, int width, int height) {
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        requestRender();
    }

    /**
     * GPUImage asks the GL surface to redraw here, while this only sets the kept bitmap, even
     * null, on the ImageView.
     */
    public void requestRender() {
        setImageBitmap(bitmap);
    }
}
