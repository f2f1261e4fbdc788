/*
 * Base for Runnable animations that move a view from a start point to an end point; subclasses
 * supply run and read eased progress from interpolatedProgress.
 */
package com.jalralin.collagemaker.photoproc.adjust;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public abstract class ViewAnimationTask implements Runnable {

    protected final View view;
    protected final float endX;
    protected final float endY;
    protected final long startTime;
    protected final float startX;
    protected final float startY;

    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    public ViewAnimationTask(final View view, final float startX,
                             final float startY, final float endX, final float endY) {
        this.view = view;
        this.endX = endX;
        this.endY = endY;
        // The clock starts when the task is constructed, not when it first runs.
        this.startTime = System.currentTimeMillis();
        this.startX = startX;
        this.startY = startY;
    }

    /**
     * Elapsed time over 200 ms, clamped to 1, is passed through an accelerate-decelerate curve:
     * 100 ms gives 0.5, which maps to 0.5, and 200 ms or more gives 1.
     */
    protected final float interpolatedProgress() {
        final float elapsedProgress =
                Math.min(1.0f, 1.0f * (System.currentTimeMillis() - startTime) / 200f);
        return interpolator.getInterpolation(elapsedProgress);
    }
}
