/*
 * Holds the time window and on-screen size settings that timed graphic items share. An item counts
 * as active for any time from startTime through endTime inclusive; by default that is from 0 with
 * no upper limit. The constructor turns fixed dp sizes for padding, border width and corner radius
 * into pixels. saveState adds these values to the bundle after the base class has written its own.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;

/**
 * Base class for timed graphic item placed on the screen.
 */
public abstract class BaseTimedGraphicItem extends BaseItem {
  protected int startTime = 0;
  protected int endTime = Integer.MAX_VALUE;
  protected RectF bounds;

  protected int padding;
  protected int boundWidth;
  protected int roundCornerWidth;

  protected DrawFilter drawFilter;

  public BaseTimedGraphicItem() {
    super();

    bounds = new RectF();
    // The filter clears no paint flags and adds anti-aliasing, bitmap filtering and dithering to
    // whatever is drawn through it.
    drawFilter = new PaintFlagsDrawFilter(0,
        Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    context = CollageMakerApplication.getAppContext();
    padding = DimensionUtils.dpToPx(context, 5f);
    boundWidth = DimensionUtils.dpToPx(context, 1f);
    roundCornerWidth = DimensionUtils.dpToPx(context, 2f);
  }

  public final int getStartTime() {
    return startTime;
  }

  /**
   * Each call reuses the one bounds instance, reset to the current view size, so a caller that
   * keeps the result will see it change.
   */
  public final RectF getRect() {
    bounds.set(0, 0, viewWidth, viewHeight);
    return bounds;
  }

  @Override public final boolean isActiveAt(long time) {
    // Both ends are inclusive: with startTime 0 and endTime 1000, time 1000 is active and 1001 is
    // not.
    return time >= startTime && time <= endTime;
  }

  @Override public void saveState() {
    super.saveState();

    stateBundle.putInt("StartTime", startTime);
    stateBundle.putInt("EndTime", endTime);

    stateBundle.putInt("BoundWidth", boundWidth);
    stateBundle.putInt("BoundPadding", padding);
    stateBundle.putInt("BoundRoundCornerWidth", roundCornerWidth);
  }
}
