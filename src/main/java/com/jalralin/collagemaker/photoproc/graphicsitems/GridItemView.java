/*
 * Shows one collage cell's image in an ImageView that can be panned by dragging and zoomed by
 * pinching. The zoom and pan position are kept on the ItemInfo controller so they survive reloads.
 * setController, or a change of size, asks the gallery helper to load a bitmap sized to the view.
 * setImageBitmap then computes a cover scale, applies the zoom through an image matrix and
 * restores the scroll. imageSize holds how far the scaled image overhangs the view on each axis
 * and bounds scrolling. While it is null, pinching and dragging do nothing.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.gallery.utils.GalleryHelper;
import com.jalralin.baseutils.utils.DimensionUtils;

public class GridItemView extends ImageView {

  /**
   * Overhang of the scaled image past the view, in pixels per axis; EMPTY is the shared zero size
   * used when none can be computed.
   */
  private static final class ImageSize {
    static final ImageSize EMPTY = new ImageSize();
    int width, height;

    ImageSize() {
    }

    ImageSize(int width, int height) {
      this.width = width;
      this.height = height;
    }
  }

  private GestureDetectorCompat gestureDetector;
  private ScaleGestureDetector scaleDetector;

  /**
   * Its rotation value is used here as the zoom multiplier on baseScale, held from 1 to 5. Its min
   * and max scale values are the horizontal and vertical scroll positions, each a fraction from 0
   * to 1 of the overhang.
   */
  private ItemInfo controller;
  private ImageSize imageSize;
  private Rect clipRect;
  /**
   * Scale at which the drawable just covers the view: the larger of the width ratio and the height
   * ratio.
   */
  private float baseScale;
  /**
   * True while the image must be loaded again for the current controller or size; cleared once a
   * load is requested or the controller is null.
   */
  private boolean needsReload;
  private OnClickListener clickListener;

  public GridItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.needsReload = true;
    initGestures(context);
  }

  public GridItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.needsReload = true;
    initGestures(context);
  }

  private void initGestures(Context context) {
    scaleDetector =
        new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
          @Override
          public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            // Pinching can start only after an image has been laid out.
            return (imageSize != null);
          }

          @Override
          public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            float rotation = controller.getRotation();
            final float scale = scaleGestureDetector.getScaleFactor();
            // Maps the pinch factor onto the zoom multiplier: a factor of 1.2 adds 0.14, so zoom
            // 1.0 becomes 1.14.
            float newRotation = controller.getRotation() +
                    0.7f * (scale - 1.0f);
            // normalize scale to sane bounds.
            newRotation = Math.max(1F, Math.min(newRotation, 5F));
            // Works only when the clamped zoom really changed, so pinching further past 1 or 5
            // does nothing.
            if (Float.compare(rotation, newRotation) != 0) {
              final float oldScale = baseScale * rotation;
              final float newScale = baseScale * newRotation;
              float x, y;
              // Finds the point under the view centre, in scaled image pixels: the scroll offset
              // plus half the view, or the image centre when no scroll is stored.
              if (controller.getMinScale() != null && controller.getMaxScale() != null) {// scrolled
                x = (imageSize.width * controller.getMinScale()) + getWidth() * 0.5f;
                y = (imageSize.height * controller.getMaxScale()) + getHeight() * 0.5f;
              } else {
                x = (imageSize.width + getWidth()) * 0.5f;
                y = (imageSize.height + getHeight()) * 0.5f;
              }
              // Rescales that point by the zoom ratio so the same image point stays under the
              // centre; for example, 600 at zoom 1 becomes 900 at zoom 1.5.
              x = newScale * x / oldScale;
              y = newScale * y / oldScale;
              final ImageSize newImageSize = computeFitSize(newScale);
              // Turns the point back into a scroll fraction of the new overhang, clamped to 0..1,
              // or 0 when there is no overhang.
              controller.setMinScale(newImageSize.width == 0 ? 0f :
                  Math.max(0f, Math.min(1f, (x - getWidth() * 0.5f) /
                      newImageSize.width)));
              controller.setMaxScale(newImageSize.height == 0 ? 0f :
                  Math.max(0f, Math.min(1f, (y - getHeight() * 0.5f) /
                      newImageSize.height)));
              controller.setRotation(newRotation);
              float scale1 = baseScale * controller.getRotation();
              // imageSize must be updated before scrolling, because scrollTo clamps against it.
              imageSize = computeFitSize(scale1);
              final Matrix matrix = new Matrix();
              matrix.setScale(scale1, scale1);
              GridItemView.this.setScaleType(ScaleType.MATRIX);
              GridItemView.this.setImageMatrix(matrix);
              if (controller.getMinScale() != null && controller.getMaxScale() != null) {// scrolled
                // Calls the superclass directly, which skips this class's clamping and keeps the
                // fractions just stored from being rewritten from truncated pixels.
                GridItemView.super.scrollTo((int) (controller.getMinScale() * imageSize.width),
                        (int) (controller.getMaxScale() * imageSize.height));
              } else {// centered
                scrollTo(imageSize.width / 2, imageSize.height / 2);
              }
            }
            return super.onScale(scaleGestureDetector);
          }
        });
    this.gestureDetector =
        new GestureDetectorCompat(context,
            new GestureDetector.SimpleOnGestureListener() {
              @Override
              public final boolean onSingleTapUp(MotionEvent motionEvent) {
                if (clickListener != null) {
                  clickListener.onClick(GridItemView.this);
                }
                return true;
              }

              @Override
              public final boolean onDown(MotionEvent motionEvent) {
                // Claiming the down event is what lets later taps and drags reach this listener.
                // With no click listener and no image, touches are left to parent views.
                return clickListener != null || imageSize != null;
              }

              @Override
              public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1,
                                      float distanceX, float distanceY) {
                if (imageSize != null) {
                  // Dragging moves the scroll offset by the finger distance; scrollTo then clamps
                  // it to the overhang and stores the new fractions.
                  float x = getScrollX(), y = getScrollY();
                  x += distanceX;
                  y += distanceY;
                  scrollTo((int) x, (int) y);
                }
                return true;
              }
            });
  }

  @Override
  public boolean onTouchEvent(MotionEvent motionEvent) {
    // The scale detector sees events only once an image is laid out; the result is true if either
    // detector consumed the event.
    boolean scaled = false;
    if (imageSize != null) {
      scaled = scaleDetector.onTouchEvent(motionEvent);
    }
    final boolean scrolled = gestureDetector.onTouchEvent(motionEvent);
    return scaled | scrolled;
  }

  @Override
  protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // A first layout, where the old size is 0, does not force a reload. The posted task still
    // loads if a reload is pending, as when setController ran before the view had a size.
    if (oldw != 0 && oldh != 0) {
      this.needsReload = true;
    }
    // reload the image once the new size has been applied
    new Handler().post(new Runnable() {
      @Override
      public final void run() {
        if (needsReload) setController(controller);
      }
    });
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (clipRect != null) {
      canvas.clipRect(clipRect);
    }
    super.onDraw(canvas);
  }

  @Override
  public void setOnClickListener(OnClickListener listener) {
    this.clickListener = listener;
  }

  /**
   * The loaded image fills the view as centre crop shows it, at zoom 1 or the zoom the controller
   * keeps, and from here pinches zoom it and drags pan it.
   */
  @Override
  public void setImageBitmap(Bitmap bitmap) {
    super.setImageBitmap(bitmap);
    final Drawable drawable = this.getDrawable();
    // Cover scale example: a 1000x500 image in a 400x400 view gives max(0.4, 0.8) = 0.8, so the
    // height fits and the width overhangs.
    baseScale = Math.max(1f * getWidth() / drawable.getIntrinsicWidth(),
        1f * getHeight() / drawable.getIntrinsicHeight());
    // A zoom below 1 is raised to 1, so the scaled image never falls short of the view.
    controller.setRotation(Math.max(1f, controller.getRotation()));
    float scale = baseScale * controller.getRotation();
    // With the example above and zoom 1, the overhang is 400 wide and 0 high.
    imageSize = computeFitSize(scale);
    final Matrix matrix = new Matrix();
    matrix.setScale(scale, scale);
    setScaleType(ScaleType.MATRIX);
    setImageMatrix(matrix);
    if (controller.getMinScale() != null && controller.getMaxScale() != null) {// scrolled
      super.scrollTo((int) (controller.getMinScale() * imageSize.width),
          (int) (controller.getMaxScale() * imageSize.height));
    } else {// centered
      // Centering scrolls to half the overhang; scrollTo then stores fractions of about 0.5, or 0
      // on an axis with no overhang.
      scrollTo(imageSize.width / 2, imageSize.height / 2);
    }
  }

  public final void setController(ItemInfo controller) {
    // A different controller always resets the view and requests a load; the same controller loads
    // again only if a reload is pending, as after a size change.
    if (this.controller != controller) {
      this.needsReload = true;
      this.controller = controller;
      updateImage();
    } else if (this.needsReload) {
      updateImage();
    }
  }

  private void updateImage() {
    // Clearing imageSize stops zoom and pan and makes scrollTo skip clamping until the new bitmap
    // is laid out; CENTER_CROP frames the view meanwhile.
    imageSize = null;
    setImageMatrix(null);
    setScaleType(ScaleType.CENTER_CROP);
    if (controller == null) {
      needsReload = false;
    } else {
      //这里默认用最大3倍宽度
      int width = Math.min(this.getWidth(),
          DimensionUtils.getScreenWidth(getContext()) * 3);
      int height = Math.min(this.getHeight(),
          DimensionUtils.getScreenWidth(getContext()) * 3);
      // With a zero size the request waits: needsReload stays true, so the task posted by
      // onSizeChanged loads the image later.
      if (!(width == 0 || height == 0)) {
        this.needsReload = false;
        LogUtils.e("GridItemView", "[width, height] = [" + width + ", " + height + "]");
        GalleryHelper.getInstance().loadImage(controller.getLabel(), this, width, height);
      }
    }
  }

  private ImageSize computeFitSize(float scale) {
    final int w = this.getWidth();
    final int h = this.getHeight();
    ImageSize imageSize;
    if (w == 0 || h == 0) {
      imageSize = ImageSize.EMPTY;
    } else {
      final Drawable drawable = this.getDrawable();
      if (drawable == null) {
        imageSize = ImageSize.EMPTY;
      } else {
        final int dW = drawable.getIntrinsicWidth();
        final int dH = drawable.getIntrinsicHeight();
        // Drawables with no fixed size report -1 here, so they get EMPTY.
        if (dW < 0 || dH < 0) {
          imageSize = ImageSize.EMPTY;
        } else {
          // The absolute value keeps the overhang from going negative: a 400 wide view and a 1000
          // wide image at scale 0.8 give |400 - 800| = 400.
          int width = Math.abs(Math.round(w - dW * scale));
          int height = Math.abs(Math.round(h - dH * scale));
          imageSize = new ImageSize(width, height);
        }
      }
    }
    return imageSize;
  }

  @Override
  public void scrollTo(int x, int y) {
    // Clamps the scroll to 0..overhang and saves it on the controller as fractions, so a reload at
    // another size gives the same relative position. For example, with an overhang of 400, x = 500
    // becomes 400, stored as 1. With no image laid out, the call passes straight through.
    if (imageSize != null) {
      if (x > imageSize.width) x = imageSize.width;
      if (x < 0) x = 0;
      if (y > imageSize.height) y = imageSize.height;
      if (y < 0) y = 0;
      controller.setMinScale(imageSize.width == 0 ? 0f : 1f * x / imageSize.width);
      controller.setMaxScale(imageSize.height == 0 ? 0f : 1f * y / imageSize.height);
    }
    super.scrollTo(x, y);
  }
}
