/*
 * Receives the drag and pinch steps that TouchGestureDetector works out from raw touches; only
 * onScroll must be implemented, because the start and pinch callbacks default to doing nothing.
 */
package com.jalralin.collagemaker.photoproc.gesture;

import android.view.MotionEvent;

/**
 * Callbacks of TouchGestureDetector. Distances are the finger movement since the previous event,
 * positive to the right and down, so they can be added to an item's position as they are.
 */
public interface GestureListener {

    /**
     * Called on every move that shifts the finger centre, including the first, right after
     * onScrollStart.
     */
    void onScroll(MotionEvent event, float distanceX, float distanceY);

    /**
     * Called once per gesture, on the first movement, before its onScroll.
     */
    default void onScrollStart(MotionEvent event, float distanceX, float distanceY, float rotate) {
    }

    /**
     * Two-finger pinch: scaleFactor is the finger distance over the one at the previous event,
     * about the point between the fingers.
     */
    default void onScale(MotionEvent event, float scaleFactor, float focusX, float focusY) {
    }
}
