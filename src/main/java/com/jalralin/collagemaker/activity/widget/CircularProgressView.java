/*
 * Draws a ring arc of stroke 3 dp, starting at the top and going clockwise. Until start it shows a
 * 90-degree arc. After it, setProgress and complete change the sweep through a clamped 0 to 100
 * value and redraw.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress ring. Until start() is called it shows a fixed quarter arc as a busy sign; after it, the
 * arc covers progress percent of the ring, and complete() fills it.
 */
public class CircularProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean started;
    private int progress;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Three density-independent pixels converted to screen pixels.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xff38f6ff);
    }

    public final void start() {
        started = true;
        // Starting always resets the arc to empty before any progress is set.
        setProgress(0);
    }

    public final void complete() {
        setProgress(100);
    }

    public final int getProgress() {
        return progress;
    }

    public final void setProgress(int progress) {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the whole stroke inside the view.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Sweep is progress times 3.6 degrees, so 25 gives 90 degrees, the same arc shown before
        // start, and 100 gives the full ring.
        canvas.drawArc(bounds, -90, started ? progress * 3.6f : 90, false, paint);
    }
}
