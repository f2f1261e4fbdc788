/*
 * Works out the rotation step for a turning item so that it sticks at right angles; heldDelta
 * carries the turn absorbed while stuck from one call to the next.
 */
package com.jalralin.collagemaker.photoproc.snap;

import com.jalralin.collagemaker.photoproc.graphicsitems.BaseItem;

/**
 * Holds a rotating item on the nearest multiple of 90 degrees while its angle is within
 * SNAP_DEGREES of it. The turn made while held is kept, so the item lets go once the finger has
 * turned it more than SNAP_DEGREES past the snap angle.
 */
public final class AngleSnapHelper {

    private static final float SNAP_DEGREES = 5.0F;

    private float heldDelta;
    private boolean snapped;

    /**
     * Returns the rotation to apply instead of angleDelta.
     */
    public final float snap(BaseItem item, float angleDelta) {
        float current = item.getRotation();
        float target = current + heldDelta + angleDelta;
        // With rotation 88, nothing held and a step of 1, the target 89 rounds to 90, which is
        // within 5, so 2 is returned and -1 is held.
        float nearest = Math.round(target / 90.0F) * 90.0F;
        if (Math.abs(target - nearest) < SNAP_DEGREES) {
            heldDelta = target - nearest;
            snapped = true;
            return nearest - current;
        }
        heldDelta = 0.0F;
        snapped = false;
        return target - current;
    }

    public final boolean isSnapped() {
        return snapped;
    }
}
