/*
 * Builds a smoothed freehand stroke from touch points. The first point starts a contour. Each
 * later point that differs from the last adds a quadratic curve: its control point is the previous
 * point and it ends at the midpoint between the two points. This rounds the corners of the raw
 * polyline, and the raw points are kept in order alongside the path.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.jalralin.baseutils.utils.DimensionUtils;

import java.util.ArrayList;

public class BrushPath extends Path {
  protected ArrayList<PointF> points;
  protected PointF lastPoint;
  protected boolean filled;
  protected Paint paint;
  protected Matrix matrix;
  protected float strokeWidth = 12.f;
  protected Context context;

  public BrushPath(Context context) {
    super();
    points = new ArrayList<>();
    lastPoint = null;
    paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    initContext(context);
  }

  public void initContext(Context context) {
    this.context = context;
    // Calling this again replaces the matrix with a new identity matrix, dropping any transform on
    // the old one.
    matrix = new Matrix();
  }

  public void setBrushSize(float size) {
    strokeWidth = size;
    // strokeWidth keeps the size in dp, while the paint gets pixels; the context set in the
    // constructor is needed for the conversion.
    paint.setStrokeWidth(DimensionUtils.dpToPx(context, size));
  }

  public final Matrix getMatrix() {
    return matrix;
  }

  public void setFilled(boolean flag) {
    filled = flag;
  }

  /**
   * Synchronized so the path, points and lastPoint change together. A point equal to the last one
   * is dropped. Example: after (0,0), adding (10,20) draws a curve with control point (0,0) that
   * ends at (5,10), so the path stops at the midpoint before the newest point.
   */
  public final synchronized void addPoint(PointF point) {
    if (points.size() == 0) {
      lastPoint = point;
      moveTo(lastPoint.x, lastPoint.y);
      points.add(point);
    } else {
      float dx = Math.abs(point.x - lastPoint.x);
      float dy = Math.abs(point.y - lastPoint.y);
      if (dx > 0.f || dy > 0.f) {
        quadTo(
            lastPoint.x,
            lastPoint.y,
            (point.x + lastPoint.x) / 2,
            (point.y + lastPoint.y) / 2);
        points.add(point);
        lastPoint = point;
      }
    }
  }
}
