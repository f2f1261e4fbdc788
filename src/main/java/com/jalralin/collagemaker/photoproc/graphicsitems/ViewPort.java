/*
 * Holds one grid cell's outline as points in 0–100 units of the canvas and turns it into a pixel
 * Polygon. computePolygon stores the inputs, measures the raw points through a closed Path, then
 * builds an adjusted polygon from the stored offsets. Every geometry query answers from that
 * polygon. A ViewPort made with the no-argument constructor has no polygon until setPoints runs.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.jalralin.baseutils.geometry.Polygon;
import com.jalralin.baseutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public final class ViewPort {
    private List<PointF> points;

    /**
     * Bounds of the raw 0–100 points, not pixels. getBounds reports the polygon's bounds instead.
     */
    private RectF bounds;

    private float canvasWidth;
    private float canvasHeight;
    private float cornerRatio;

    private float edgeRatio;

    private float offsetX;
    private float offsetY;

    private Polygon polygon;

    /**
     * Pixel corner distance from the last polygon build.
     */
    private float cornerDistance;

    private boolean irregular;

    public ViewPort() {
        points = new ArrayList<>();
        irregular = false;
    }

    /**
     * Offsets start at zero. The edge distance and radius are stored as the corner and edge
     * ratios.
     */
    public ViewPort(List<PointF> points, float canvasWidth, float canvasHeight, float edgeDistance, float radius) {
        this.points = new ArrayList<>();
        irregular = false;
        offsetX = this.offsetX = 0;
        offsetY = 0;
        computePolygon(points, canvasWidth, canvasHeight,
                this.offsetX, offsetY, edgeDistance, radius);
    }

    public final void setPoints(List<PointF> points, float canvasWidth, float canvasHeight,
                                float offsetX, float offsetY, float edgeDistance, float radius) {

        computePolygon(points, canvasWidth, canvasHeight,
                offsetX, offsetY, edgeDistance, radius);
    }

    private void computePolygon(List<PointF> points, float canvasWidth,
                                float canvasHeight, float offsetX, float offsetY,
                                float cornerRatio, float edgeRatio) {
        this.points.clear();
        this.points.addAll(points);
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.cornerRatio = cornerRatio;
        this.edgeRatio = edgeRatio;
        this.offsetX = offsetX;
        this.offsetY = offsetY;

        Path path = new Path();
        RectF bounds = new RectF();
        for (int i = 0; i < this.points.size(); i++) {
            PointF p = this.points.get(i);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        path.close();
        path.computeBounds(bounds, true);

        this.bounds = bounds;

        // The stored offsets are the distance and radius inputs for this build.
        polygon = buildAdjustedPolygon(this.canvasWidth, this.canvasHeight, this.offsetX, this.offsetY);

        irregular = !polygon.isRegular();
        LogUtils.e("ViewPort", "mIsIrregular=" + irregular);
        LogUtils.e("ViewPort", "[mCanvasWidth, mCanvasHeight]=[" + this.canvasWidth + ", " + this.canvasHeight + "], getBounds=" + polygon.getBounds());
    }

    public final Polygon buildPolygon(float canvasWidth, float canvasHeight) {
        return buildAdjustedPolygon(canvasWidth, canvasHeight, offsetX, offsetY);
    }

    /**
     * Scales each point to pixels, so (50, 25) on an 800 by 600 canvas becomes (400, 150). The
     * distance uses the smaller canvas side: 2 gives min(16, 12) = 12 pixels. The radius is a
     * fraction of half the polygon's shorter side: 0.5 on 400 by 300 bounds gives 75.
     */
    private Polygon buildAdjustedPolygon(float canvasWidth, float canvasHeight,
                                         float distancePoint, float radiusPoint) {
        Polygon polygon = new Polygon(canvasWidth, canvasHeight);
        for (int i = 0; i < points.size(); i++) {
            PointF p = points.get(i);
            float x = p.x * canvasWidth / 100;
            float y = p.y * canvasHeight / 100;
            polygon.addPoint(new PointF(x, y));
        }
        polygon.close();

        float distancePixel = Math.min(distancePoint * canvasWidth / 100, distancePoint * canvasHeight / 100);
        cornerDistance = distancePixel;

        LogUtils.e("ViewPort", "adjustPolygon d=" + cornerDistance);
        RectF polyBounds = polygon.getBounds();
        float radiusPixel = radiusPoint * Math.min(polyBounds.width(), polyBounds.height()) / 2;
        LogUtils.e("ViewPort", "adjustPolygon r=" + radiusPixel);

        polygon.adjust(cornerDistance, radiusPixel);
        return polygon;
    }

    public final RectF getBounds() {
        return polygon.getBounds();
    }

    public final Path getPath() {
        return polygon;
    }

    /**
     * Returns false while no polygon has been built. getBounds, getCenter and getPath need a built
     * polygon.
     */
    public final boolean contains(PointF point) {
        return polygon != null && polygon.contains(point);
    }

    public final PointF getCenter() {
        return polygon.getCenter();
    }

    public final RectF getAdjustedBounds() {
        return polygon.getBounds();
    }

    public final float getOffsetX() {
        return offsetX;
    }

    @Override
    protected final Object clone() {
        // The new list shares the same PointF objects. The polygon is rebuilt rather than copied.
        ViewPort clone = new ViewPort();
        clone.points = new ArrayList<>(points);
        clone.bounds = new RectF(bounds);
        clone.canvasWidth = canvasWidth;
        clone.canvasHeight = canvasHeight;
        clone.cornerRatio = cornerRatio;
        clone.edgeRatio = edgeRatio;
        clone.offsetX = offsetX;
        clone.offsetY = offsetY;
        clone.polygon = buildAdjustedPolygon(canvasWidth, canvasHeight, offsetX, offsetY);
        return clone;
    }

    /**
     * Returns new PointF copies, so callers cannot change the stored outline.
     */
    public final List<PointF> getPoints() {
        List<PointF> clonePoints = new ArrayList<>();
        for (PointF p : points) {
            clonePoints.add(new PointF(p.x, p.y));
        }
        return clonePoints;
    }
}
