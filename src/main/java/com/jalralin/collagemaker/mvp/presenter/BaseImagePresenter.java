/*
 * Base presenter for editing a single image. It holds the shared background grid item, a
 * display-ratio helper and a one-thread executor. Loading picks an aspect ratio from the crop
 * filter, the image file or the existing item. It then sizes a display rect from that ratio and
 * hands the path to PhotoGridManager with this presenter as the callback. Flip and rotate change
 * the shared item in place, mark the image as changed, redraw it and update the view. The size,
 * rect and scale callbacks keep the renderer, the watermark and the view matched to the display
 * area.
 */
package com.jalralin.collagemaker.mvp.presenter;

import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.geometry.Size;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.mvp.view.EditorView;
import com.jalralin.collagemaker.photoproc.adjust.ItemAdjustRatioHelper;
import com.jalralin.collagemaker.photoproc.model.PhotoProcModel;
import com.jalralin.collagemaker.photoproc.graphicsitems.AsyncLoadTask;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;

import java.util.concurrent.ExecutorService;

public abstract class BaseImagePresenter<V extends EditorView> extends BaseEditPresenter<V>
    implements ItemAdjustRatioHelper.SizeChangeListener, PhotoGridManager.LoadCallback {
  protected PhotoProcModel imageModel;
  protected ItemAdjustRatioHelper renderer;
  protected GridImageItem graphicsItem;
  private ExecutorService executor;
  protected String path;
  protected Rect cropRect;
  protected ISCropFilter filter;

  /**
   * context is already set here because BasePresenter's field initializers run before this body.
   * The background item is cast to GridImageItem, so any other item type there throws
   * ClassCastException. view is still null until setView is called.
   */
  public BaseImagePresenter() {
    imageModel = new PhotoProcModel();
    graphicsItem = (GridImageItem) ItemHolder.getInstance().backgroundItem;
    renderer = ItemAdjustRatioHelper.create(context, this);
    executor = AsyncLoadTask.createExecutor(1);
  }

  /**
   * Fetches the background item again if it was null at construction, then reports whether
   * ItemUtils sees an image item. The flip and rotate methods do nothing when this is false.
   */
  protected final boolean isReadyToEdit() {
    if (graphicsItem == null) {
      graphicsItem = (GridImageItem) ItemHolder.getInstance().backgroundItem;
    }
    return ItemUtils.hasImageItem();
  }

  @Override
  public boolean isAvailable() {
    return false;
  }

  @Override
  public final void onSizeChanged(int width, int height) {
    LogUtils.e(getLogTag(), "processChangedDisplaySize-[width, height]=["
        + width + "," + height + "]");
    // view is used without a null check, so setView must have been called before the helper
    // reports a size.
    view.setSelectionState(width, height);
  }

  @Override
  public final void onRectChanged(Rect rect, float ratio) {
    // The base handler gets the rect even when it is null; the renderer and canvas are updated
    // only for a non-null rect.
    super.onRectChanged(rect, ratio);
    if (rect != null) {
      renderer.adjustToDisplayRect(rect);
      view.refreshCanvas();
    }
  }

  @Override
  public final void onScaleChanged(float ratio) {
    super.onScaleChanged(ratio);

    // Rebuilds the display rect from the content area at the new ratio, leaving room for the
    // bottom bar, and resizes the watermark to match.
    Rect rect = ViewUtils.getRatioRect(ViewUtils.getContentRect(context), ratio,
        DimensionUtils.getBottomBarHeight(context));
    renderer.adjustToDisplayRect(rect);
    ItemUtils.updateWaterMarkSize(rect);

    view.refreshCanvas();
  }

  public final void flipHorizontal() {
    if (isReadyToEdit()) {
      ItemUtils.setImageChanged(true);

      // When rotation divided by 90 is even (0, 180, ...), a horizontal flip toggles the Y flag,
      // otherwise the X flag. At 90 degrees, 90 / 90 % 2 = 1, so flipX toggles.
      if (((graphicsItem.getRotation() / 90.0f) % 2) == 0) {
        graphicsItem.setFlipY(!graphicsItem.isFlipY());
      } else {
        graphicsItem.setFlipX(!graphicsItem.isFlipX());
      }

      RectF rect = graphicsItem.getBounds();
      // Mirrors about the centre of the current bounds so the item stays in place on screen.
      graphicsItem.scale(-1, 1, rect.left + rect.width() / 2.0f, rect.top + rect.height() / 2.0f);
      graphicsItem.updateDisplay(true);

      view.updateState(64);
    }
  }

  public final void flipVertical() {
    if (isReadyToEdit()) {
      ItemUtils.setImageChanged(true);

      // Mirror of flipHorizontal: an even quarter-turn count toggles the X flag, an odd count the
      // Y flag, and the scale below negates y instead of x.
      if (((graphicsItem.getRotation() / 90.0f) % 2) == 0) {
        graphicsItem.setFlipX(!graphicsItem.isFlipX());
      } else {
        graphicsItem.setFlipY(!graphicsItem.isFlipY());
      }

      RectF rect = graphicsItem.getBounds();
      graphicsItem.scale(1, -1, rect.left + rect.width() / 2.0f, rect.top + rect.height() / 2.0f);
      graphicsItem.updateDisplay(true);

      view.updateState(64);
    }
  }

  public final void rotate90() {
    final float degree = 90.0f;
    LogUtils.e("BaseImagePresenter","doRotate : degree = " + degree);
    if (isReadyToEdit()) {
      ItemUtils.setImageChanged(true);

      graphicsItem.rotate(degree);
      graphicsItem.setRotation(degree);
      // resetImage runs before the ratio is computed, so the ratio reads the item's rotation and
      // size after its position mode is reset.
      resetImage();

      final float ratio;
      // An odd quarter-turn swaps the axes. A 4000x3000 image gives 3000 / 4000 = 0.75 at 90
      // degrees and 4000 / 3000 ≈ 1.33 at 180 degrees.
      if (graphicsItem.getRotation() % 180 != 0) {
        ratio = (float) graphicsItem.getImageHeight() / graphicsItem.getImageWidth();
      } else {
        ratio = (float) graphicsItem.getImageWidth() / graphicsItem.getImageHeight();
      }

      // The display rect is fitted at that ratio to the area above the bottom bar. The renderer
      // and watermark then follow it before the item redraws.
      Rect srcRect = ViewUtils.getRectAboveBottomBar(context);
      final Rect dstRect = ViewUtils.getRatioRect(srcRect, ratio,
          DimensionUtils.getBottomBarHeight(context));

      renderer.adjustToDisplayRect(dstRect);
      ItemUtils.updateWaterMarkSize(dstRect);

      graphicsItem.updateDisplay(true);
      view.updateState(64);
    }
  }

  /**
   * Expects graphicsItem and view to be set. It re-enables effects after putting the item back in
   * its position mode.
   */
  public final void resetImage() {
    graphicsItem.resetPositionMode();
    graphicsItem.refreshDisplay();
    graphicsItem.updateDisplay(true);

    view.setFxEnabled(true);
    view.refreshCanvas();
  }

  /**
   * Stores the arguments in fields, then chooses a display ratio, sizes a rect from it and starts
   * the grid load.
   */
  public final void loadImage(String path, Rect cropRect, ISCropFilter filter) {
    this.path = path;
    this.cropRect = cropRect;
    this.filter = filter;

    LogUtils.e("BaseImagePresenter", "filter = " + filter);


    // ratio starts at 1. applyRatio becomes true only when a crop filter is applied to an existing
    // image item, and only then is the renderer re-fitted below.
    boolean applyRatio = false;
    float ratio = 1.0f;
    PhotoGridManager manager = PhotoGridManager.getInstance(context);
    if (path != null) {
      String filePath;
      // An empty path becomes an empty file path. A null path skips ratio selection entirely and
      // keeps ratio 1.
      if (!TextUtils.isEmpty(path)) {
        filePath = PathUtils.getPath(Uri.parse(path));
      } else {
        filePath = "";
      }
      Size size = BitmapUtils.getImageSize(filePath);
      GridImageItem item = ItemUtils.getImageItem();
      LogUtils.e("BaseImagePresenter",
          "item=" + item + ", path=" + filePath + ", filter=" + filter + ", size=" + size);
      // A filter with no existing image item matches none of the branches, so ratio stays 1.
      if (filter != null && ItemUtils.isImageItem(item)) {
        //对原图Crop，比例就是Crop之后的宽高比
        //case-从编辑到Crop界面，打勾或者打叉回到编辑页做一些处理
        ratio = filter.getRatio();
        applyRatio = true;
        LogUtils.e(getLogTag(), "对原图Crop，比例就是Crop之后的宽高比\n" +
            "case-从编辑到Crop界面，打勾或者打叉回到编辑页做一些处理, ratio=" + ratio);
      } else if (filter == null && !ItemUtils.isImageItem(item)) {
        //获取原始图片的宽高比
        //case-从首页选了一张图做原图模式
        ratio = BitmapUtils.getAspectRatio(size);
        LogUtils.e(getLogTag(), "获取原始图片的宽高比\n" +
            "case-从首页选了一张图做原图模式, ratio=" + ratio);
      } else if (filter == null && ItemUtils.isImageItem(item)) {
        //获取Item本身的宽高比
        //case-从结果页返回编辑页
        ratio = (float) item.getImageWidth() / item.getImageHeight();
        // An item with zero width and height gives 0 / 0 = NaN, and the image file's ratio is used
        // instead.
        if (Float.isNaN(ratio)) {
          ratio = BitmapUtils.getAspectRatio(size);
        }
        LogUtils.e(getLogTag(), "获取Item本身的宽高比\n" +
            "case-从结果页返回编辑页, ratio=" + ratio);
      }
      if (ItemUtils.isImageItem(item)) {
        // Without a filter, an existing item turned by an odd quarter-turn gets the inverse ratio:
        // 1.5 becomes about 0.667. With a filter, the crop ratio is used as given.
        if (item.getRotation() % 180 != 0 && filter == null) {
          ratio = 1.f / ratio;
          LogUtils.e(getLogTag(), "1.0F / ratio = " + ratio);
        }
      }
    }
    // The resulting rect's width and height size both the view selection and the image dimensions
    // given to the manager.
    Rect rect = ViewUtils.getRatioRect(cropRect, ratio,
        DimensionUtils.getBottomBarHeight(context));
    if (applyRatio) {
      renderer.adjustToDisplayRect(rect);
    }
    if (view != null) {
      view.setSelectionState(rect.width(), rect.height());
    }

    // The crop filter is set on the manager before loading starts, and this presenter is passed as
    // the load callback.
    manager.setCropFilter(filter);
    manager.loadPhotoGrid(path, manager.setImageSize(rect.width(), rect.height()), this);
  }

  /**
   * Hides the toolbar and bottom bar. onComplete shows the bar again. This hook uses view without
   * a null check.
   */
  @Override
  public final void onStart() {
    view.updateButtons();
    view.hideToolbar();
    view.setBottomBarVisible(false);
  }

  @Override
  public final void onRelease() {
    view.resetFilterView();
  }

  @Override
  public final void onComplete() {
    // Unlike onStart and onRelease, this hook checks view for null before restoring the panel,
    // bottom bar and selection.
    if (view != null) {
      view.setFxEnabled(true);
      view.resetPanel();
      view.setBottomBarVisible(true);

      view.clearSelection();
      view.refreshView();
      view.refreshCanvas();
    }
  }
}
