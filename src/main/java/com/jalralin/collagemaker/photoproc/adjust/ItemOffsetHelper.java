/*
 * Computes the shift that pulls an item back so it still covers the view's padded content area on
 * any axis where the item is larger than that area.
 */
package com.jalralin.collagemaker.photoproc.adjust;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import com.jalralin.collagemaker.photoproc.graphicsitems.BaseItem;

public final class ItemOffsetHelper {

    private View view;
    private int margin = 2;
    private final RectF tempRect = new RectF();
    private final Matrix tempMatrix = new Matrix();

    private ItemOffsetHelper(View view) {
        this.view = view;
    }

    public static ItemOffsetHelper of(View view) {
        return new ItemOffsetHelper(view);
    }

    /**
     * Returns {0, 0} for a null item or view. On each axis, an item no larger than the content
     * gets no shift. Otherwise a gap at the start edge is closed first, then one at the end.
     * Example: content width 1000 with bounds left 50, right 1200 gives x offset -50; left -300,
     * right 900 gives +100.
     */
    public final float[] computeOffset(BaseItem baseItem) {
        if (baseItem == null || view == null) {
            return new float[]{0.0f, 0.0f};
        }
        float[] offset;
        final RectF bounds = baseItem.getBounds();
        int viewWidth;
        if (view == null) {
            offset = new float[]{0.0f, 0.0f};
        } else {
            final float width = bounds.width();
            final float height = bounds.height();
            viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
            final int viewHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();

            float offsetX = 0.0f;
            float offsetY = 0.0f;

            if (width <= viewWidth) {
                offsetX = 0.0f;
            } else if (bounds.left > 0.0f) {
                offsetX = -bounds.left;
            } else if (bounds.right < viewWidth) {
                offsetX = viewWidth - bounds.right;
            }

            if (height <= viewHeight) {
                offsetY = 0.0f;
            } else if (bounds.top > 0.0f) {
                offsetY = -bounds.top;
            } else if (bounds.bottom < viewHeight) {
                offsetY = viewHeight - bounds.bottom;
            }
            offset = new float[]{offsetX, offsetY};
        }
        return offset;
    }
}
