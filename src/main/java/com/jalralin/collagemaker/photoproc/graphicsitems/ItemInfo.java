/*
 * Holds an item's scale limits, rotation, label and bounds; equality depends only on label and
 * bounds.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.RectF;

public final class ItemInfo {

    /**
     * These are boxed, so their getters return null until the matching setter has run.
     */
    private Float maxScale;
    private Float minScale;
    private String label;
    private RectF bounds;
    private float rotation;

    public String getLabel() {
        return label;
    }

    public Float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public Float getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ItemInfo itemInfo = (ItemInfo) o;

        // Scale limits and rotation play no part in equality.
        return label.equals(itemInfo.label) && bounds.equals(itemInfo.bounds);
    }
}
