/*
 * Turns a drag step into the offset actually applied, so that newBounds sticks when its center, or
 * else one of its edges, comes within snapThreshold of the same line of oldBounds. Each call to
 * snapOffset works per axis: it tests centers first, and tests left/right or top/bottom edges only
 * on an axis whose center is not held. Snap flags and drag sums persist between calls, so calls
 * must come in drag order, and reset returns them to the start state. A held snap lets the raw
 * step through again once the summed drag passes releaseDistance.
 */
package com.jalralin.collagemaker.photoproc.adjust;

import android.graphics.PointF;
import android.graphics.RectF;

public final class EdgeSnapHelper {

    /**
     * Drag summed on each axis while the center snap is held; compared with releaseDistance to let
     * raw movement through again.
     */
    private float sumDy = 0.0f;
    private float sumDx = 0.0f;
    /**
     * Like sumDx/sumDy but for edge snaps; one sum per axis is shared by both edges on that axis
     * and is zeroed whenever either edge snaps.
     */
    private float accumDx = 0.0f;
    private float accumDy = 0.0f;

    /**
     * True while that line is held in a snap; held branches add drag to the sums instead of
     * testing for a new snap.
     */
    private boolean snappedCenterY = false;
    private boolean snappedCenterX = false;
    private boolean snappedLeft = false;
    private boolean snappedRight = false;
    private boolean snappedTop = false;
    private boolean snappedBottom = false;
    /**
     * Whether the raw dX or dY passes through; false from the moment a snap takes hold until the
     * summed drag exceeds releaseDistance.
     */
    private boolean allowMoveX = true;
    private boolean allowMoveY = true;
    private boolean allowEdgeX = true;
    private boolean allowEdgeY = true;

    /**
     * snapThreshold is the catch distance and releaseDistance the summed drag needed to break
     * free, both in the coordinates of the bounds.
     */
    private final int snapThreshold;
    private final int releaseDistance;


    public EdgeSnapHelper(int threshold, int releaseDistance) {
        this.snapThreshold = threshold;
        this.releaseDistance = releaseDistance;
        reset();
    }

    public final boolean isAllowMoveX() {
        return allowMoveX;
    }

    public final boolean isAllowMoveY() {
        return allowMoveY;
    }

    /**
     * Every snapped flag starts true, so the first calls after reset take the held branches: they
     * only sum drag, and drop each snap once its line is more than snapThreshold away, rather than
     * snapping at once.
     */
    public final void reset() {
        snappedCenterY = true;
        snappedCenterX = true;
        snappedLeft = true;
        snappedRight = true;
        snappedTop = true;
        snappedBottom = true;

        allowMoveX = true;
        allowMoveY = true;
        allowEdgeX = true;
        allowEdgeY = true;

        sumDx = 0.0f;
        sumDy = 0.0f;
        accumDx = 0.0f;
        accumDy = 0.0f;
    }

    /**
     * Returns a new point. With threshold 10, centers 4 apart (deltaX 4) and dX 3, |4+3| < 10, so
     * x becomes -4, lining the centers up; raw dX is then withheld until the summed drag exceeds
     * releaseDistance.
     */
    public final PointF snapOffset(float dX, float dY, RectF oldBounds, RectF newBounds) {
        float deltaX = newBounds.centerX() - oldBounds.centerX();
        float deltaY = newBounds.centerY() - oldBounds.centerY();
        PointF pointF = new PointF(0.0f, 0.0f);
        if (!snappedCenterX) {
            if (Math.abs(deltaX + dX) < snapThreshold) {
                pointF.x = -deltaX;
                snappedCenterX = true;
                sumDx = 0.0f;
                allowMoveX = false;
            } else {
                allowMoveX = true;
            }
        } else {
            // Held: the snap flag clears once the gap plus this step leaves the threshold, but raw
            // movement resumes only after releaseDistance of total drag.
            sumDx += dX;
            if (Math.abs(deltaX + dX) > snapThreshold) {
                snappedCenterX = false;
            }
            if (Math.abs(sumDx) > releaseDistance) {
                allowMoveX = true;
            }
        }

        if (!snappedCenterY) {
            if (Math.abs(deltaY + dY) < snapThreshold) {
                pointF.y = -deltaY;
                snappedCenterY = true;
                sumDy = 0.0f;
                allowMoveY = false;
            } else {
                allowMoveY = true;
            }
        } else {
            sumDy += dY;
            if (Math.abs(deltaY + dY) > snapThreshold) {
                snappedCenterY = false;
            }
            if (Math.abs(sumDy) > releaseDistance) {
                allowMoveY = true;
            }
        }
        // The raw step overrides the snap correction whenever movement is allowed on that axis.
        if (allowMoveX) {
            pointF.x = dX;
        }
        if (allowMoveY) {
            pointF.y = dY;
        }
        // With both centers held, no edge snapping is tried.
        if (snappedCenterY && snappedCenterX) {
            return pointF;
        }
        // Edge snapping on X runs only while the X center is free. Left is tested first, and right
        // only if the width changed and left is not held, so a move that keeps the width snaps by
        // its left edge alone.
        if (!snappedCenterX) {
            float deltaLeft = newBounds.left - oldBounds.left;
            if (!snappedLeft) {
                if (Math.abs(deltaLeft + dX) < snapThreshold) {
                    pointF.x = -deltaLeft;
                    snappedLeft = true;
                    accumDx = 0.0f;
                    allowEdgeX = false;
                } else if (!snappedRight) {
                    allowEdgeX = true;
                }
            } else {
                // A held edge yields zero here unless allowEdgeX restores dX at the end.
                pointF.x = 0.0f;
                accumDx += dX;
                if (Math.abs(deltaLeft + dX) > snapThreshold) {
                    snappedLeft = false;
                }
                if (Math.abs(accumDx) > releaseDistance) {
                    allowEdgeX = true;
                }
            }
            if (newBounds.width() != oldBounds.width() && !snappedLeft) {
                float deltaRight = newBounds.right - oldBounds.right;
                if (!snappedRight) {
                    if (Math.abs(deltaRight + dX) < snapThreshold) {
                        pointF.x = -deltaRight;
                        snappedRight = true;
                        accumDx = 0.0f;
                        allowEdgeX = false;
                    } else {
                        allowEdgeX = true;
                    }
                } else {
                    pointF.x = 0.0f;
                    accumDx += dX;
                    if (Math.abs(deltaRight + dX) > snapThreshold) {
                        snappedRight = false;
                    }
                    if (Math.abs(accumDx) > releaseDistance) {
                        allowEdgeX = true;
                    }
                }
            }
        }

        if (!snappedCenterY) {
            float deltaTop = newBounds.top - oldBounds.top;
            if (!snappedTop) {
                if (Math.abs(deltaTop + dY) < snapThreshold) {
                    pointF.y = -deltaTop;
                    snappedTop = true;
                    accumDy = 0.0f;
                    allowEdgeY = false;
                } else if (!snappedBottom) {
                    allowEdgeY = true;
                }
            } else {
                pointF.y = 0.0f;
                accumDy += dY;
                if (Math.abs(deltaTop + dY) > snapThreshold) {
                    snappedTop = false;
                }
                if (Math.abs(accumDy) > releaseDistance) {
                    allowEdgeY = true;
                }
            }
            if (newBounds.height() != oldBounds.height() && !snappedTop) {
                float deltaBottom = newBounds.bottom - oldBounds.bottom;
                if (!snappedBottom && !snappedTop) {
                    if (Math.abs(deltaBottom + dY) < snapThreshold) {
                        pointF.y = -deltaBottom;
                        snappedBottom = true;
                        accumDy = 0.0f;
                        allowEdgeY = false;
                    } else {
                        allowEdgeY = true;
                    }
                } else {
                    pointF.y = 0.0f;
                    accumDy += dY;
                    if (Math.abs(deltaBottom + dY) > snapThreshold) {
                        snappedBottom = false;
                    }
                    if (Math.abs(accumDy) > releaseDistance) {
                        allowEdgeY = true;
                    }
                }
            }
        }
        // Final override: once edge movement is allowed, the raw step wins over any edge
        // correction, except on an axis whose center is held.
        if (allowEdgeX && !snappedCenterX) {
            pointF.x = dX;
        }
        if (allowEdgeY && !snappedCenterY) {
            pointF.y = dY;
        }
        return pointF;
    }
}
