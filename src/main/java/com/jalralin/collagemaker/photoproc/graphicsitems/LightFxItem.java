/*
 * A light-effect overlay item. loadImage fetches a bitmap through BitmapLoader, fits it into the
 * view and sets the item matrix and corner points. draw paints it flipped and faded on screen,
 * with an eraser-point icon at the last touch point; save repaints it onto an output bitmap,
 * stretching view coordinates to image size. Eraser strokes are kept in a list, and scaleItem,
 * translateItem and saveState apply the item's transforms to each stroke's matrix too, so strokes
 * stay aligned with the effect.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.TraceUtils;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.photoproc.adjust.BitmapLoader;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.util.ArrayList;
import java.util.List;

public class LightFxItem extends BaseItem {
  private float imageWidth;
  private float imageHeight;
  /**
   * Opacity from 0 to 1, turned into paint alpha by multiplying by 255; for example, 0.5 gives
   * 127.
   */
  private float alpha = 1f;
  private Uri imageUri;
  /**
   * Newest stroke last; getLastStroke reads from the end.
   */
  private List<EraserStroke> eraserStrokes = new ArrayList<>();
  protected RectF bounds = new RectF();
  protected DrawFilter drawFilter =
      new PaintFlagsDrawFilter(0, Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
  /**
   * saveState undoes this matrix by applying its inverse, then resets it to identity.
   */
  private Matrix adjustMatrix = new Matrix();
  private Paint multiplyPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

  public final boolean loadImage(Uri uri, int fitType) {
    imageUri = uri;
    Bitmap bitmap = BitmapLoader.getBitmap(context, imageUri);
    if (BitmapUtils.isValid(bitmap)) {
      // Type 1 covers the view using the larger ratio. Example: a 1080x1920 view and a 1000x1000
      // bitmap give max(1.92, 1.08) = 1.92. Otherwise the view width is divided by the longer
      // side, giving 1.08.
      if (fitType == 1) {
        scale = Math.max((float) viewHeight / bitmap.getHeight(), (float) viewWidth / bitmap.getWidth());
      } else {
        scale = (float) viewWidth / Math.max(bitmap.getWidth(), bitmap.getHeight());
      }
      imageWidth = bitmap.getWidth();
      imageHeight = bitmap.getHeight();
      matrix.reset();
      matrix.postScale((float) scale, (float) scale);
      // Centres the scaled bitmap. With scale 1.92, the 1920-wide image gets x = 540 - 960 = -420
      // and y = 960 - 960 = 0.
      matrix.postTranslate(
          (float) (viewWidth / 2 - imageWidth * scale / 2.0),
          (float) (viewHeight / 2 - imageHeight * scale / 2.0));

      float width = this.imageWidth;
      float height = this.imageHeight;

      // The four corners go clockwise from top-left in bitmap coordinates, then the centre at
      // indices 8 and 9; mappedPoints receives the same points in view coordinates.
      originalPoints[0] = 0f;
      originalPoints[1] = 0f;
      originalPoints[2] = originalPoints[0] + width;
      originalPoints[3] = 0f;
      originalPoints[4] = originalPoints[0] + width;
      originalPoints[5] = originalPoints[1] + height;
      originalPoints[6] = 0f;
      originalPoints[7] = originalPoints[1] + height;
      originalPoints[8] = width / 2f + originalPoints[0];
      originalPoints[9] = height / 2f + originalPoints[1];

      matrix.mapPoints(mappedPoints, originalPoints);

      return true;
    } else {
      LogUtils.e("LightFxItem", "Load LightFX Failed!");
      return false;
    }
  }

  public final Uri getImageUri() {
    return imageUri;
  }

  @Override
  public final Bitmap getBitmap() {
    return BitmapLoader.getBitmap(context, imageUri);
  }

  /**
   * A newly loaded effect starts with no eraser strokes.
   */
  public final void resetFx() {
    eraserStrokes.clear();
  }

  public final Matrix getAdjustMatrix() {
    return adjustMatrix;
  }

  @Override
  public final void draw(Canvas canvas) {
    canvas.save();

    Matrix matrix = new Matrix(this.matrix);
    // The flip is applied to a copy, pivoting on the image centre, so matrix itself stays
    // unflipped.
    matrix.preScale(flipX ? -1.0F : 1.0F, !flipY ? 1.0F : -1.0F, originalPoints[8], originalPoints[9]);

    canvas.concat(matrix);
    canvas.setDrawFilter(drawFilter);
    // The bitmap is fetched from the loader on every draw and painted only when valid.
    Bitmap maskBitmap = BitmapLoader.getBitmap(context, imageUri);
    if (BitmapUtils.isValid(maskBitmap)) {
      bitmapPaint.setAlpha((int) (alpha * 255f));
      canvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
    }
    // Restored before the icon, so the icon is placed in screen coordinates without the item
    // matrix.
    canvas.restore();

    if (lastTouchPoint != null && BitmapUtils.isValid(eraserPointBitmap)) {
      bitmapPaint.setAlpha(255);
      // Centres the icon on the touch point.
      float x = lastTouchPoint.x - eraserPointBitmap.getWidth() / 2;
      float y = lastTouchPoint.y - eraserPointBitmap.getHeight() / 2;

      canvas.drawBitmap(eraserPointBitmap, x, y, bitmapPaint);
    }
  }

  @Override
  public final void save(Bitmap image) {
    TraceUtils.trace("LightFxItem/Save");
    int imageWidth = image.getWidth();
    int imageHeight = image.getHeight();
    Canvas canvas = new Canvas(image);

    Matrix matrix = new Matrix(this.matrix);
    matrix.preScale(flipX ? -1.0F : 1.0F, !flipY ? 1.0F : -1.0F, originalPoints[8], originalPoints[9]);

    // stretch screen mapping to bitmap mapping
    float scale = 0f;
    float offx = 0f;
    float offy = 0f;

    // Example: a 1080x1920 view (ratio 0.5625) and a 3000x4000 image give scale 4000/1920 ≈ 2.083.
    // The view width then covers 2250 px, so offx = -(2250 - 3000)/2 = 375 centres it.
    float ratio = (float) viewWidth / viewHeight;
    if (imageWidth > imageHeight) {
      scale = imageWidth / (float) viewWidth;
      matrix.postScale(scale, scale, 0f, 0f);
      offy = -(imageWidth / ratio - imageHeight) / 2.0f;
    } else {
      scale = imageHeight / (float) viewHeight;
      matrix.postScale(scale, scale, 0f, 0f);
      offx = -(imageHeight * ratio - imageWidth) / 2.0f;
    }
    matrix.postTranslate(offx, offy);

    // Drawing goes into an offscreen layer that is composited onto the image at restoreToCount, so
    // the CLEAR fill below affects only that layer.
    int save = canvas.saveLayer(0f, 0f, canvas.getWidth(), canvas.getHeight(), null,
        Canvas.ALL_SAVE_FLAG);

    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    // setMatrix replaces the canvas matrix rather than adding to it.
    canvas.setMatrix(matrix);
    canvas.setDrawFilter(drawFilter);
    Bitmap maskBitmap = BitmapLoader.getBitmap(context, imageUri);
    if (BitmapUtils.isValid(maskBitmap)) {
      bitmapPaint.setAlpha((int) (alpha * 255f));
      canvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
    }
    canvas.restoreToCount(save);
  }

  @Override
  public final RectF getBounds() {
    float centerX = getCenterX();
    float centerY = getCenterY();
    // Width is taken from the top edge's x span and height from the right edge's y span, then
    // centred on the item centre.
    float wspace = Math.abs(mappedPoints[2] - mappedPoints[0]);
    float hspace = Math.abs(mappedPoints[5] - mappedPoints[3]);

    // create enclosed bounds
    return new RectF(centerX - wspace / 2f, centerY - hspace / 2f, centerX + wspace / 2f,
        centerY + hspace / 2f);
  }

  @Override
  public final void release() {
    synchronized (LightFxItem.class) {
    }
  }

  @Override
  public final void saveState() {
    if (adjustMatrix != null && !adjustMatrix.isIdentity() && matrix != null) {
      Matrix invertedMatrix = new Matrix();
      // If inversion fails, Matrix.invert leaves the new identity matrix as it was, so nothing is
      // undone. The result is only logged.
      boolean invertResult = adjustMatrix.invert(invertedMatrix);
      LogUtils.e("LightFxItem", "mAdjustMatrix.invert result=" + invertResult);
      applyMatrix(invertedMatrix);
      adjustMatrix.reset();
    }
    super.saveState();

    // additional attributes
    if (imageUri != null) {
      // Stored under "LightFXPath"; left out when no image has been loaded.
      stateBundle.putString("LightFXPath", imageUri.toString());
    }
  }

  public final void setAlpha(float alpha) {
    this.alpha = alpha;
    // The alpha is stored and also pushed into the paint, though draw and save set the paint alpha
    // again from it.
    if (bitmapPaint != null) {
      bitmapPaint.setAlpha((int) (alpha * 255f));
    }
  }

  // ================================================================  Eraser  ============================================================================

  private boolean strokeStarted;
  /**
   * Set to 15 in the constructor and passed to each new stroke's setBrushSize.
   */
  private float eraserRadius;

  private Bitmap eraserPointBitmap;

  private PointF lastTouchPoint;

  public LightFxItem() {
    // eraser
    multiplyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
    eraserRadius = 15F;

    eraserPointBitmap =
        BitmapUtils.decodeResource(context.getResources(), R.drawable.icon_eraser_point);
  }

  /**
   * Extends the newest stroke, or starts one when the list is empty; synchronized on this item.
   */
  public final synchronized void addPoint(PointF point) {
    EraserStroke lastStroke = getLastStroke();
    if (lastStroke != null) {
      lastStroke.addPoint(point);
    } else {
      startStroke(point.x, point.y);
    }
  }

  public final void startStroke(float x, float y) {
    EraserStroke eraserStroke = new EraserStroke(context);
    eraserStroke.moveTo(x, y);
    // Passes the current flag to setFilled: true makes the stroke clear pixels, false paints white
    // with DST_ATOP.
    eraserStroke.setFilled(strokeStarted);
    eraserStroke.setBrushSize(eraserRadius);

    // The icon is decoded again for each new stroke, replacing the previous bitmap.
    eraserPointBitmap =
        BitmapUtils.decodeResource(context.getResources(), R.drawable.icon_eraser_point);

    eraserStrokes.add(eraserStroke);
  }

  private EraserStroke getLastStroke() {
    return eraserStrokes.size() > 0 ? eraserStrokes.get(eraserStrokes.size() - 1) : null;
  }

  public final void scaleItem(float scaleX, float scaleY, float bitx, float bity) {
    matrix.postScale(scaleX, scaleY, bitx, bity);
    // mappedPoints is recomputed, and each stroke is scaled with the same pivot so it stays over
    // the effect.
    matrix.mapPoints(mappedPoints, originalPoints);

    // resize eraser strokes
    for (BrushPath stroke : eraserStrokes) {
      stroke.getMatrix().postScale(scaleX, scaleY, bitx, bity);
    }
  }

  public final void translateItem(float diffx, float diffy) {
    super.translate(diffx, diffy);

    // move eraser strokes
    for (BrushPath stroke : eraserStrokes) {
      stroke.getMatrix().postTranslate(diffx, diffy);
    }
  }

  private void applyMatrix(Matrix m) {
    // postConcat applies m after the current transform; strokes get the same step.
    matrix.postConcat(m);
    matrix.mapPoints(mappedPoints, originalPoints);

    // eraser strokes
    for (BrushPath eraserStroke : eraserStrokes) {
      eraserStroke.getMatrix().postConcat(m);
    }
  }

  public final void endStroke() {
    // Only resets the flag: the stroke stays in the list, and addPoint keeps extending it until
    // startStroke adds another.
    strokeStarted = false;
  }
}
