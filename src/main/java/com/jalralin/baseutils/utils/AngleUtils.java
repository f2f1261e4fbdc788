/*
 * Plain functions over atan2 and hypot; since y grows downward, a positive angle turns clockwise
 * on screen. Most of them return degrees, but angleOf(LineSegment) returns radians.
 */
package com.jalralin.baseutils.utils;

import android.graphics.PointF;

import com.jalralin.baseutils.geometry.LineSegment;

/**
 * Angles and distances between points on screen (y grows downward).
 */
public final class AngleUtils {
    private AngleUtils() {
    }

    /**
     * Direction from (x1, y1) to (x2, y2), in degrees from -180 to 180.
     */
    public static float lineAngle(float x1, float y1, float x2, float y2) {
        // atan2 takes (dy, dx); e.g. from (0,0) to (0,10), straight down on screen, gives 90.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    /**
     * Direction from start to end, in degrees from -180 to 180.
     */
    public static float pointAngle(PointF start, PointF end) {
        return lineAngle(start.x, start.y, end.x, end.y);
    }

    /**
     * Direction of point seen from center, in degrees from 0 up to 360.
     */
    public static float angleOf(PointF point, PointF center) {
        float angle = lineAngle(center.x, center.y, point.x, point.y);
        // Folds the negative half onto 180 to 360; e.g. a point straight above center gives -90,
        // returned as 270.
        return angle < 0 ? angle + 360 : angle;
    }

    /**
     * Direction of the segment from its start to its end, in radians.
     */
    public static double angleOf(LineSegment line) {
        return Math.atan2(line.getEnd().y - line.getStart().y, line.getEnd().x - line.getStart().x);
    }

    /**
     * Turn from the line a1-a2 to the line b1-b2, in degrees from -180 to 180.
     */
    public static float angleBetweenLines(PointF a1, PointF a2, PointF b1, PointF b2) {
        // The raw difference can reach ±360; e.g. a at 170 and b at -170 differ by -340, which
        // wraps to 20.
        float angle = lineAngle(b1.x, b1.y, b2.x, b2.y) - lineAngle(a1.x, a1.y, a2.x, a2.y);
        if (angle > 180) {
            angle -= 360;
        } else if (angle <= -180) {
            angle += 360;
        }
        return angle;
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Distance from point to the infinite line through a and b; the distance to a when a and b are
     * the same point.
     */
    public static double distanceToLine(PointF a, PointF b, PointF point) {
        double length = Math.hypot(b.x - a.x, b.y - a.y);
        if (length == 0) {
            return Math.hypot(point.x - a.x, point.y - a.y);
        }
        // The cross product gives twice the triangle's area, and dividing by the base gives its
        // height; e.g. a=(0,0), b=(10,0), point=(3,4) gives 40 / 10 = 4.
        return Math.abs((b.x - a.x) * (a.y - point.y) - (a.x - point.x) * (b.y - a.y)) / length;
    }
}
