/*
 * A Path that also records its raw input points and carries its own Paint and Matrix; the owning
 * item posts its transforms onto that matrix so the stroke follows the item. addPoint smooths
 * input into quadratic segments whose control points are the raw samples and whose ends are
 * midpoints between samples.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.BlurMaskFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.ArrayList;

public final class StrokePath extends Path {

    private Paint paint;
    private Matrix matrix;
    private RectF bounds;
    private ArrayList<PointF> points;
    private PointF lastPoint = null;

    public StrokePath(float strokeWidth) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0x00000000);
        // Rounds sharp corners between path segments with a radius of 10.
        paint.setPathEffect(new CornerPathEffect(10));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        // The blur radius is half the stroke width, for example 18.75 for a width of 37.5, which
        // softens the stroke edge.
        paint.setMaskFilter(new BlurMaskFilter(strokeWidth / 2, BlurMaskFilter.Blur.NORMAL));

        matrix = new Matrix();
        bounds = new RectF();
        points = new ArrayList<>();
    }

    public final Paint getPaint() {
        return this.paint;
    }

    public final Matrix getMatrix() {
        return this.matrix;
    }

    /**
     * A sample equal to the previous one adds nothing. Example: last (0,0), new (10,20) adds
     * quadTo with control (0,0) ending at (5,10).
     */
    public final synchronized void addPoint(PointF point) {
        if (points.size() == 0) {
            lastPoint = point;
            this.moveTo(lastPoint.x, lastPoint.y);
            points.add(point);
        } else {
            float xError = Math.abs(point.x - lastPoint.x);
            float yError = Math.abs(point.y - lastPoint.y);
            if (xError > 0 || yError > 0) {
                this.quadTo(lastPoint.x, lastPoint.y, (point.x + lastPoint.x) / 2, (point.y + lastPoint.y) / 2);
                points.add(point);
                lastPoint = point;
            }
        }
    }

    public final int size() {
        return this.points.size();
    }

    /**
     * Returns the live list, not a copy.
     */
    public final ArrayList<PointF> getPoints() {
        return this.points;
    }
}
