/*
 * Refits a collage to a new display rectangle. adjustToDisplayRect reports the new size to the
 * listener and to PhotoGridManager. It then re-lays out the grid image item and moves and scales
 * each sticker and text item so each keeps its relative place. The grid item is looked up from
 * ItemUtils when the helper is built, or from ItemHolder's background item if that lookup gave
 * null. All changes go to shared item objects reached through static utilities, and the image is
 * flagged as changed at the end.
 */
package com.jalralin.collagemaker.photoproc.adjust;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.BaseItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.EffectTextItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ViewPort;

import java.util.List;

public final class ItemAdjustRatioHelper {

    private float anchorX;

    private float anchorY;

    private Context context;
    private GridImageItem gridItem;

    /**
     * Told the new width and height before any item is changed.
     */
    public interface SizeChangeListener {
        void onSizeChanged(int width, int height);
    }

    private SizeChangeListener callback;

    /**
     * Throws only when both arguments are null; either one alone may be null, and a null callback
     * just skips the notification.
     */
    private ItemAdjustRatioHelper(Context context, SizeChangeListener callback) {
        if (context == null && callback == null) {
            throw new IllegalArgumentException("context or callback may not be null");
        }
        this.context = context;
        this.callback = callback;
        this.gridItem = ItemUtils.getImageItem();
    }

    public static ItemAdjustRatioHelper create(Context context, SizeChangeListener callback) {
        return new ItemAdjustRatioHelper(context, callback);
    }

    public final void adjustToDisplayRect(Rect displayRect) {
        if (gridItem == null) {
            // Fallback lookup; the cast throws ClassCastException if the background item is not a
            // GridImageItem.
            gridItem = (GridImageItem) ItemHolder.getInstance().backgroundItem;
        }
        if (gridItem == null || displayRect == null) {
            LogUtils.e("ItemAdjustRatioHelper", "mGridImageItem == null || displayRect == null");
            return;
        }
        LogUtils.e("ItemAdjustRatioHelper", "displayRect=" + displayRect);
        if (callback != null) {
            callback.onSizeChanged(displayRect.width(), displayRect.height());
        }
        PhotoGridManager.setRectSize(displayRect.width(), displayRect.height());
        boolean translateAndScaleImageResult = translateAndScaleImageItems(displayRect.width(),
                displayRect.height());
        scaleStickerItems(
                displayRect.width(),
                displayRect.height());
        scaleTextItems(
                displayRect.width(),
                displayRect.height());
        ItemUtils.updateWaterMarkSize(displayRect);
        ItemUtils.setImageChanged(true);
        LogUtils.e("ItemAdjustRatioHelper",
                "processResult=" + translateAndScaleImageResult);
    }

    /**
     * Old fit scale and viewport center are read before layoutGrid, and values read after it are
     * taken as the new ones. The image is scaled by the ratio of fit scales about the old center,
     * then shifted by how far the center moved. Example: fit scale 0.5 to 0.75, center (400, 300)
     * to (450, 350) gives scale 1.5 about (400, 300), then translate (50, 50). An oldFitScale of
     * zero makes the ratio infinite or NaN.
     */
    private boolean translateAndScaleImageItems(final int viewWidth, final int viewHeight) {
        if (gridItem == null) {
            LogUtils.e("ItemAdjustRatioHelper", "translateAndScaleImageItems failed: mGridImageItem == null");
            return false;
        }
        gridItem.setViewWidth(viewWidth);
        gridItem.setViewHeight(viewHeight);
        final ViewPort viewPort = gridItem.getGridLayout();
        final RectF oldBounds = viewPort.getBounds();
        final float oldFitScale = gridItem.getFitScale();
        final float oldCenterX = viewPort.getCenter().x;
        final float oldCenterY = viewPort.getCenter().y;
        gridItem.setTargetWidth(viewWidth);
        gridItem.setTargetHeight(viewHeight);

        gridItem.layoutGrid(viewPort.getPoints(), anchorX, anchorY, viewWidth, viewHeight);

        final RectF newBounds = viewPort.getBounds();
        final float newCenterX = viewPort.getCenter().x;
        final float newCenterY = viewPort.getCenter().y;
        final float newFitScale = gridItem.getFitScale();

        final float baseScale = newFitScale / oldFitScale;

        LogUtils.e("ItemAdjustRatioHelper", "scaleXY=" + gridItem.computeFitScale(oldBounds, newBounds) + "baseScale=" + baseScale);

        gridItem.scaleAt(newFitScale / oldFitScale, oldCenterX, oldCenterY);
        gridItem.translate(newCenterX - oldCenterX, newCenterY - oldCenterY);
        return true;
    }

    /**
     * Returns false and changes nothing when there are no stickers. Each entry is cast to
     * EmojiItem, so any other type in the list throws ClassCastException.
     */
    private static boolean scaleStickerItems(final int viewWidth, final int viewHeight) {
        List<BaseItem> stickerItems = ItemUtils.getStickerItemList();
        if (stickerItems == null || stickerItems.size() <= 0) {
            LogUtils.e("ItemAdjustRatioHelper", "translateAndScaleStickerItems failed: stickerItems.size() <= 0");
            return false;
        }

        for (BaseItem item : stickerItems) {
            EmojiItem stickerItem = (EmojiItem) item;
            final RectF oldBounds = stickerItem.getBounds();
            final float oldWidth = stickerItem.getWidth();
            final float oldHeight = stickerItem.getHeight();
            final float oldCenterX = oldBounds.centerX();
            final float oldCenterY = oldBounds.centerY();
            // Int over float is float division. Example: old size 1000x750, new 800x600 gives
            // 600/750 = 0.8.
            final float scale = Math.min(viewWidth, viewHeight) / Math.min(oldWidth, oldHeight);

            stickerItem.setViewWidth(viewWidth);
            stickerItem.setViewHeight(viewHeight);

            // Treating getWidth/getHeight as the old size, this keeps the center at the same
            // fraction of the view: center x 500 with width 1000 going to 800 shifts by
            // 500*(0.8-1) = -100, ending at 400. The scale then runs about this moved center.
            stickerItem.translate(oldCenterX * (viewWidth / oldWidth - 1),
                    oldCenterY * (viewHeight / oldHeight - 1));
            final RectF newBounds = stickerItem.getBounds();
            stickerItem.scaleAt(scale, newBounds.centerX(), newBounds.centerY());
        }
        return true;
    }

    /**
     * Same translate-then-scale as the stickers, but items are picked by instanceof from the full
     * item list. Other types are skipped, an empty list does nothing, and the result is always
     * true.
     */
    private static boolean scaleTextItems(final int viewWidth, final int viewHeight) {
        List<BaseItem> items = ItemUtils.getItemList();
        for (BaseItem item : items) {
            if (item instanceof EffectTextItem) {
                EffectTextItem textItem = (EffectTextItem) item;
                final RectF oldBounds = textItem.getBounds();
                final float oldWidth = textItem.getWidth();
                final float oldHeight = textItem.getHeight();
                final float oldCenterX = oldBounds.centerX();
                final float oldCenterY = oldBounds.centerY();
                final float scale = Math.min(viewWidth, viewHeight) / Math.min(oldWidth, oldHeight);

                textItem.setViewWidth(viewWidth);
                textItem.setViewHeight(viewHeight);
                textItem.translate(oldCenterX * (viewWidth / oldWidth - 1),
                        oldCenterY * (viewHeight / oldHeight - 1));
                final RectF newBounds = textItem.getBounds();
                textItem.scaleAt(scale, newBounds.centerX(), newBounds.centerY());
            }
        }
        return true;
    }
}
