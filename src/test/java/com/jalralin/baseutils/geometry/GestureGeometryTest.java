/*
 * Robolectric tests that pin AngleUtils, LineSegment and Polygon to hand-computed numbers. They
 * cover an edge drag projected onto an axis, the angle ranges around a centre, and how
 * Polygon.adjust insets a cell by its spacing.
 */
package com.jalralin.baseutils.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.PointF;
import android.graphics.RectF;

import com.jalralin.baseutils.utils.AngleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GestureGeometryTest {

    @Test
    public void anEdgeDragProjectsTheFingerOntoTheAxis() {
        // ItemTouchHandler's left-edge example: left mid (0,50), right mid (100,50), finger (20,70).
        PointF leftMid = new PointF(0, 50);
        PointF finger = new PointF(20, 70);
        float angle = AngleUtils.angleBetweenLines(leftMid, new PointF(100, 50), leftMid, finger);
        double distance = AngleUtils.distance(leftMid.x, leftMid.y, finger.x, finger.y);
        // The finger sits at (20,20) relative to the left mid, giving 45 degrees and sqrt(800) =
        // 28.284.
        assertEquals(45f, angle, 1e-4f);
        assertEquals(28.284, distance, 1e-3);

        // Projected onto the axis: 28.284 * cos 45 = 20.
        double offset = distance * Math.cos(angle / 180 * Math.PI);
        LineSegment axis = new LineSegment(leftMid, new PointF(100, 50));
        LineSegment edge = new LineSegment(new PointF(0, 0), new PointF(0, 100));
        double axisAngle = AngleUtils.angleOf(axis);
        // The axis is horizontal, so its angle is 0 and the edge moves by (20, 0).
        edge.offset((float) (offset * Math.cos(axisAngle)), (float) (offset * Math.sin(axisAngle)));

        assertEquals(20f, edge.getStart().x, 1e-3f);
        assertEquals(20f, edge.getEnd().x, 1e-3f);
        // The point (10,40) lies 10 from the vertical line x = 0.
        assertEquals(10.0, AngleUtils.distanceToLine(new PointF(0, 0), new PointF(0, 100), new PointF(10, 40)), 1e-6);
    }

    @Test
    public void rotationAnglesRunFromZeroTo360AroundTheCentre() {
        PointF center = new PointF(100, 100);
        // With y growing downward, a point below the centre is at 90 and one above is at 270, so
        // angleOf runs from 0 to 360.
        assertEquals(90f, AngleUtils.angleOf(new PointF(100, 150), center), 1e-4f);
        assertEquals(270f, AngleUtils.angleOf(new PointF(100, 50), center), 1e-4f);
        // pointAngle takes the centre first and gives the same point above as -90, a signed angle.
        assertEquals(-90f, AngleUtils.pointAngle(center, new PointF(100, 50)), 1e-4f);
    }

    /**
     * Four corners, clockwise on screen and then closed, on a w x h canvas.
     */
    private static Polygon rect(float l, float t, float r, float b, float w, float h) {
        Polygon polygon = new Polygon(w, h);
        polygon.addPoint(new PointF(l, t));
        polygon.addPoint(new PointF(r, t));
        polygon.addPoint(new PointF(r, b));
        polygon.addPoint(new PointF(l, b));
        polygon.close();
        return polygon;
    }

    @Test
    public void aCellIsInsetByTheSpacingOnTheBorderAndHalfOfItBetweenCells() {
        Polygon left = rect(0, 0, 400, 600, 800, 600);
        assertTrue(left.isRegular());
        assertEquals(new RectF(0, 0, 400, 600), left.getBounds());

        // Edges on the 800x600 canvas border move in by the full 12, while the shared edge at x =
        // 400 moves in by half, to 394. The centre (203, 300) is the middle of 12..394 and
        // 12..588, and x = 398 now falls outside.
        left.adjust(12, 10);

        assertEquals(new RectF(12, 12, 394, 588), left.getBounds());
        assertTrue(left.contains(new PointF(200, 300)));
        assertFalse(left.contains(new PointF(398, 300)));
        assertEquals(new PointF(203, 300), left.getCenter());
    }

    @Test
    public void aSlantedCellIsIrregularAndKeepsItsEdgesParallel() {
        Polygon cell = new Polygon(800, 600);
        cell.addPoint(new PointF(0, 0));
        cell.addPoint(new PointF(500, 0));
        cell.addPoint(new PointF(300, 600));
        cell.addPoint(new PointF(0, 600));
        cell.close();
        // The edge from (500,0) to (300,600) is slanted, so the cell is irregular.
        assertFalse(cell.isRegular());

        cell.adjust(10, 0);

        RectF bounds = cell.getBounds();
        // Left, top and bottom lie on the canvas border, so each moves in by the full 10.
        assertEquals(10f, bounds.left, 1e-3f);
        assertEquals(10f, bounds.top, 1e-3f);
        assertEquals(590f, bounds.bottom, 1e-3f);
        // The slanted inner edge (x = 500 - y / 3) moves 5 px along its normal, 5 * sqrt(10) / 3
        // across, and its top end slides 10 / 3 further in along the inset top edge.
        assertEquals(500 - 5 * Math.sqrt(10) / 3 - 10 / 3f, bounds.right, 1e-2f);
    }
}
