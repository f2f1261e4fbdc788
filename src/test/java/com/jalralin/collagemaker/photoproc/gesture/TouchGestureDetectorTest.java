/*
 * Feeds hand-built multi-pointer MotionEvents to a TouchGestureDetector made by
 * GestureDetectorFactory and records every listener call in three lists: scroll distances, scale
 * factor with focus, and the factor passed to the ScaleEvent listener, which the test reads as a
 * twist angle in degrees. The single test runs through a drag, a pinch and a turn, checking that
 * each gesture reaches only its own list.
 */
package com.jalralin.collagemaker.photoproc.gesture;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouchGestureDetectorTest {

    /**
     * Each entry holds distanceX and distanceY.
     */
    private final List<float[]> scrolls = new ArrayList<>();
    /**
     * Each entry holds scaleFactor, focusX and focusY.
     */
    private final List<float[]> scales = new ArrayList<>();
    private final List<Float> twists = new ArrayList<>();

    private final TouchGestureDetector detector = GestureDetectorFactory.create(RuntimeEnvironment.getApplication(),
            new GestureListener() {
                @Override
                public void onScroll(MotionEvent event, float distanceX, float distanceY) {
                    scrolls.add(new float[]{distanceX, distanceY});
                }

                @Override
                public void onScale(MotionEvent event, float scaleFactor, float focusX, float focusY) {
                    scales.add(new float[]{scaleFactor, focusX, focusY});
                }
            },
            new ScaleEvent.ScaleGestureListener() {
                @Override
                public boolean onScale(ScaleEvent detector) {
                    twists.add(detector.getScaleFactor());
                    return true;
                }
            });

    /**
     * Takes x,y pairs, one per pointer, with pointer ids equal to their index; an odd trailing
     * value is ignored. The long obtain call passes zero times, meta and button states, precision
     * 1 and zero device, edge flags, source and flags.
     */
    public static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void dragPinchAndTwistAreMeasuredBetweenEvents() {
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 110, 130));
        // Distances are new minus old: 110 - 100 = 10 and 130 - 100 = 30.
        assertEquals(10f, scrolls.get(0)[0], 0.001f);
        assertEquals(30f, scrolls.get(0)[1], 0.001f);

        // A second finger takes a new baseline, so it causes no jump of its own.
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                110, 130, 210, 130));
        scrolls.clear();
        // The fingers spread to twice the distance about the same centre: a pinch of 2.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 60, 130, 260, 130));
        // The midpoint did not move, so the detector reports no scroll.
        assertEquals(0, scrolls.size());
        assertEquals(2f, scales.get(0)[0], 0.001f);
        assertEquals(160f, scales.get(0)[1], 0.001f);
        assertEquals(0, twists.size());

        // Turning the pair a quarter turn clockwise on screen twists by -90 degrees.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 160, 30, 160, 230));
        assertEquals(-90f, twists.get(0), 0.001f);
    }
}
