/*
 * Holds a sticker bitmap that is warped by four movable corners and drawn through a 5x5 bitmap
 * mesh, plus freehand strokes painted over it by touch. Every geometry change (rotate, scaleAt,
 * scale, translate, concatMatrix) first posts onto textureMatrix. syncPoints then maps srcPoints
 * into corners and updateMesh rebuilds meshVerts, and the same transform is posted onto each
 * stroke's own matrix in both strokes and undoStrokes so the strokes stay attached.
 * onCornersChanged runs the other way, solving textureMatrix from corners after they were edited
 * directly. draw paints the mesh and strokes on screen, save repeats that into an output bitmap
 * scaled from the view size, and startDraw, drawTo and finishDraw build strokes from touch points
 * shifted up by touchOffsetY.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.net.Uri;

import com.jalralin.baseutils.utils.AngleUtils;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.TraceUtils;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.photoproc.adjust.BitmapLoader;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class EffectTextItem extends BaseTimedGraphicItem {
    /**
     * srcPoints and corners hold four corners as x,y pairs in slots 0-7 and the center in slots
     * 8-9. corners are srcPoints mapped through textureMatrix. The mesh stretches the bitmap's
     * top edge from corner 0 to corner 1 and its bottom edge from corner 3 to corner 2.
     */
    public float[] srcPoints;
    public float[] corners;
    /**
     * Maps srcPoints onto corners; every transform method posts onto it before calling syncPoints,
     * so corners and the mesh are always derived from it.
     */
    protected Matrix textureMatrix;
    private Bitmap eraserBitmap;
    private float alpha;
    private Paint paint;
    private Bitmap scaleHandleBitmap;
    private RectF edgeRectLeft;
    private RectF edgeRectTop;
    private RectF edgeRectRight;
    private RectF edgeRectBottom;
    private RectF cornerRect0;
    private RectF cornerRect1;
    private RectF cornerRect2;
    private RectF cornerRect3;
    private boolean isScalingHandle;
    private boolean isRotatingHandle;
    private boolean isCircleMode;
    /**
     * Mirror state captured when onCornersChanged last solved textureMatrix; syncPoints compares
     * it with isMirrored() to decide whether mapped corners need swapping.
     */
    private boolean mSavedFlipped;
    private boolean isInverted;
    /**
     * saveState applies this matrix's inverse to the texture and strokes, then resets it to
     * identity.
     */
    private Matrix adjustMatrix;
    /**
     * Strokes are drawn in list order, and the last entry is the one drawTo and finishDraw extend.
     */
    private List<StrokePath> strokes;
    /**
     * Receives every transform that strokes receive, so its entries stay aligned with the item;
     * drawTo empties it.
     */
    private List<StrokePath> undoStrokes;
    /**
     * Set when a drawTo point falls outside the item, so the next inside point opens a fresh
     * stroke instead of joining the two inside stretches across the gap.
     */
    private boolean needNewStroke;
    private int gridCols;
    private int gridRows;
    private int gridPointCount;
    private float[] meshVerts;
    private Uri stickerUri;
    private PointF touchPoint;
    private int circleRadius;
    private float strokeWidth;
    private float touchOffsetY;
    private boolean selected;
    private boolean hidden;
    private boolean pressed;
    private boolean touchable = true;
    private boolean drawMode;

    public EffectTextItem() {
        alpha = 1.0f;
        edgeRectLeft = new RectF();
        edgeRectTop = new RectF();
        edgeRectRight = new RectF();
        edgeRectBottom = new RectF();
        cornerRect0 = new RectF();
        cornerRect1 = new RectF();
        cornerRect2 = new RectF();
        cornerRect3 = new RectF();
        isScalingHandle = false;
        isRotatingHandle = false;
        isCircleMode = false;
        mSavedFlipped = false;
        isInverted = false;
        adjustMatrix = new Matrix();
        strokes = new ArrayList<>();
        undoStrokes = new ArrayList<>();
        srcPoints = new float[10];
        corners = new float[10];
        textureMatrix = new Matrix();
        gridCols = 5;
        gridRows = 5;
        // With 5 columns and 5 rows this gives 6 * 6 = 36 grid points, so meshVerts holds 72
        // floats as x,y pairs, row by row.
        gridPointCount = (gridCols + 1) * (gridRows + 1);
        meshVerts = new float[gridPointCount * 2];
        paint = new Paint(3);
        paint.setColor(-13329665);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // Radius of the dots drawn at the four corners in circle mode.
        circleRadius = DimensionUtils.dpToPx(context, 6.0f);
        // Width in pixels (37.5) handed to each new StrokePath.
        strokeWidth = 1200f / 32f;
        // Draw points are placed this far above the finger, so the drawing point is not hidden
        // under it.
        touchOffsetY = DimensionUtils.dpToPx(context, 25.0f);

        scaleHandleBitmap = BitmapUtils.decodeResource(context.getResources(), R.drawable.handle_scale);
        eraserBitmap = BitmapUtils.decodeResource(context.getResources(), R.drawable.icon_eraser_point);
    }

    public final Matrix getTextureMatrix() {
        return textureMatrix;
    }

    public final boolean isOnTop() {
        return selected && !hidden;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public final void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public final boolean isSelectionLocked() {
        return !touchable;
    }

    public final boolean isDrawMode() {
        return drawMode;
    }

    public final Uri getStickerUri() {
        return stickerUri;
    }

    public final Matrix getAdjustMatrix() {
        return adjustMatrix;
    }

    /**
     * Reads the same isInverted flag that blocks isAdjustable and the adjust-matrix undo in
     * saveState.
     */
    public final boolean isEdgeLocked() {
        return isInverted;
    }

    /**
     * A handle-sized rect centred on the midpoint of corners 3 and 0. Example: corners 0 at (0,0)
     * and 3 at (0,50) with a 20x20 handle give (-10,15,10,35). The same RectF instance is reused,
     * so a caller holding one sees it change on the next call.
     */
    public final RectF getLeftEdgeRect() {
        float l = (corners[6] + corners[0]) / 2 - scaleHandleBitmap.getWidth() / 2f;
        float t = (corners[7] + corners[1]) / 2 - scaleHandleBitmap.getHeight() / 2f;
        edgeRectLeft.set(l, t, l + scaleHandleBitmap.getWidth(), t + scaleHandleBitmap.getHeight());
        return edgeRectLeft;
    }

    /**
     * Same layout as getLeftEdgeRect, centred on the midpoint of corners 0 and 1; the next two use
     * corners 1-2 and 3-2.
     */
    public final RectF getTopEdgeRect() {
        float l = (corners[0] + corners[2]) / 2 - scaleHandleBitmap.getWidth() / 2f;
        float t = (corners[1] + corners[3]) / 2 - scaleHandleBitmap.getHeight() / 2f;
        edgeRectTop.set(l, t, l + scaleHandleBitmap.getWidth(), t + scaleHandleBitmap.getHeight());
        return edgeRectTop;
    }

    public final RectF getRightEdgeRect() {
        float l = (corners[2] + corners[4]) / 2 - scaleHandleBitmap.getWidth() / 2f;
        float t = (corners[3] + corners[5]) / 2 - scaleHandleBitmap.getHeight() / 2f;
        edgeRectRight.set(l, t, l + scaleHandleBitmap.getWidth(), t + scaleHandleBitmap.getHeight());
        return edgeRectRight;
    }

    public final RectF getBottomEdgeRect() {
        float l = (corners[6] + corners[4]) / 2 - scaleHandleBitmap.getWidth() / 2f;
        float t = (corners[7] + corners[5]) / 2 - scaleHandleBitmap.getHeight() / 2f;
        edgeRectBottom.set(l, t, l + scaleHandleBitmap.getWidth(), t + scaleHandleBitmap.getHeight());
        return edgeRectBottom;
    }

    /**
     * Corner rects are centred on the corner point itself; each method reuses its own RectF.
     */
    public final RectF getTopLeftRect() {
        float l = corners[0] - scaleHandleBitmap.getWidth() / 2f;
        float t = corners[1] - scaleHandleBitmap.getHeight() / 2f;
        cornerRect0.set(l, t, l + scaleHandleBitmap.getWidth(), t + scaleHandleBitmap.getHeight());
        return cornerRect0;
    }

    public final RectF getTopRightRect() {
        float l = corners[2] - scaleHandleBitmap.getWidth() / 2f;
        float t = corners[3] - scaleHandleBitmap.getHeight() / 2f;
        cornerRect1.set(l, t, l + scaleHandleBitmap.getWidth(), t + scaleHandleBitmap.getHeight());
        return cornerRect1;
    }

    public final RectF getBottomRightRect() {
        float l = corners[4] - scaleHandleBitmap.getWidth() / 2f;
        float t = corners[5] - scaleHandleBitmap.getHeight() / 2f;
        cornerRect2.set(l, t, l + scaleHandleBitmap.getWidth(), t + scaleHandleBitmap.getHeight());
        return cornerRect2;
    }

    public final RectF getBottomLeftRect() {
        float l = corners[6] - scaleHandleBitmap.getWidth() / 2f;
        float t = corners[7] - scaleHandleBitmap.getHeight() / 2f;
        cornerRect3.set(l, t, l + scaleHandleBitmap.getWidth(), t + scaleHandleBitmap.getHeight());
        return cornerRect3;
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.save();
        canvas.setDrawFilter(drawFilter);

        // The bitmap is fetched by URI on every draw; if it is not valid the mesh is skipped, but
        // the strokes are still painted.
        Bitmap bitmap = BitmapLoader.getBitmap(context, stickerUri);
        if (BitmapUtils.isValid(bitmap)) {
            paint.setAlpha((int) (alpha * 255));
            // drawBitmapMesh splits the bitmap into gridCols x gridRows cells and pins each grid
            // point to the matching meshVerts point, so the image follows the four corners,
            // including non-rectangular shapes.
            canvas.drawBitmapMesh(bitmap, gridCols, gridRows, meshVerts, 0, null, 0, paint);
        }

        for (StrokePath path : strokes) {
            // setMatrix replaces the canvas matrix rather than concatenating, so each stroke is
            // drawn with its own matrix alone; restore below brings back the earlier canvas state.
            canvas.setMatrix(path.getMatrix());
            drawStroke(canvas, path);
        }

        canvas.restore();
    }

    public final void drawContent(Canvas canvas) {
        if (touchPoint != null && BitmapUtils.isValid(eraserBitmap)) {
            paint.setAlpha(255);
            // The halves are integer divisions, so for an odd-sized icon the offset rounds down.
            float l = touchPoint.x - eraserBitmap.getWidth() / 2;
            float t = touchPoint.y - eraserBitmap.getHeight() / 2;
            canvas.drawBitmap(eraserBitmap, l, t, paint);
        }
    }

    @Override
    public final void onDrawBorder(Canvas canvas) {
        // Nothing is drawn unless visible is set.
        if (!visible)
            return;
        canvas.save();
        canvas.setDrawFilter(drawFilter);

        paint.setAlpha(255);
        paint.setStrokeWidth(boundWidth);
        // Outline runs corner 0 to 1 to 2 to 3 and back to 0.
        canvas.drawLine(corners[0], corners[1], corners[2], corners[3], paint);
        canvas.drawLine(corners[2], corners[3], corners[4], corners[5], paint);
        canvas.drawLine(corners[4], corners[5], corners[6], corners[7], paint);
        canvas.drawLine(corners[6], corners[7], corners[0], corners[1], paint);
        // Handles are hidden while isScalingHandle or isRotatingHandle is set.
        if (BitmapUtils.isValid(scaleHandleBitmap) && (!isScalingHandle) && (!isRotatingHandle)) {
            if (isCircleMode) {
                canvas.drawCircle(corners[0], corners[1], circleRadius, paint);
                canvas.drawCircle(corners[2], corners[3], circleRadius, paint);
                canvas.drawCircle(corners[4], corners[5], circleRadius, paint);
                canvas.drawCircle(corners[6], corners[7], circleRadius, paint);
            } else {
                // Handles sit at the same edge midpoints, in the same order, as getLeftEdgeRect,
                // getTopEdgeRect, getRightEdgeRect and getBottomEdgeRect, so hit rects match what
                // is drawn.
                canvas.drawBitmap(scaleHandleBitmap,
                        (corners[6] + corners[0]) / 2 - scaleHandleBitmap.getWidth() / 2f,
                        (corners[7] + corners[1]) / 2 - scaleHandleBitmap.getHeight() / 2f, null);
                canvas.drawBitmap(scaleHandleBitmap,
                        (corners[0] + corners[2]) / 2 - scaleHandleBitmap.getWidth() / 2f,
                        (corners[1] + corners[3]) / 2 - scaleHandleBitmap.getHeight() / 2f, null);
                canvas.drawBitmap(scaleHandleBitmap,
                        (corners[2] + corners[4]) / 2 - scaleHandleBitmap.getWidth() / 2f,
                        (corners[3] + corners[5]) / 2 - scaleHandleBitmap.getHeight() / 2f, null);
                canvas.drawBitmap(scaleHandleBitmap,
                        (corners[6] + corners[4]) / 2 - scaleHandleBitmap.getWidth() / 2f,
                        (corners[7] + corners[5]) / 2 - scaleHandleBitmap.getHeight() / 2f, null);
            }
        }
        canvas.restore();
    }

    @Override
    public final void save(Bitmap bm) throws FileNotFoundException {
        TraceUtils.trace("EffectTextItem/Save");
        final int w = bm.getWidth();
        final int h = bm.getHeight();

        Canvas canvas = new Canvas(bm);
        Matrix matrix = new Matrix();

        float scale;
        float dx = 0;
        float dy = 0;
        // The view is scaled to fill the output along its longer side and centred along the other.
        // Example: a 1000x800 view (ratio 1.25) and a 2000x1000 bitmap give scale 2 and dy =
        // -(1600 - 1000) / 2 = -300. A 1000x2000 bitmap gives scale 2.5 and dx = -(2500 - 1000) /
        // 2 = -750.
        float dstImageRatio = viewWidth / (float) viewHeight;
        if (w > h) {
            scale = w / (float) viewWidth;
            matrix.postScale(scale, scale, 0, 0);
            dy = -(w / dstImageRatio - h) / 2;
        } else {
            scale = h / (float) viewHeight;
            matrix.postScale(scale, scale, 0, 0);
            dx = -(h * dstImageRatio - w) / 2;
        }

        matrix.postTranslate(dx, dy);

        // Drawing into an offscreen layer lets the strokes' MULTIPLY transfer mode combine with
        // the sticker pixels in that layer, not with what bm already holds; restoreToCount then
        // composites the layer onto bm.
        int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG
                | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.concat(matrix);

        canvas.setDrawFilter(drawFilter);

        // Unlike draw, a sticker that cannot be loaded aborts the save with FileNotFoundException.
        Bitmap bitmap = BitmapLoader.getBitmap(context, stickerUri);
        if (BitmapUtils.isValid(bitmap)) {
            paint.setAlpha((int) (alpha * 255));
            canvas.drawBitmapMesh(bitmap, gridCols, gridRows, meshVerts, 0, null, 0, paint);
        } else {
            throw new FileNotFoundException("reload sticker failed");
        }

        for (StrokePath path : strokes) {
            // setMatrix would drop the matrix concatenated above, so the same view-to-output scale
            // and offset are folded into a copy of each stroke's matrix, leaving the stroke's own
            // matrix unchanged.
            Matrix resMatrix = new Matrix(path.getMatrix());
            resMatrix.postScale(scale, scale);
            resMatrix.postTranslate(dx, dy);
            canvas.setMatrix(resMatrix);
            drawStroke(canvas, path);
        }

        canvas.restoreToCount(sc);
    }

    @Override
    public final PointF getCenter() {
        // Slots 8 and 9 hold the mean of the four corners, as recomputed by syncPoints and flip.
        return new PointF(corners[8], corners[9]);
    }

    @Override
    public final float getCenterX() {
        return corners[8];
    }

    @Override
    public final float getCenterY() {
        return corners[9];
    }

    @Override
    public final int getWidth() {
        // Size is the untransformed edge length times scale, and only the uniform scale() updates
        // scale.
        return (int) (AngleUtils.distance(srcPoints[0], srcPoints[1], srcPoints[2], srcPoints[3]) * scale);
    }

    @Override
    public final int getHeight() {
        // Height is the untransformed right edge, from corner 1 to corner 2, times scale.
        return (int) (AngleUtils.distance(srcPoints[2], srcPoints[3], srcPoints[4], srcPoints[5]) * scale);
    }

    /**
     * Axis-aligned box around the centre, using the x spread of the top edge and the y spread of
     * the right edge. Example: corners (0,0),(100,0),(100,50),(0,50) give w 100, h 50 and centre
     * (50,25), so (0,0,100,50).
     */
    @Override
    public final RectF getBounds() {
        float cx = corners[8];
        float cy = corners[9];
        float w = Math.abs(corners[2] - corners[0]);
        float h = Math.abs(corners[5] - corners[3]);

        return new RectF(cx - w / 2f, cy - h / 2f, cx + w / 2f, cy + h / 2f);
    }

    @Override
    public final void release() {
        synchronized (EmojiItem.class) {
            return;
        }
    }

    @Override
    public final boolean isAdjustable() {
        // isInverted blocks adjustment even while isEditable is set.
        return isEditable && !isInverted;
    }

    @Override
    public final void saveState() {
        // A pending adjustment is undone on texture and strokes before saving, so the stored
        // texture matrix excludes it.
        if (!isInverted && adjustMatrix != null && !adjustMatrix.isIdentity() && textureMatrix != null) {
            Matrix newAdjustMatrix = new Matrix();
            // The invert call sits inside the log message, so removing this log line would also
            // remove the inversion that concatMatrix needs.
            LogUtils.e("EffectTextureItem", "mAdjustMatrix.invert result=" + adjustMatrix.invert(newAdjustMatrix));
            concatMatrix(newAdjustMatrix);
            adjustMatrix.reset();
        }
        super.saveState();
        if (stickerUri != null) {
            stateBundle.putString("StickerPath", stickerUri.toString());
        }
        float[] values = new float[9];
        textureMatrix.getValues(values);
        // Stored as text from Arrays.toString, for example "[1.0, 0.0, 0.0, ...]" with all nine
        // values.
        stateBundle.putString("mTextureMatrix", Arrays.toString(values));
    }

    /**
     * Offsets the caller's PointF in place, stores that same object as touchPoint and passes it
     * into the stroke, so callers should hand over a fresh point on each call.
     */
    public final synchronized void drawTo(PointF point) {
        point.offset(0, -touchOffsetY);
        touchPoint = point;
        if (containsPoint(point.x, point.y)) {
            // An inside point after an outside one starts a new StrokePath, and the point then
            // becomes that stroke's first entry.
            if (needNewStroke) {
                StrokePath newPath = new StrokePath(strokeWidth);
                strokes.add(newPath);
            }
            if (getCurrentStroke() != null) {
                getCurrentStroke().addPoint(point);
            } else {
                // Reached only when there are no strokes at all. startDraw records no point, so
                // its stroke stays empty until a later call adds one.
                startDraw(point.x, point.y + touchOffsetY);
            }
            needNewStroke = false;
        } else {
            needNewStroke = true;
        }
        // Any new drawing discards undoStrokes.
        if (!undoStrokes.isEmpty())
            undoStrokes.clear();
    }

    /**
     * Also offsets the caller's PointF in place. Clearing touchPoint stops drawContent from
     * showing the eraser icon.
     */
    public final synchronized void finishDraw(PointF point) {
        point.offset(0, -touchOffsetY);
        touchPoint = null;
        StrokePath currentStroke = getCurrentStroke();
        // The last point is added only to a stroke that already has points.
        if (containsPoint(point.x, point.y) && currentStroke != null && currentStroke.size() > 0) {
            currentStroke.addPoint(point);
        }
        // Drops a stroke with no recorded points, such as one opened by startDraw and never
        // extended.
        if (currentStroke != null && currentStroke.size() == 0) {
            strokes.remove(currentStroke);
        }
    }

    /**
     * The new path is kept only when the shifted point lies inside the item; moveTo adds nothing
     * to the point list, so size() stays 0.
     */
    public final void startDraw(float x, float y) {
        StrokePath newPath = new StrokePath(strokeWidth);

        // y is shifted by touchOffsetY here, so callers pass the touch point as it came.
        y -= touchOffsetY;
        if (containsPoint(x, y)) {
            newPath.moveTo(x, y);
            strokes.add(newPath);
        }
    }

    /**
     * Returns the last stroke, or null when there are none.
     */
    private StrokePath getCurrentStroke() {
        if (this.strokes.size() > 0) {
            return this.strokes.get(this.strokes.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * Strokes with two or more points get round end dots and then the stroked path; a single-point
     * stroke gets only a dot. The paint style is switched on the stroke's own Paint, so it
     * persists between calls.
     */
    private static void drawStroke(Canvas canvas, StrokePath strokePath) {
        ArrayList<PointF> points = strokePath.getPoints();
        Paint paint = strokePath.getPaint();
        if (points.size() > 1) {
            PointF point = points.get(0);
            //画起始点
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(point.x, point.y, paint.getStrokeWidth() / 2, paint);
            //画结束点
            PointF endPoint = points.get(points.size() - 1);
            // The path's last quadTo ends halfway between the last two samples (see
            // StrokePath.addPoint), so the end dot is placed there, not on the last sample.
            PointF secondEndPoint = points.get(points.size() - 2);
            canvas.drawCircle((endPoint.x + secondEndPoint.x) / 2, (endPoint.y + secondEndPoint.y) / 2,
                    paint.getStrokeWidth() / 2, paint);
            //画外框
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(strokePath, paint);
        } else if (points.size() == 1) {
            PointF point = points.get(0);
            //画起始点
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(point.x, point.y, paint.getStrokeWidth() / 2, paint);
            //画外框
            canvas.drawPath(strokePath, paint);
        }
    }

    @Override
    public final void flip(boolean vertical) {
        // Swapping corners 0 with 1 and 3 with 2 moves the mesh's left edge onto the old right
        // edge, so the bitmap is drawn mirrored while the shape stays in place.
        super.flip(vertical);
        float[] oldDstPoints = corners.clone();
        corners[0] = oldDstPoints[2];
        corners[1] = oldDstPoints[3];
        corners[2] = oldDstPoints[0];
        corners[3] = oldDstPoints[1];
        corners[4] = oldDstPoints[6];
        corners[5] = oldDstPoints[7];
        corners[6] = oldDstPoints[4];
        corners[7] = oldDstPoints[5];
        // The centre is recomputed here because the swap reorders the corners.
        corners[8] = (corners[0] + corners[2] + corners[4] + corners[6]) / 4;
        corners[9] = (corners[1] + corners[3] + corners[5] + corners[7]) / 4;
        updateMesh();

        for (StrokePath path : strokes) {
            // Strokes are mirrored left to right about the new centre.
            path.getMatrix().postScale(-1, 1, corners[8], corners[9]);
        }

        for (StrokePath path : undoStrokes) {
            path.getMatrix().postScale(-1, 1, corners[8], corners[9]);
        }
    }

    @Override
    public final void rotate(float deg, float px, float py) {
        // The texture is updated first so corners and mesh are current; each stroke then gets the
        // same rotation about the same pivot.
        textureMatrix.postRotate(deg, px, py);
        syncPoints();

        for (StrokePath path : strokes) {
            path.getMatrix().postRotate(deg, px, py);
        }

        for (StrokePath path : undoStrokes) {
            path.getMatrix().postRotate(deg, px, py);
        }
    }

    @Override
    public final void scaleAt(float s, float px, float py) {
        // scale accumulates by multiplication, for example two calls with s = 2 take it from 1 to
        // 4, and getWidth and getHeight read it.
        scale = scale * s;
        textureMatrix.postScale(s, s, px, py);
        syncPoints();

        for (StrokePath path : strokes) {
            path.getMatrix().postScale(s, s, px, py);
        }

        for (StrokePath path : undoStrokes) {
            path.getMatrix().postScale(s, s, px, py);
        }
    }

    /**
     * Unlike scale(float, float, float), this leaves scale unchanged.
     */
    public final void scale(float sx, float sy, float px, float py) {
        textureMatrix.postScale(sx, sy, px, py);
        syncPoints();

        for (StrokePath path : strokes) {
            path.getMatrix().postScale(sx, sy, px, py);
        }

        for (StrokePath path : undoStrokes) {
            path.getMatrix().postScale(sx, sy, px, py);
        }
    }

    @Override
    public final void translate(float dx, float dy) {
        textureMatrix.postTranslate(dx, dy);
        syncPoints();

        for (StrokePath path : strokes) {
            path.getMatrix().postTranslate(dx, dy);
        }

        for (StrokePath path : undoStrokes) {
            path.getMatrix().postTranslate(dx, dy);
        }
    }

    /**
     * Applies an arbitrary matrix the same way as the other transforms; saveState uses it to
     * remove the adjust matrix.
     */
    private void concatMatrix(Matrix matrix) {
        textureMatrix.postConcat(matrix);
        syncPoints();

        for (StrokePath path : strokes) {
            path.getMatrix().postConcat(matrix);
        }

        for (StrokePath path : undoStrokes) {
            path.getMatrix().postConcat(matrix);
        }
    }

    public final void onCornersChanged() {
        // setPolyToPoly with four point pairs solves a possibly perspective matrix that sends the
        // four srcPoints corners exactly onto corners; slots 8 and 9 are not used here.
        textureMatrix.setPolyToPoly(srcPoints, 0, corners, 0, 4);
        mSavedFlipped = isMirrored();
        updateMesh();
    }

    private void syncPoints() {
        // mapPoints maps all five points, including the centre slot, which is overwritten below.
        textureMatrix.mapPoints(corners, srcPoints);
        // mapPoints yields unswapped corners. While the flip state differs from the one recorded
        // in onCornersChanged, the same swap as flip() is reapplied.
        if (mSavedFlipped ^ isMirrored()) {
            float[] oldDstPoints = corners.clone();
            corners[0] = oldDstPoints[2];
            corners[1] = oldDstPoints[3];
            corners[2] = oldDstPoints[0];
            corners[3] = oldDstPoints[1];
            corners[4] = oldDstPoints[6];
            corners[5] = oldDstPoints[7];
            corners[6] = oldDstPoints[4];
            corners[7] = oldDstPoints[5];
        }
        // The centre is the mean of the four corners, not the mapped source centre.
        corners[8] = (corners[0] + corners[2] + corners[4] + corners[6]) / 4;
        corners[9] = (corners[1] + corners[3] + corners[5] + corners[7]) / 4;
        updateMesh();
    }

    // Interpolates the left and right edge vertices first, then fills each row between them.
    private void updateMesh() {
        int index = 0;
        for (int i = 0; i < gridRows + 1; i++) {
            for (int j = 0; j < gridCols + 1; j++) {
                if (index % (gridCols + 1) == 0) {
                    index = (gridCols + 1) * i;
                    // Left column, row i: corner 0 moved i/5 of the way to corner 3. Example:
                    // corner 0 at (0,0) and corner 3 at (0,100) put row 2 at y = 40. Because i
                    // never exceeds gridRows, i % (gridRows + 1) is just i.
                    meshVerts[index * 2] = corners[0] + (corners[6] - corners[0]) / gridRows
                            * (i % (gridRows + 1));
                    meshVerts[index * 2 + 1] = corners[1] + (corners[7] - corners[1]) / gridRows
                            * (i % (gridRows + 1));
                } else if (index % (gridCols + 1) == gridCols) {
                    // Right column, row i: corner 1 moved i/rows of the way to corner 2.
                    index = (gridCols + 1) * i + gridCols;
                    meshVerts[index * 2] = corners[2] + (corners[4] - corners[2]) / gridRows
                            * (i % (gridRows + 1));
                    meshVerts[index * 2 + 1] = corners[3] + (corners[5] - corners[3]) / gridRows
                            * (i % (gridRows + 1));
                }

                index++;
            }
        }

        float[] edgePoints = new float[4];
        index = 0;

        for (int i = 0; i < gridRows + 1; i++) {
            // Row endpoints are read from the first pass, so that pass must finish before this
            // one.
            edgePoints[0] = meshVerts[(gridCols + 1) * i * 2];
            edgePoints[1] = meshVerts[(gridCols + 1) * i * 2 + 1];
            edgePoints[2] = meshVerts[((gridCols + 1) * i + gridCols) * 2];
            edgePoints[3] = meshVerts[((gridCols + 1) * i + gridCols) * 2 + 1];

            for (int j = 0; j < gridCols + 1; j++) {
                if (!(index % (gridCols + 1) == 0) && !(index % (gridCols + 1) == gridCols)) {
                    // Interior column j sits j/5 of the way along its row. Example: row endpoints
                    // at x 0 and 200 put column 3 at x = 120.
                    meshVerts[index * 2] = edgePoints[0] + (edgePoints[2] - edgePoints[0]) / gridCols
                            * (j % (gridCols + 1));
                    meshVerts[index * 2 + 1] = edgePoints[1] + (edgePoints[3] - edgePoints[1]) / gridCols
                            * (j % (gridCols + 1));

                    index++;
                } else {
                    index++;
                }
            }
        }
    }

    // Even-odd ray casting over the four corner points.
    @Override
    public final boolean containsPoint(float px, float py) {
        float[] poly = new float[8];
        System.arraycopy(corners, 0, poly, 0, 8);

        boolean isInside = false;
        // Visits edges 0-1, 1-2, 2-3 and 3-0; j wraps from slot 6 back to slot 0.
        for (int i = 0; i < 7; i += 2) {
            final int j = i + 2 > 6 ? 0 : i + 2;
            final float ix = poly[i];
            final float iy = poly[i + 1];
            final float jx = poly[j];
            final float jy = poly[j + 1];
            if ((ix == px && iy == py) || (jx == px && jy == py)) {
                // on one of the points of the poly
                return true;
            }
            // The half-open test counts a vertex lying exactly at py for only one of its two
            // edges. It also guarantees jy differs from iy, so the division below never divides by
            // zero.
            if ((iy < py && jy >= py) || (iy >= py && jy < py)) {
                final float crossX = (jx - ix) * (py - iy) / (jy - iy) + ix;
                if (crossX == px) {
                    // on an edge of the poly
                    return true;
                }
                // Counts crossings to the right of the point. Example: square (0,0),(100,100) and
                // point (50,50): edge 1-2 crosses at x 100 and toggles, edge 3-0 crosses at x 0
                // and does not, and the horizontal edges fail the y test, so the point is inside.
                if (crossX > px) {
                    isInside = !isInside;
                }
            }
        }
        return isInside;
    }

    public final boolean isEditing() {
        return isScalingHandle;
    }

    public final boolean isMoving() {
        return isRotatingHandle;
    }

    public final boolean isCornerMode() {
        return isCircleMode;
    }
}
