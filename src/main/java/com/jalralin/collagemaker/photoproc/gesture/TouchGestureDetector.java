/*
 * Each call sums the positions of the fingers still down and finds the first two of them. From
 * these it works out a centre, a span and an angle. On a move it compares them with the values
 * kept from the previous event and reports the differences. Every event, whatever its action,
 * overwrites the kept values. started limits onScrollStart to once per gesture and is cleared by
 * down, up and cancel.
 */
package com.jalralin.collagemaker.photoproc.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Turns raw touch events into drag, pinch and twist steps. A drag follows the centre of all fingers
 * down; with two or more fingers the distance between the first two gives the pinch factor and the
 * angle of the line through them the twist. The baselines are taken again whenever a finger goes
 * down or up, so adding or lifting a finger never makes a jump.
 */
public class TouchGestureDetector {

    /**
     * Left protected and settable so a detector can be built without a listener and given one
     * later; while it is null, moves are ignored.
     */
    protected GestureListener listener;
    private ScaleEvent.ScaleGestureListener twistListener;
    private final ScaleEvent twistEvent = new ScaleEvent();

    private float lastFocusX;
    private float lastFocusY;
    /**
     * Zero when fewer than two fingers were down at the previous event, which turns off pinch and
     * twist for the next move.
     */
    private float lastSpan;
    private float lastAngle;
    private boolean started;

    public TouchGestureDetector(Context context, GestureListener listener,
                                ScaleEvent.ScaleGestureListener twistListener) {
        this.listener = listener;
        this.twistListener = twistListener;
    }

    public final void setGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the gesture flag and the pinch baseline; the focus and angle baselines are left,
     * since the next ACTION_DOWN overwrites them.
     */
    public final void init() {
        started = false;
        lastSpan = 0.0F;
    }

    /**
     * Returns true when the event was turned into at least one callback, or starts a gesture.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        int action = event.getActionMasked();
        // The finger going up is left out of the new baseline.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int count = 0;
        int first = -1;
        int second = -1;
        float sumX = 0.0F;
        float sumY = 0.0F;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                if (first == -1) {
                    first = i;
                } else if (second == -1) {
                    second = i;
                }
                count++;
            }
        }
        float focusX = count > 0 ? sumX / count : 0.0F;
        float focusY = count > 0 ? sumY / count : 0.0F;
        boolean twoFingers = second != -1;
        float span = 0.0F;
        float angle = 0.0F;
        if (twoFingers) {
            float dx = event.getX(second) - event.getX(first);
            float dy = event.getY(second) - event.getY(first);
            span = (float) Math.hypot(dx, dy);
            // Screen y grows downward, so a line pointing right and down gives a positive atan2
            // angle, that is, angles grow clockwise on screen.
            angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                started = false;
                handled = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float distanceX = focusX - lastFocusX;
                float distanceY = focusY - lastFocusY;
                // A pinch about a still centre moves nothing, so it gives no scroll.
                if (listener != null && (distanceX != 0.0F || distanceY != 0.0F)) {
                    if (!started) {
                        started = true;
                        listener.onScrollStart(event, distanceX, distanceY, 0.0F);
                    }
                    listener.onScroll(event, distanceX, distanceY);
                    handled = true;
                }
                // Both spans must be positive so the factor never divides by zero; for example, a
                // span going from 100 to 110 pixels gives 1.1.
                if (twoFingers && lastSpan > 0.0F && span > 0.0F) {
                    if (listener != null && span != lastSpan) {
                        listener.onScale(event, span / lastSpan, focusX, focusY);
                        handled = true;
                    }
                    // Old minus new, so a falling screen angle, which is an anticlockwise turn, is
                    // positive: 30 then 20 gives 10.
                    float delta = lastAngle - angle;
                    // Crossing the +-180 line would otherwise read as a near full turn.
                    if (delta > 180.0F) {
                        // For example, 170 then -170 gives 340, which becomes -20, a 20 degree
                        // clockwise step.
                        delta -= 360.0F;
                    } else if (delta < -180.0F) {
                        delta += 360.0F;
                    }
                    if (twistListener != null && delta != 0.0F) {
                        twistEvent.setScaleFactor(delta);
                        // The twist listener's answer can mark the event handled even when no
                        // scroll or pinch was reported.
                        handled |= twistListener.onScale(twistEvent);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                started = false;
                break;
            default:
                break;
        }

        // Runs for every action, including pointer down and up, so the next move is measured
        // against the current set of fingers.
        lastFocusX = focusX;
        lastFocusY = focusY;
        lastSpan = twoFingers ? span : 0.0F;
        lastAngle = angle;
        return handled;
    }
}
