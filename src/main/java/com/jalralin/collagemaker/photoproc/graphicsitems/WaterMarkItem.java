/*
 * Loads a watermark bitmap from resources, places it near the view's bottom-right corner through
 * the inherited matrix, draws it on the preview canvas and stamps it onto an exported bitmap.
 * loadWatermark needs context, viewWidth and viewHeight set, because scale and offsets come from
 * them, and it must succeed before draw or save paint anything. draw and save apply the same
 * mirror about the bitmap centre in originalPoints[8]/[9]. save then also maps view pixels to
 * output pixels. resetTransform undoes adjustMatrix before the base reset, and release recycles
 * the bitmap.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.TraceUtils;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

/**
 * Overlay that draws the watermark bitmap at the bottom-right of the view and stamps it onto
 * exported bitmaps. originalPoints hold bitmap-space corners (TL, TR, BR, BL, then centre at 8/9);
 * mappedPoints hold them in view space.
 */
public final class WaterMarkItem extends BaseItem {

    /**
     * Decoded in loadWatermark and set to null by release; draw and save skip drawing whenever
     * BitmapUtils.isValid rejects it.
     */
    private Bitmap watermarkBitmap;
    /**
     * resetTransform inverts this when it is not identity, post-concatenates the inverse onto
     * matrix, then resets it to identity.
     */
    private Matrix adjustMatrix = new Matrix();
    /**
     * The zero clear mask with these set flags turns on anti-aliasing, bitmap filtering and
     * dithering for every draw through a canvas that installs this filter.
     */
    protected DrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                    | Paint.DITHER_FLAG);
    private Paint paint;
    /**
     * Bitmap-to-view pixel ratio set in loadWatermark so the watermark spans 89.5dp; getScale
     * returns this load-time value, not later matrix changes.
     */
    private float scale = 1.0f;

    private float watermarkWidth;
    private float watermarkHeight;

    public WaterMarkItem() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Returns false, leaving matrix and the points untouched, when decoding fails.
     */
    public final boolean loadWatermark() {
        boolean result = true;
        watermarkBitmap = BitmapUtils.decodeResource(context.getResources(), R.drawable.watermark);
        if (BitmapUtils.isValid(watermarkBitmap)) {
            // 根据在控件中的大小计算初始化缩放系数
            this.scale = (float) DimensionUtils.dp2px(context, 89.5f)
                    / (float) this.watermarkBitmap.getWidth();
            this.watermarkWidth = this.watermarkBitmap.getWidth();
            this.watermarkHeight = this.watermarkBitmap.getHeight();

            matrix.reset();
            // Offsets put the scaled bitmap's bottom-right corner 6dp inside the view's; e.g. a
            // 1080px-wide view, a 400px bitmap at scale 0.5 and 6dp of 18px give dx = 1080 - 200 -
            // 18 = 862.
            float dx = viewWidth - this.watermarkWidth * this.scale -
                    DimensionUtils.dp2px(context, 6.0f);
            float dy = viewHeight - this.watermarkHeight * this.scale -
                    DimensionUtils.dp2px(context, 6.0f);

            // Scaling first and translating after keeps dx and dy in view pixels, so the bitmap
            // origin lands exactly at (dx, dy).
            matrix.postScale(this.scale, this.scale);
            matrix.postTranslate(dx, dy);


            // 如果之前关键点不为0，说明之前编辑过
            final float oldDisX = originalPoints[2] - originalPoints[0];
            // The previous span in bitmap space (TR.x - TL.x and BR.y - TL.y) is captured before
            // originalPoints is rewritten below.
            final float oldDisY = originalPoints[5] - originalPoints[1];

            final float pointsWidth = this.watermarkWidth;
            final float pointsHeight = this.watermarkHeight;
            // Points start at the origin in bitmap space: TL (0,0), TR (w,0), BR (w,h), BL (0,h),
            // centre (w/2,h/2).
            originalPoints[0] = 0f;
            originalPoints[1] = 0f;
            originalPoints[2] = originalPoints[0] + pointsWidth;
            originalPoints[3] = 0f;
            originalPoints[4] = originalPoints[0] + pointsWidth;
            originalPoints[5] = originalPoints[1] + pointsHeight;
            originalPoints[6] = 0f;
            originalPoints[7] = originalPoints[1] + pointsHeight;
            originalPoints[8] = originalPoints[0]
                    + pointsWidth / 2;
            originalPoints[9] = originalPoints[1]
                    + pointsHeight / 2;

            // With an earlier span, the bitmap is shifted by half the size difference so its
            // centre stays where the old one was; old 400x200 and new 300x100 shift by (50,50).
            if ((oldDisX != 0) && (oldDisY != 0)) {
                final float centerToLeft = (oldDisX - pointsWidth) / 2;
                final float centerToTop = (oldDisY - pointsHeight) / 2;
                // preTranslate works in bitmap units, so the shift is multiplied by scale before
                // the bottom-right translation applies.
                matrix.preTranslate(centerToLeft, centerToTop);
            }
            // The view-space copies read by getBounds are refreshed from the new matrix.
            matrix.mapPoints(mappedPoints, originalPoints);
        } else {
            LogUtils.e("WaterMarkItem", "Load Water Mark Failed!");
            result = false;
        }
        return result;
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.save();
        // A copy keeps the per-frame flip from building up in matrix.
        Matrix temp = new Matrix(this.matrix);
        float scaleX = this.flipX ? -1f : 1f;
        float scaleY = this.flipY ? -1f : 1f;
        // Mirroring about the bitmap centre flips the image in place instead of moving it off its
        // position.
        temp.preScale(scaleX, scaleY, originalPoints[8], originalPoints[9]);

        canvas.concat(temp);
        canvas.setDrawFilter(drawFilter);
        if (BitmapUtils.isValid(watermarkBitmap)) {
            canvas.drawBitmap(watermarkBitmap, 0, 0, paint);
        }
        canvas.restore();
    }

    @Override
    public final void save(Bitmap saveBmp) {
        TraceUtils.trace("WaterMarkItem/Save");
        final int bitmapWidth = saveBmp.getWidth();
        final int bitmapHeight = saveBmp.getHeight();
        Canvas saveCanvas = new Canvas(saveBmp);

        // Same flip as draw, so the export matches the preview before view-to-output mapping.
        Matrix temp = new Matrix(this.matrix);
        float scaleX = this.flipX ? -1f : 1f;
        float scaleY = this.flipY ? -1f : 1f;
        temp.preScale(scaleX, scaleY, originalPoints[8], originalPoints[9]);

        float bitmapScale = 1.0f;
        float viewScale = (float) viewWidth / viewHeight;
        float transY = 0.0f;
        float transX = 0.0f;

        // The output's longer side picks the scale, and the other axis is shifted by half the gap
        // between the scaled view extent and the output; e.g. a 1000x750 view on a 2000x1200
        // output gives bitmapScale 2, scaled view height 1500, transY = -(1500 - 1200) / 2 = -150.
        if (bitmapWidth > bitmapHeight) {
            bitmapScale = bitmapWidth / (float) viewWidth;
            temp.postScale(bitmapScale, bitmapScale, 0, 0);
            transY = -(bitmapWidth / viewScale - bitmapHeight) / 2;
        } else {
            bitmapScale = bitmapHeight / (float) viewHeight;
            temp.postScale(bitmapScale, bitmapScale, 0, 0);
            transX = -(viewScale * bitmapHeight - bitmapWidth) / 2;
        }
        // Post-applied, so the shift is in output pixels after scaling.
        temp.postTranslate(transX, transY);

        // 保存图层
        int saveCanvasState = saveCanvas.saveLayer(0, 0, saveCanvas.getWidth(),
                saveCanvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // 填充透明色
        saveCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // setMatrix replaces the fresh canvas's identity matrix with the full view-to-output
        // transform.
        saveCanvas.setMatrix(temp);

        saveCanvas.setDrawFilter(drawFilter);
        if (BitmapUtils.isValid(watermarkBitmap)) {
            saveCanvas.drawBitmap(watermarkBitmap, 0, 0, paint);
        }
        // Restoring composites the layer, cleared to transparent and holding only the watermark,
        // over the existing pixels of saveBmp.
        saveCanvas.restoreToCount(saveCanvasState);

    }

    @Override
    public final RectF getBounds() {
        final float centerX = getCenterX();
        final float centerY = getCenterY();
        // abs keeps width and height positive if the mapping reverses an axis; the box is then
        // centred on getCenterX/getCenterY.
        final float width = Math.abs(mappedPoints[2] - mappedPoints[0]);
        final float height = Math.abs(mappedPoints[5] - mappedPoints[3]);
        return new RectF(centerX - width / 2, centerY - height / 2, centerX
                + width / 2, centerY + height / 2);
    }

    @Override
    public final void release() {
        // Checking isRecycled and nulling the field lets release run more than once.
        if (watermarkBitmap != null && !watermarkBitmap.isRecycled()) {
            watermarkBitmap.recycle();
            watermarkBitmap = null;
        }
    }

    public final float getScale() {
        return scale;
    }

    @Override
    public final void resetTransform() {
        if (adjustMatrix != null && !adjustMatrix.isIdentity() && matrix != null) {
            Matrix currentWaterMarkMatrix = new Matrix();
            // If inversion fails, Matrix.invert leaves currentWaterMarkMatrix as identity, so the
            // post-concat changes nothing; the log records which case occurred.
            final boolean success = adjustMatrix.invert(currentWaterMarkMatrix);
            LogUtils.e("WaterMarkItem", "mAdjustMatrix.invert result=" + success);
            matrix.postConcat(currentWaterMarkMatrix);
            // Points are remapped before adjustMatrix is reset and the base reset runs, so they
            // match the undone matrix.
            matrix.mapPoints(mappedPoints, originalPoints);
            adjustMatrix.reset();
        }
        super.resetTransform();
    }
}
