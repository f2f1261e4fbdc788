/*
 * Points are collected with addPoint, and then close() or adjust() turns them into the drawn path.
 * close() traces the raw points with sharp corners, while adjust() computes an inset outline and
 * traces it with rounded corners. The outline field decides which of the two point lists contains,
 * getBounds and getCenter read, so their answers change after adjust. Each call rebuilds from the
 * stored points, so repeated adjust calls do not compound the inset. addPoint alone never touches
 * the path.
 */
package com.jalralin.baseutils.geometry;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A closed polygon on a canvas, in pixels, that is also the path drawn for it. adjust() insets
 * the outline and rounds its corners; bounds, centre and hit tests follow the current outline.
 */
public class Polygon extends Path {
    private final float canvasWidth;
    private final float canvasHeight;
    /**
     * Vertices in the order added; the canvas size lets edgeInset recognise border edges, which
     * lie exactly on x = 0, y = 0, the width or the height.
     */
    private final List<PointF> points = new ArrayList<>();
    /**
     * Starts as the raw points, so hit tests and bounds work before close or adjust.
     */
    private List<PointF> outline = points;

    public Polygon(float canvasWidth, float canvasHeight) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }

    public void addPoint(PointF point) {
        points.add(new PointF(point.x, point.y));
    }

    /**
     * Builds the path through the points added so far.
     */
    @Override
    public void close() {
        outline = points;
        buildPath(0);
    }

    /**
     * True for an axis-aligned rectangle.
     */
    public boolean isRegular() {
        // Reads the raw points, not the adjusted outline; every edge must keep x or y fixed, so
        // the points must be listed in order around the rectangle.
        if (points.size() != 4) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            PointF a = points.get(i);
            PointF b = points.get((i + 1) % 4);
            if (a.x != b.x && a.y != b.y) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves each edge inward, by distance on the canvas border and by half of it between cells, so
     * that neighbouring cells end up distance apart; then rounds the corners with radius.
     */
    public void adjust(float distance, float radius) {
        // Shoelace sum, twice the signed area; e.g. (0,0),(10,0),(10,10),(0,10) sums to 200,
        // positive, so side is 1.
        int n = points.size();
        float area = 0;
        for (int i = 0; i < n; i++) {
            PointF a = points.get(i);
            PointF b = points.get((i + 1) % n);
            area += a.x * b.y - b.x * a.y;
        }
        // The interior lies left of each edge when the signed area is positive.
        float side = area > 0 ? 1 : -1;
        List<PointF> inset = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            PointF prev = points.get((i + n - 1) % n);
            PointF p = points.get(i);
            PointF next = points.get((i + 1) % n);
            // Each vertex moves to where its incoming and outgoing edges meet after both shift
            // inward by their own insets. E.g. on a 100x100 canvas the cell
            // (0,0),(50,0),(50,100),(0,100) with distance 10 shifts y=0 to y=10 (border) and x=50
            // to x=45 (inner). That moves (50,0) to (45,10).
            PointF[] in = offsetEdge(prev, p, side * edgeInset(prev, p, distance));
            PointF[] out = offsetEdge(p, next, side * edgeInset(p, next, distance));
            inset.add(intersect(in[0], in[1], out[0], out[1]));
        }
        outline = inset;
        buildPath(radius);
    }

    public boolean contains(PointF point) {
        boolean inside = false;
        int n = outline.size();
        // Even-odd ray cast toward +x: each crossed edge flips inside. The half-open y test skips
        // horizontal edges, so their zero y difference never reaches the division.
        for (int i = 0, j = n - 1; i < n; j = i++) {
            PointF a = outline.get(i);
            PointF b = outline.get(j);
            if ((a.y > point.y) != (b.y > point.y)
                    && point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    public RectF getBounds() {
        RectF bounds = new RectF();
        for (int i = 0; i < outline.size(); i++) {
            PointF p = outline.get(i);
            // Seeding with the first point keeps RectF's initial (0,0,0,0) out of the union; with
            // no points the bounds stay all zero.
            if (i == 0) {
                bounds.set(p.x, p.y, p.x, p.y);
            } else {
                bounds.union(p.x, p.y);
            }
        }
        return bounds;
    }

    public PointF getCenter() {
        RectF bounds = getBounds();
        return new PointF(bounds.centerX(), bounds.centerY());
    }

    private float edgeInset(PointF a, PointF b, float distance) {
        // Only exact equality counts, so a border edge must lie exactly on 0 or on the canvas
        // size.
        boolean border = (a.x == 0 && b.x == 0) || (a.y == 0 && b.y == 0)
                || (a.x == canvasWidth && b.x == canvasWidth) || (a.y == canvasHeight && b.y == canvasHeight);
        return border ? distance : distance / 2;
    }

    private static PointF[] offsetEdge(PointF a, PointF b, float inset) {
        float length = (float) Math.hypot(b.x - a.x, b.y - a.y);
        // Unit normal (-dy, dx) of a→b scaled by inset; with positive signed area a positive inset
        // points toward the interior.
        float nx = -(b.y - a.y) / length * inset;
        float ny = (b.x - a.x) / length * inset;
        return new PointF[]{new PointF(a.x + nx, a.y + ny), new PointF(b.x + nx, b.y + ny)};
    }

    private static PointF intersect(PointF p1, PointF p2, PointF p3, PointF p4) {
        float d1x = p2.x - p1.x;
        float d1y = p2.y - p1.y;
        float d2x = p4.x - p3.x;
        float d2y = p4.y - p3.y;
        // Cross product of the two directions; near zero means parallel lines, e.g. when a vertex
        // sits on a straight run between its neighbours.
        float denom = d1x * d2y - d1y * d2x;
        if (Math.abs(denom) < 1e-6f) {
            // Parallel edges meet at the shared, moved vertex.
            return p2;
        }
        // Position of the crossing along p1→p2 by Cramer's rule; the point returned is p1 + t·(p2
        // − p1).
        float t = ((p3.x - p1.x) * d2y - (p3.y - p1.y) * d2x) / denom;
        return new PointF(p1.x + t * d1x, p1.y + t * d1y);
    }

    private void buildPath(float radius) {
        // Clears the previous contour so a rebuild replaces it instead of adding a second one.
        reset();
        int n = outline.size();
        for (int i = 0; i < n; i++) {
            PointF prev = outline.get((i + n - 1) % n);
            PointF p = outline.get(i);
            PointF next = outline.get((i + 1) % n);
            // The radius is capped at half the shorter adjacent edge so that two rounded corners
            // never overlap on one edge; e.g. radius 8 with edges of 10 and 30 gives 5. close()
            // passes 0, which puts in and out on the vertex and leaves sharp corners.
            float r = Math.max(0, Math.min(radius, Math.min(distance(p, prev), distance(p, next)) / 2));
            PointF in = towards(p, prev, r);
            PointF out = towards(p, next, r);
            if (i == 0) {
                moveTo(in.x, in.y);
            } else {
                lineTo(in.x, in.y);
            }
            // The vertex is the control point, so the curve rounds the corner between the two cut
            // points; the next vertex's lineTo draws the straight middle of the edge.
            quadTo(p.x, p.y, out.x, out.y);
        }
        // Joins the last curve back to the first moveTo point; this.close() would instead rebuild
        // the path from the raw points.
        super.close();
    }

    private static float distance(PointF a, PointF b) {
        return (float) Math.hypot(b.x - a.x, b.y - a.y);
    }

    private static PointF towards(PointF from, PointF to, float length) {
        float d = distance(from, to);
        // Equal points return a copy of from, so a zero-length edge never divides by zero.
        return d == 0 ? new PointF(from.x, from.y)
                : new PointF(from.x + (to.x - from.x) * length / d, from.y + (to.y - from.y) * length / d);
    }
}
