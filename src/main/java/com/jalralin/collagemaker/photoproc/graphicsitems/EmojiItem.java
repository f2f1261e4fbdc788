/*
 * Places a sticker bitmap on the view, draws it on screen and renders it into an export bitmap.
 * loadSticker has to run first: it reads the bitmap through BitmapLoader and sets the inherited
 * scale, padding and matrix. It also fills originalPoints with the four padded corners and the
 * center, and maps them into mappedPoints. draw and save fetch the bitmap again by stickerUri on
 * each call and apply a copy of the same matrix, flipped about the center point. getBounds builds
 * its rectangle from mappedPoints, and saveState adds the URI string to the state bundle.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.TraceUtils;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.photoproc.adjust.BitmapLoader;

import java.util.Random;

public class EmojiItem extends BaseTimedGraphicItem {
    /**
     * The constructor sets this paint to a white fill, and draw, onDrawBorder and save all use it.
     * When the border is shown, draw switches it to stroke style with a width of boundWidth /
     * scale, and that setting stays on the paint for later calls.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    //sticker uri
    private Uri stickerUri;
    //Original width,height of bitmap
    private float bitmapWidth;
    /**
     * Unscaled pixel size of the loaded sticker, set by loadSticker and used to lay out the padded
     * box and the initial position.
     */
    private float bitmapHeight;

    public EmojiItem() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Load the sticker and initialize size, matrix, bounds
     *
     * @param uri sticker uri
     */
    public final boolean loadSticker(Uri uri) {
        boolean success = true;
        stickerUri = uri;

        Bitmap bitmap = BitmapLoader.getBitmap(context, stickerUri);
        if (BitmapUtils.isValid(bitmap)) {

            final String uriString = stickerUri.toString();
            // Initial scale factor
            scale = (float) (viewWidth * 0.35f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            // Padding is kept in bitmap units so it stays the same on screen once the matrix
            // scales by scale; padding 20 at scale 0.5 becomes 40. It is taken from the 5 dp on
            // screen each time, so loading again does not shrink it.
            padding = (int) (DimensionUtils.dpToPx(context, 5f) / scale);
            matrix.reset();
            // Corner-mark stickers are pinned to the top right. The translate puts the bitmap's
            // right edge at viewWidth, and scaling about (viewWidth, 0) keeps that edge fixed.
            // With viewWidth 1000, width 200 and scale 1.75, x 800 maps to 1000 - 350 = 650 and
            // the right edge stays at 1000.
            if (uriString.contains("right_top_corner_mark")) {
                matrix.postTranslate(this.viewWidth - bitmapWidth, 0);
                matrix.postScale((float) scale, (float) scale, this.viewWidth, 0);
            } else {
                // Any other sticker gets a random x within the horizontal space left over and is
                // centered vertically on a quarter of the view height. With viewWidth 1000 and a
                // scaled width of 350, x lies in [0, 650). nextInt needs a positive bound, so a
                // range of 0 throws IllegalArgumentException.
                int hSpaceRange = (int) Math.abs(viewWidth - bitmapWidth * scale);
                int translationX = new Random().nextInt(hSpaceRange);
                matrix.postScale((float) scale, (float) scale);
                matrix.postTranslate(translationX,
                        (float) (this.viewHeight / 4 - bitmapHeight * scale / 2.0f));
            }
            // Initialize points, matrix, bound
            final float beforeWidht = originalPoints[2] - originalPoints[0];
            final float beforHeight = originalPoints[5] - originalPoints[1];
            // The box extends padding + boundWidth beyond the bitmap on every side. With a bitmap
            // 200 wide, padding 10 and boundWidth 2, it runs from -12 to 212, which is 224 wide.
            // The points are stored as top-left, top-right, bottom-right, bottom-left, then the
            // center in slots 8 and 9.
            final float afterWidth = bitmapWidth + (padding + boundWidth) * 2;
            final float afterHeight = bitmapHeight + (padding + boundWidth) * 2;
            originalPoints[0] = -(padding + boundWidth);
            originalPoints[1] = -(padding + boundWidth);
            originalPoints[2] = originalPoints[0] + afterWidth;
            originalPoints[3] = -(padding + boundWidth);
            originalPoints[4] = originalPoints[0] + afterWidth;
            originalPoints[5] = originalPoints[1] + afterHeight;
            originalPoints[6] = -(padding + boundWidth);
            originalPoints[7] = originalPoints[1] + afterHeight;
            originalPoints[8] = originalPoints[0] + afterWidth / 2f;
            originalPoints[9] = originalPoints[1] + afterHeight / 2f;

            // When an earlier box exists, the content is shifted by half the size difference in
            // bitmap units so the new box is centered where the old one was. An old width of 224
            // and a new width of 124 give a shift of 50.
            if (beforeWidht != 0 && beforHeight != 0) {
                matrix.preTranslate((beforeWidht - afterWidth) / 2f,
                        (beforHeight - afterHeight) / 2f);
            }
            // The mapped screen positions are what getBounds reads.
            matrix.mapPoints(mappedPoints, originalPoints);

        } else {
            // On failure stickerUri still holds the new URI, so draw and save will try to load it
            // again and draw nothing if it stays invalid.
            LogUtils.e("EmojiItem", "Load Emoji Failed!");
            EventLogger.logEvent(context, "Error_Sticker", "LoadBitmapFailed");
            success = false;
        }
        return success;
    }

    public final Uri getStickerUri() {
        return stickerUri;
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.save();
        Matrix tempMatrix = new Matrix(matrix);
        // The flip goes on a copy, so the item's own matrix is never mirrored. It is centered on
        // the box center in bitmap coordinates, which keeps a flipped sticker in place.
        tempMatrix.preScale(flipX ? -1 : 1, flipY ? -1 : 1, originalPoints[8], originalPoints[9]);
        canvas.concat(tempMatrix);

        canvas.setDrawFilter(drawFilter);
        Bitmap bitmap = BitmapLoader.getBitmap(context, stickerUri);
        if (BitmapUtils.isValid(bitmap)) {
            if (showBorder) {
                paint.setStyle(Paint.Style.STROKE);
                // The width is divided by scale because the canvas matrix scales it back up, so
                // the stroke is boundWidth on screen. With boundWidth 4 and scale 2 the paint
                // width is 2.
                paint.setStrokeWidth((float) (boundWidth / scale));
            }
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
        canvas.restore();
    }

    @Override
    public final void onDrawBorder(Canvas canvas) {
        // The border is the rounded rectangle of the padded box (corners 0 and 4), drawn without
        // the flip. The corner radius is divided by scale for the same reason as the stroke width.
        if (showBorder) {
            canvas.save();
            canvas.concat(matrix);
            canvas.setDrawFilter(drawFilter);
            RectF centerRect = new RectF(originalPoints[0], originalPoints[1], originalPoints[4],
                    originalPoints[5]);
            canvas.drawRoundRect(centerRect, (float) (roundCornerWidth / scale),
                    (float) (roundCornerWidth / scale), paint);
            canvas.restore();
        }
    }

    @Override
    public final void save(Bitmap bitmap) {
        TraceUtils.trace("EmojiItem/Save");

        Canvas canvas = new Canvas(bitmap);

        Matrix tempMatrix = new Matrix(matrix);
        tempMatrix.preScale(flipX ? -1 : 1, flipY ? -1 : 1, originalPoints[8], originalPoints[9]);

        // The export bitmap may be larger than the view. With an output width of 2000 and
        // viewWidth 1000, ratio 2 doubles positions and sizes about the origin. setMatrix then
        // replaces any matrix the new canvas had.
        float ratio = (float) bitmap.getWidth() / (float) viewWidth;
        tempMatrix.postScale(ratio, ratio, 0, 0);

        canvas.save();
        canvas.setMatrix(tempMatrix);
        canvas.setDrawFilter(drawFilter);
        Bitmap bitmap1 = BitmapLoader.getBitmap(context, stickerUri);
        if (BitmapUtils.isValid(bitmap1)) {
            canvas.drawBitmap(bitmap1, 0, 0, paint);
        }
        canvas.restore();
    }

    @Override
    public final RectF getBounds() {
        float currentCtrX = getCenterX();
        float currentCtrY = getCenterY();
        // The sizes come from the horizontal span of the top edge and the vertical span of the
        // right edge. Without rotation these equal the displayed width and height. The rectangle
        // is axis-aligned around the current center.
        float currentSizeX = Math.abs(mappedPoints[2] - mappedPoints[0]);
        float currentSizeY = Math.abs(mappedPoints[5] - mappedPoints[3]);

        return new RectF(currentCtrX - currentSizeX / 2, currentCtrY - currentSizeY / 2,
                currentCtrX + currentSizeX / 2, currentCtrY + currentSizeY / 2);
    }

    @Override
    public final void release() {
        synchronized (EmojiItem.class) {

        }
    }

    @Override
    public final void saveState() {
        super.saveState();
        // Only the key StickerPath is added, and only when a sticker URI was set. The parent's
        // saveState writes the rest.
        if (stickerUri != null) {
            stateBundle.putString("StickerPath", stickerUri.toString());
        }
    }
}
