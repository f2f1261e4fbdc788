/*
 * Shows one photo inside a single grid cell described by a ViewPort, and renders it into an output
 * bitmap. initGrid creates the ViewPort, and layoutGrid later updates it. Both derive
 * viewWidth/viewHeight from the cell bounds and cellWidth/cellHeight from the adjusted bounds.
 * initItem and reloadImage decode at that cell size and then may shrink and center the matrix on
 * the cell. draw paints the current bitmap from bitmapStack with the item matrix while holding a
 * class-wide lock, which release also holds while recycling. save instead draws filteredBitmap,
 * scaled from the on-screen cell to the output canvas, and recycles it afterwards.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;

import com.jalralin.baseutils.utils.CrashReporter;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.TraceUtils;
import com.jalralin.collagemaker.camera.BitmapUtils;

import java.security.InvalidParameterException;
import java.util.List;

public class GridImageItem extends ImageItem {
    //Whether need to dirty
    private boolean dirty;
    //Whether need to draw
    private boolean visible;
    /**
     * Defaults to false, so draw paints nothing until setVisible(true) is called.
     */
    private boolean lightEnabled = true;

    protected Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Used by draw. setAlpha maps 0..1 onto 0..255 with truncation, so 0.5 gives 127.
     */
    protected Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    // Clipping area
    protected Path clipPath;
    //For Image layout
    protected ViewPort gridLayout;
    /**
     * True only right after initGrid, and cleared by layoutGrid, initItem and reloadImage.
     * reloadImage calls refreshDisplay only while it is true.
     */
    protected boolean hasCustomLayout = false;

    protected int lastImageWidth;
    protected int lastImageHeight;

    protected int cellWidth;
    protected int cellHeight;

    //Layout offset
    private int gridPadding;
    protected int contentWidth;
    protected int contentHeight;

    //Save layout width and height
    protected int targetWidth;
    /**
     * Output size. It is passed to the ViewPort and compared with the content and cell sizes to
     * decide whether to rescale and whether to reset the position.
     */
    protected int targetHeight;
    protected int borderWidth = DimensionUtils.dpToPx(context, 2.0f);

    protected Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * A copy of basePaint used by save. resetFilter makes this field refer to basePaint itself, so
     * later changes to either paint affect both.
     */
    protected Paint filterPaint = new Paint(basePaint);

    public final void markDirty() {
        dirty = true;
    }

    public final void setTargetWidth(int width) {
        targetWidth = width;
    }

    public final void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setAlpha(float alpha) {
        bitmapPaint.setAlpha((int) (alpha * 255f));
    }

    public final void setLightEnabled(boolean lightEnabled) {
        this.lightEnabled = lightEnabled;
    }

    /**
     * This editor lays out one photo, so every grid is the single-cell type 1.
     */
    public final int getGridType() {
        return 1;
    }

    @Override
    public final void draw(Canvas canvas) {
        if (!visible) {
            return;
        }

        synchronized (GridImageItem.class) {
            // The bitmap comes from bitmapStack, chosen by showOriginal. When it is not valid
            // nothing is drawn.
            if (!BitmapUtils.isValid(bitmapStack.getBitmapByFlag(showOriginal))) {
                return;
            }

            if (positionMode == 7) {
                canvas.drawColor(Color.TRANSPARENT);
            }

            canvas.save();

            try {
                // Any exception from the draw is reported together with the bitmap stack's
                // description instead of being thrown to the caller.
                canvas.drawBitmap(bitmapStack.getBitmapByFlag(showOriginal), matrix, bitmapPaint);
            } catch (Exception e) {
                CrashReporter.report(context, e, "mBitmap=" + bitmapStack);
            }

            canvas.restore();
        }
    }

    /**
     * Judge whether contain the certain point.
     *
     * @param x position x
     * @param y position y
     * @return Whether contain
     */
    @Override
    public final boolean containsPoint(float x, float y) {
        // Returns false before any layout exists; otherwise the ViewPort's polygon decides.
        return gridLayout != null && gridLayout.contains(new PointF(x, y));
    }

    public final void layoutGrid(List<PointF> points, float offset, float radian, int width, int height) {
        // The int cast truncates before halving. For 1000x800 with offset 5: 800 * 5 / 100 = 40,
        // halved to 20, giving a content area of 960x760. This calls setPoints on the existing
        // gridLayout, so initGrid must have run first.
        gridPadding = (int) (Math.min(width, height) * offset / 100) / 2;
        contentWidth = width - gridPadding * 2;
        contentHeight = height - gridPadding * 2;
        gridLayout.setPoints(points, contentWidth, contentHeight, offset, radian, targetWidth, targetHeight);
        this.viewWidth = Math.round(gridLayout.getBounds().width());
        this.viewHeight = Math.round(gridLayout.getBounds().height());

        cellWidth = Math.round(gridLayout.getAdjustedBounds().width());
        cellHeight = Math.round(gridLayout.getAdjustedBounds().height());

        clipPath = gridLayout.getPath();
        hasCustomLayout = false;
    }

    final void initGrid(List<PointF> points, int width, int height) {
        // The offset here is always 0, so the content area equals the full width and height, and a
        // new ViewPort replaces any earlier one.
        gridPadding = (int) (Math.min(width, height) * 0 / 100) / 2;
        contentWidth = width - gridPadding * 2;
        contentHeight = height - gridPadding * 2;
        gridLayout = new ViewPort(points, contentWidth, contentHeight, targetWidth, targetHeight);
        this.viewWidth = Math.round(gridLayout.getBounds().width());
        this.viewHeight = Math.round(gridLayout.getBounds().height());

        cellWidth = Math.round(gridLayout.getAdjustedBounds().width());
        cellHeight = Math.round(gridLayout.getAdjustedBounds().height());

        clipPath = gridLayout.getPath();

        hasCustomLayout = true;
    }

    /**
     * The image sides are swapped when it is rotated 90 degrees. Mode 2 chooses the larger scale
     * so the image covers the target; other modes choose the smaller so it fits. With inRect
     * 400x300, target 800x400 and a 400x300 image, scaleX is 2 and scaleY is 1.33. Because r2 = 2
     * > r1 = 1.33, mode 2 returns 2 and other modes return 1.33.
     */
    public final float computeFitScale(RectF inRect, RectF targetRect) {
        float inWidth = getImageWidth();
        float inHeight = getImageHeight();
        if (isRotated90()) {
            inWidth = getImageHeight();
            inHeight = getImageWidth();
        }
        final float scaleX = targetRect.width() / inRect.width();
        final float scaleY = targetRect.height() / inRect.height();
        final float r1 = inWidth / inHeight;
        final float r2 = targetRect.width() / targetRect.height();

        if (getPositionMode() == 2) {
            return r2 > r1 ? scaleX : scaleY;
        } else {
            return r2 > r1 ? scaleY : scaleX;
        }
    }

    /**
     * Same choice as computeFitScale, but against the cell bounds and the image size. For a
     * 400x300 image in an 800x400 cell, mode 2 returns 2, so the image covers the cell and
     * overflows vertically at 600 high. Other modes return 400 / 300 ≈ 1.33, so the image fits at
     * about 533 wide.
     */
    public final float getFitScale() {

        float inWidth = getImageWidth();
        float inHeight = getImageHeight();
        if (isRotated90()) {
            inWidth = getImageHeight();
            inHeight = getImageWidth();
        }

        final RectF rectF = gridLayout.getBounds();
        final float r1 = inWidth / inHeight;
        final float r2 = rectF.width() / rectF.height();

        if (getPositionMode() == 2) {
            if (r2 > r1) {
                return rectF.width() / inWidth;
            } else {
                return rectF.height() / inHeight;
            }
        } else {
            return r2 > r1 ? rectF.height() / inHeight : rectF.width() / inWidth;
        }
    }

    public final ViewPort getGridLayout() {
        return gridLayout;
    }

    @Override
    public final void onDrawBorder(Canvas canvas) {

    }

    @Override
    public final void save(Bitmap bitmap) {
        TraceUtils.trace("GridImageItem/Save");

        final Canvas canvas = new Canvas(bitmap);

        TraceUtils.trace("GridImageItem/Save1");

        // A save needs a valid filtered bitmap. The end of this method recycles it, so a second
        // save without a new one throws here.
        if (!BitmapUtils.isValid(filteredBitmap)) {
            throw new InvalidParameterException("FilteredBitmap is not valid");
        }

        RectF adjustRect = new RectF(gridLayout.getAdjustedBounds());

        // The padding is recomputed from the output canvas size, which overwrites the on-screen
        // value.
        gridPadding = (int) (Math.min(canvas.getWidth(), canvas.getHeight()) * gridLayout.getOffsetX() / 100) / 2;

        RectF viewRect = gridLayout.buildPolygon(canvas.getWidth() - gridPadding * 2, canvas.getHeight() - gridPadding * 2).getBounds();

        // The ratio compares the longer side of the output cell with the longer side of the
        // on-screen adjusted cell. A side of 500 on screen and 2000 in the output gives 4.
        float maxAdjustSide = Math.max(adjustRect.width(), adjustRect.height());
        float maxViewSide = Math.max(viewRect.width(), viewRect.height());

        // Map the filtered bitmap to the image size, then scale to the output canvas
        Matrix drawMatrix = new Matrix(matrix);
        // This maps filtered-bitmap pixels into the imageWidth x imageHeight space the item matrix
        // expects. A filtered bitmap 1000 wide with imageWidth 500 is scaled by 0.5.
        drawMatrix.preScale((float) imageWidth / filteredBitmap.getWidth(), (float) imageHeight / filteredBitmap.getHeight(), 0, 0);
        float ratio = maxViewSide / maxAdjustSide;
        drawMatrix.postScale(ratio, ratio, 0, 0);

        canvas.drawColor(Color.TRANSPARENT);
        canvas.save();

        canvas.drawBitmap(filteredBitmap, drawMatrix, filterPaint);

        canvas.restore();

        BitmapUtils.recycle(filteredBitmap);
    }

    public final void resetFilter() {
        filterPaint = basePaint;
    }

    @Override
    public final boolean reloadImage() {
        return super.reloadImage();
    }

    @Override
    protected final boolean reloadImage(Uri uri) {
        // Decodes at the cell size. The points then span the image with no padding, and the center
        // is stored in slots 8 and 9.
        boolean success = super.reloadImage(uri, cellWidth, cellHeight);

        originalPoints[0] = 0;
        originalPoints[1] = 0;
        originalPoints[2] = imageWidth;
        originalPoints[3] = 0;
        originalPoints[4] = imageWidth;
        originalPoints[5] = imageHeight;
        originalPoints[6] = 0;
        originalPoints[7] = imageHeight;
        originalPoints[8] = imageWidth / 2f;
        originalPoints[9] = imageHeight / 2f;

        if (success && hasCustomLayout) {
            refreshDisplay();
        }

        hasCustomLayout = false;

        // viewWidth and viewHeight come from the cell bounds, cellWidth and cellHeight from the
        // adjusted bounds. With a view side of 480 and a cell side of 600, the ratio is 0.8.
        // Shrinking happens only when this is below 1 and the content area is smaller than the
        // target in both directions.
        float fitSize = Math.max(cellWidth, cellHeight);
        float baseSize = Math.max(viewWidth, viewHeight);
        float sizeRatio = baseSize / fitSize;

        if (success) {
            if (Float.compare(sizeRatio, 1.0f) < 0) {
                if (contentHeight < targetHeight && contentWidth < targetWidth) {

                    // Initial scale factor
                    fitScale = Math.min(1d * gridLayout.getBounds().width() / getImageWidth() * 1d, (1f * gridLayout.getBounds().height()) / getImageHeight() * 1f);
                    // The points are remapped after scaling so that getCenterX and getCenterY
                    // reflect the new scale before the centering translate.
                    getMatrix().postScale(sizeRatio, sizeRatio, 0, 0);
                    getMatrix().mapPoints(mappedPoints, originalPoints);

                    // This is the cell center, using rounded sizes as this.viewWidth and this.viewHeight
                    // do.
                    float ctrX = gridLayout.getBounds().left + Math.round(gridLayout.getBounds().width()) / 2f;
                    float ctrY = gridLayout.getBounds().top + Math.round(gridLayout.getBounds().height()) / 2f;

                    // Moves the mapped image center onto the cell center.
                    getMatrix().postTranslate(ctrX - getCenterX(), ctrY - getCenterY());
                    getMatrix().mapPoints(mappedPoints, originalPoints);

                }
            }
        }
        return success;
    }

    @Override
    public final void resetMatrix() {
        // Under a 90-degree rotation the image width and height are passed swapped. The result is
        // then moved to the adjusted cell's top-left, and tempMatrix keeps a copy.
        if (isRotated90()) {
            //Reset size
            updateMatrix(cellWidth, cellHeight, imageHeight, imageWidth);
        } else {
            //Reset size
            updateMatrix(cellWidth, cellHeight, imageWidth, imageHeight);
        }

        matrix.postTranslate(gridLayout.getAdjustedBounds().left, gridLayout.getAdjustedBounds().top);
        tempMatrix.set(matrix);
    }

    @Override
    protected final boolean initItem(Uri uri) {
        // Records the cell size as the last image size and decodes at that size. A failure marks
        // the item dirty. The shrink-and-center steps match reloadImage.
        lastImageWidth = cellWidth;
        lastImageHeight = cellHeight;

        boolean success = initItem(uri, cellWidth, cellHeight);
        dirty = !success;

        float fitSize = Math.max(cellWidth, cellHeight);
        float baseSize = Math.max(viewWidth, viewHeight);
        float sizeRatio = baseSize / fitSize;

        if (success) {
            if (Float.compare(sizeRatio, 1.0f) < 0) {
                if (contentHeight < targetHeight && contentWidth < targetWidth) {

                    // Initial scale factor
                    fitScale = Math.min(1d * gridLayout.getBounds().width() / getImageWidth() * 1d, (1f * gridLayout.getBounds().height()) / getImageHeight() * 1f);
                    getMatrix().postScale(sizeRatio, sizeRatio, 0, 0);
                    getMatrix().mapPoints(mappedPoints, originalPoints);
                    //Reset Item in the center
                    float ctrX = gridLayout.getBounds().left + Math.round(gridLayout.getBounds().width()) / 2f;
                    float ctrY = gridLayout.getBounds().top + Math.round(gridLayout.getBounds().height()) / 2f;

                    getMatrix().postTranslate(ctrX - getCenterX(), ctrY - getCenterY());
                    getMatrix().mapPoints(mappedPoints, originalPoints);
                }
            }
        }
        hasCustomLayout = false;
        return success;
    }

    @Override
    protected final boolean needsPositionReset() {
        // The position is reset only when the output target equals the cell size in both
        // directions and the parent also asks for it.
        return targetWidth == cellWidth && targetHeight == cellHeight && super.needsPositionReset();
    }

    @Override
    public final void release() {
        // Uses the same class lock that draw holds, so recycling never overlaps a draw of any
        // GridImageItem.
        synchronized (GridImageItem.class) {
            if (bitmapStack != null) {
                bitmapStack.recycle();
            }
        }
    }
}
