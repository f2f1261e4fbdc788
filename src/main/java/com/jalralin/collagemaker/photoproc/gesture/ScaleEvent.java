/*
 * Carries one twist value from the detector to a ScaleGestureListener; only code in this package
 * can set it.
 */
package com.jalralin.collagemaker.photoproc.gesture;

/**
 * Two-finger twist step handed to a ScaleGestureListener. The factor is the change of the angle of
 * the line between the first two fingers since the previous event, in degrees, positive when the
 * fingers turn anticlockwise on screen.
 */
public class ScaleEvent {

    /**
     * Holds the twist in degrees. The detector reuses one instance for every step, so a listener
     * should read the value during the call and not keep the event.
     */
    private float scaleFactor;

    final void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public abstract static class ScaleGestureListener {

        /**
         * Returns true when the step was used.
         */
        public boolean onScale(ScaleEvent detector) {
            return false;
        }
    }
}
