/*
 * Sets up a BrushPath's paint as a soft, round-ended stroke with a blurred edge. setFilled picks
 * between two modes: erasing (CLEAR with a transparent colour) or painting white with DST_ATOP.
 * The blur radius is rebuilt from strokeWidth each time the brush size changes.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.jalralin.baseutils.utils.DimensionUtils;

public final class EraserStroke extends BrushPath {
  public EraserStroke(Context context) {
    super(context);
  }

  @Override
  public final void initContext(Context context) {
    super.initContext(context);
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setStrokeCap(Paint.Cap.ROUND);
    // The width goes through dp2px, but the blur radius on the next line uses the raw strokeWidth,
    // so the two scale differently on dense screens.
    paint.setStrokeWidth(DimensionUtils.dp2px(context, strokeWidth));
    paint.setMaskFilter(new BlurMaskFilter(strokeWidth, BlurMaskFilter.Blur.NORMAL));
    paint.setPathEffect(new CornerPathEffect(10));
    paint.setColor(Color.TRANSPARENT);
  }

  @Override
  public final void setBrushSize(float radius) {
    super.setBrushSize(radius);
    // The blur is rebuilt after the superclass has handled the new size, so its radius follows the
    // current strokeWidth.
    paint.setMaskFilter(new BlurMaskFilter(strokeWidth, BlurMaskFilter.Blur.NORMAL));
  }

  @Override
  public final void setFilled(boolean isEraser) {
    super.setFilled(isEraser);
    // When true, CLEAR wipes the pixels under the stroke. When false, DST_ATOP keeps the existing
    // pixels where they overlap the white stroke.
    if (isEraser) {
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      paint.setColor(Color.TRANSPARENT);
    } else {
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
      paint.setColor(Color.WHITE);
    }
  }
}
