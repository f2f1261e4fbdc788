/*
 * Holds the transform and display flags that every canvas item shares, and leaves drawing, saving,
 * bounds and release to subclasses. Each transform method post-multiplies matrix in view
 * coordinates, then refreshMatrix remaps the ten corner and centre values, so the centre getters
 * and the hit test read the current placement. scale, rotation and the flip flags are recorded
 * values; the methods shown change them without touching matrix. saveState writes the matrix
 * values, flips and rotation into stateBundle.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

import java.io.FileNotFoundException;

/**
 * Base of every item on the editor canvas. matrix places the item's own coordinates on the view;
 * originalPoints hold its corners clockwise from top-left in slots 0-7 and its centre in 8-9, and
 * mappedPoints the same points mapped through matrix. Every transform below keeps mappedPoints in
 * step with matrix. viewWidth and viewHeight are the size of the view the item is laid out in.
 */
public abstract class BaseItem {

    /**
     * Static, so one value is shared by all items and overwritten by each call.
     */
    private static int sourceType;

    protected Context context;
    /**
     * Reused across saveState calls; each call overwrites the same keys.
     */
    protected Bundle stateBundle = new Bundle();
    protected Matrix matrix = new Matrix();
    protected float[] originalPoints = new float[10];
    protected float[] mappedPoints = new float[10];
    protected int viewWidth;
    protected int viewHeight;
    protected double scale = 1.0;
    protected double baseScale = 1.0;
    protected double fitScale = 1.0;
    protected float rotation;
    protected boolean flipX;
    protected boolean flipY;
    protected boolean visible = true;
    protected boolean showBorder = true;
    protected boolean isEditable = true;
    public boolean selected;
    private boolean locked;
    private boolean dirty;
    private boolean changed;

    public BaseItem() {
        // Taken from the application at construction; setContext can replace it later.
        context = CollageMakerApplication.getAppContext();
    }

    /**
     * Records where the last added item came from (1: the sticker picker).
     */
    public static void setSourceType(int type) {
        sourceType = type;
    }

    public abstract void draw(Canvas canvas);

    public void onDrawBorder(Canvas canvas) {
    }

    /**
     * Draws the item into an output bitmap that shows the whole view scaled up.
     */
    public abstract void save(Bitmap bitmap) throws FileNotFoundException;

    public abstract void release();

    public abstract RectF getBounds();

    public Bitmap getBitmap() {
        return null;
    }

    /**
     * Returns 0 on success or an error code.
     */
    public int loadImage(int targetWidth, int targetHeight) {
        return 0;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setViewWidth(int width) {
        viewWidth = width;
    }

    public final void setViewHeight(int height) {
        viewHeight = height;
    }

    /**
     * Returns the width of the view, not of the item itself, unless a subclass overrides it.
     */
    public int getWidth() {
        return viewWidth;
    }

    public int getHeight() {
        return viewHeight;
    }

    public final Matrix getMatrix() {
        return matrix;
    }

    public PointF getCenter() {
        return new PointF(getCenterX(), getCenterY());
    }

    public float getCenterX() {
        return mappedPoints[8];
    }

    public float getCenterY() {
        return mappedPoints[9];
    }

    /**
     * True inside the item's box, taken back through the inverse of matrix, so rotated and
     * scaled items hit-test on their own shape.
     */
    public boolean containsPoint(float x, float y) {
        Matrix inverse = new Matrix();
        // A singular matrix, for example after scaling by zero, cannot be inverted, so no point
        // hits.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Slots 0-1 and 4-5 are opposite corners, top-left and bottom-right; sort orders them in
        // case the box is stored inverted.
        RectF box = new RectF(originalPoints[0], originalPoints[1], originalPoints[4], originalPoints[5]);
        box.sort();
        return box.contains(point[0], point[1]);
    }

    public final void refreshMatrix() {
        // Maps originalPoints into mappedPoints; it must follow any direct change to matrix, or
        // the centre and corners go stale.
        matrix.mapPoints(mappedPoints, originalPoints);
    }

    public void translate(float dx, float dy) {
        // Post-concatenation applies the step after the existing transform, so dx and dy are in
        // view pixels whatever the item's rotation.
        matrix.postTranslate(dx, dy);
        refreshMatrix();
    }

    public void scaleAt(float scale, float px, float py) {
        matrix.postScale(scale, scale, px, py);
        refreshMatrix();
    }

    public void scale(float scaleX, float scaleY, float px, float py) {
        matrix.postScale(scaleX, scaleY, px, py);
        refreshMatrix();
    }

    public void rotate(float degrees, float px, float py) {
        matrix.postRotate(degrees, px, py);
        refreshMatrix();
    }

    public final void rotate(float degrees) {
        // Turns about the current mapped centre, so the item rotates in place.
        rotate(degrees, getCenterX(), getCenterY());
    }

    public float getScale() {
        return (float) scale;
    }

    /**
     * Only records the value; matrix is not changed.
     */
    public final void setScale(double scale) {
        this.scale = scale;
    }

    public final float getRotation() {
        return rotation;
    }

    /**
     * Adds degrees to the recorded rotation, kept within one turn.
     */
    public final void setRotation(float degrees) {
        // Java's % keeps the sign of the dividend, so 350 plus 20 gives 10 but -10 plus -355 gives
        // -5; the result lies between -360 and 360, both excluded.
        rotation = (rotation + degrees) % 360.0F;
    }

    public void flip(boolean vertical) {
        // Only toggles the flag; matrix and the points are untouched.
        if (vertical) {
            flipY = !flipY;
        } else {
            flipX = !flipX;
        }
    }

    /**
     * True while the item is mirrored left to right, which swaps the roles of its corners.
     */
    public final boolean isMirrored() {
        return flipX;
    }

    public final boolean isFlipX() {
        return flipX;
    }

    public final boolean isFlipY() {
        return flipY;
    }

    public final void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    public final void setFlipY(boolean flipY) {
        this.flipY = flipY;
    }

    /**
     * Clears the flags and the recorded rotation but leaves matrix, so the item stays where it is
     * on screen.
     */
    public void resetTransform() {
        flipX = false;
        flipY = false;
        rotation = 0.0F;
    }

    public boolean isActiveAt(long time) {
        return true;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelectable() {
        return !locked;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isAdjustable() {
        return isEditable;
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public final void updateDisplay(boolean dirty) {
        this.dirty = dirty;
        // Besides storing the flag, it remaps the points, so it can follow a matrix change made
        // from outside.
        refreshMatrix();
    }

    /**
     * Changed means the output differs from the last saved file, so a save must draw again.
     */
    public final void setChanged(boolean changed) {
        this.changed = changed;
    }

    public final boolean isChanged() {
        return changed;
    }

    public void saveState() {
        // Matrix.getValues fills all nine entries of the 3x3 matrix in row order.
        float[] values = new float[9];
        matrix.getValues(values);
        stateBundle.putFloatArray("Matrix", values);
        stateBundle.putBoolean("FlipX", flipX);
        stateBundle.putBoolean("FlipY", flipY);
        stateBundle.putFloat("Rotation", rotation);
    }
}
