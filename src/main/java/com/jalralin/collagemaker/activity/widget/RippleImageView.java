/*
 * Draws its image, then a circle over it centred in the view. The circle's radius runs from 0 at
 * progress 0 to half the larger side at progress 100.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image with a translucent circle over it whose radius grows with progress (0..100).
 */
public class RippleImageView extends AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public RippleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x5538f6ff);
    }

    public final void setProgress(int progress) {
        // Not clamped; values above 100 draw a circle larger than the view, which the canvas
        // clips.
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a 100 x 60 view at progress 50 gives 100 * 50 / 200 = 25 px.
        float radius = Math.max(getWidth(), getHeight()) * progress / 200f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
