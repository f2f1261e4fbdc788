/*
 * Draws a filled circle in its colour, or in grey when the colour is 0. When the view is selected
 * it adds a white ring. ImageAdjustFragment sets the colour once and toggles selection to mark the
 * current tint.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round colour swatch; a selected swatch gets a white ring. Colour 0 (none) is drawn grey.
 */
public class ColorSwatchView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color;

    public ColorSwatchView(Context context) {
        this(context, null);
    }

    public ColorSwatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the smaller side, so a non-square view still gets round shapes.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color != 0 ? color : 0xff7a7a7a);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * 0.8f, paint);
        if (isSelected()) {
            paint.setStyle(Paint.Style.STROKE);
            // The ring is centred at 0.9 radius with width 0.1 radius, spanning 0.85 to 0.95 and
            // leaving a gap around the 0.8 fill. For a 36 px view: radius 18, fill 14.4, ring 15.3
            // to 17.1.
            paint.setStrokeWidth(radius * 0.1f);
            paint.setColor(0xffffffff);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * 0.9f, paint);
        }
    }
}
