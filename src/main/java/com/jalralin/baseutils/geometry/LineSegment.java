/*
 * The getters return the stored points themselves, so changing what they return moves the segment,
 * just as offset does.
 */
package com.jalralin.baseutils.geometry;

import android.graphics.PointF;

/**
 * A segment between two points, which it keeps copies of.
 */
public class LineSegment {
    private final PointF start;
    private final PointF end;

    public LineSegment(PointF start, PointF end) {
        this.start = new PointF(start.x, start.y);
        this.end = new PointF(end.x, end.y);
    }

    public PointF getStart() {
        return start;
    }

    public PointF getEnd() {
        return end;
    }

    /**
     * Moves both ends by (dx, dy).
     */
    public void offset(float dx, float dy) {
        start.offset(dx, dy);
        end.offset(dx, dy);
    }
}
