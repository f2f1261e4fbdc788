/*
 * Two calls between a dragged view and its host: one is queried before snapping, and one fires
 * when the free axes change.
 */
package com.jalralin.collagemaker.activity.callback;

/**
 * Callback of the item view's drags: whether a drag snaps to the edges, and which axes moved freely
 * rather than snapped.
 */
public interface SnapCallback {
    boolean isLocked();
    void onSnapChanged(boolean freeX, boolean freeY);
}
