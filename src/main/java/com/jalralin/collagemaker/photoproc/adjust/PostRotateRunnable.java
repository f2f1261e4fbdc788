/*
 * Each run sets the item's scale to the interpolated value between its scale at construction and
 * the target, then invalidates the view and reposts itself until progress reaches 1.
 */
package com.jalralin.collagemaker.photoproc.adjust;

import android.graphics.PointF;
import android.support.v4.view.ViewCompat;

import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;

/**
 * Zooms an image that was shrunk too far back up to the target scale, about its centre, in the
 * 200 ms of ViewAnimationTask; the x values carry the start and end scale.
 */
public final class PostRotateRunnable extends ViewAnimationTask {

    private final GridImageItem item;

    public PostRotateRunnable(ItemView view, GridImageItem item, float targetScale) {
        super(view, item.getScale(), 0.0F, targetScale, 0.0F);
        this.item = item;
    }

    @Override
    public final void run() {
        float progress = interpolatedProgress();
        float scale = startX + (endX - startX) * progress;
        float current = item.getScale();
        // A zero scale is skipped, since the ratio would divide by it.
        if (current > 0.0F) {
            PointF center = item.getCenter();
            // scaleAt takes a ratio, so dividing by the current scale lands on the wanted absolute
            // value. For example, going from 0.5 to 1.0, half progress gives 0.75, a factor of
            // 1.5.
            item.scaleAt(scale / current, center.x, center.y);
        }
        view.invalidate();
        if (progress < 1.0F) {
            ViewCompat.postOnAnimation(view, this);
        }
    }
}
