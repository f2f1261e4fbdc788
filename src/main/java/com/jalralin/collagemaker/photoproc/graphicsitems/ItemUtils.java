/*
 * Static helpers over the ItemHolder singleton: its items and stickerItems lists, the selection
 * index, the background image item and the watermark and light-effect shortcut fields. The methods
 * that read or change state go through ItemHolder.getInstance(), so every caller shares one
 * holder. deleteItem and clearItems must keep the two lists, selectedIndex and the shortcut fields
 * in step. Most image getters cast backgroundItem to GridImageItem and dereference it, so they
 * need a background item to be set first.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Rect;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.photoproc.adjust.BitmapLoader;

import java.util.List;

public final class ItemUtils {

  /**
   * Public static flag; clearItems resets it to false.
   */
  public static boolean selectedFlag = false;

  public static void addItem(BaseItem baseItem) {
    ItemHolder itemHolder = ItemHolder.getInstance();
    itemHolder.moveToTop(baseItem);
  }

  public static BaseItem getSelectedItem() {
    ItemHolder itemHolder = ItemHolder.getInstance();
    return itemHolder.getSelectedItem();
  }

  public static boolean hasSelectedItem() {
    ItemHolder itemHolder = ItemHolder.getInstance();
    // Both checks are needed: an index of -1 means no selection, and a null from getSelectedItem
    // also counts as none.
    if (itemHolder.selectedIndex == -1 || itemHolder.getSelectedItem() == null) {
      return false;
    } else {
      return true;
    }
  }

  public static void refreshAllItems() {
    ItemHolder itemHolder = ItemHolder.getInstance();
    List<BaseItem> items = itemHolder.stickerItems;
    // Only stickerItems are marked dirty. Entries held only in items keep their current dirty
    // state.
    for (BaseItem item : items) {
      item.setDirty(true);
    }
  }

  public static void setCurrentItemFlag(boolean flag) {
    ItemHolder itemHolder = ItemHolder.getInstance();
    // Only the background item takes the flag; with no background item this does nothing.
    if (itemHolder.backgroundItem != null) {
      itemHolder.backgroundItem.setDirty(flag);
    }
  }

  public static void setSelectedItem(BaseItem baseItem) {
    // A null item is logged and dropped here, while setItemSelected passes any value straight to
    // selectItem.
    if (baseItem != null) {
      ItemHolder itemHolder = ItemHolder.getInstance();
      itemHolder.selectItem(baseItem);
    } else {
      LogUtils.e("ItemUtils", "setSelectedItem failed: baseItem == null");
    }
  }

  public static boolean isPhotoItem(BaseItem item) {
    return item instanceof BaseTimedGraphicItem;
  }

  public static boolean isPhotoItemCheck(BaseItem item) {
    return item instanceof BaseTimedGraphicItem;
  }

  /**
   * Text or sticker means EmojiItem or EffectTextItem; the three variants here apply the same
   * test.
   */
  public static boolean isTextOrSticker(BaseItem item) {
    return item instanceof EmojiItem || item instanceof EffectTextItem;
  }

  public static boolean isTextOrStickerCheck(BaseItem item) {
    return item instanceof EmojiItem || item instanceof EffectTextItem;
  }

  public static boolean isTextOrStickerAlt(BaseItem item) {
    return item instanceof EmojiItem || item instanceof EffectTextItem;
  }

  public static boolean isStickerItem(BaseItem item) {
    return item instanceof EmojiItem;
  }

  public static boolean isTextItem(BaseItem item) {
    return item instanceof EffectTextItem;
  }

  public static boolean hasTextItem() {
    ItemHolder itemHolder = ItemHolder.getInstance();
    // Scans items, not stickerItems, and stops at the first text item. An empty list gives
    // false.
    for (BaseItem item : itemHolder.items) {
      if (item instanceof EffectTextItem) {
        return true;
      }
    }
    return false;
  }

  public static boolean hasSelectedTextItem() {
    ItemHolder itemHolder = ItemHolder.getInstance();
    for (BaseItem baseItem : itemHolder.items) {
      // All three must hold: the item is text, it is selected, and it has a sticker URI.
      if ((baseItem instanceof EffectTextItem)
          && baseItem.isSelected()
          && ((EffectTextItem) baseItem).getStickerUri() != null) {
        return true;
      }
    }
    return false;
  }

  public static boolean isWaterMarkItem(BaseItem item) {
    return item instanceof WaterMarkItem;
  }

  public static boolean isWaterMarkSelected() {
    WaterMarkItem item = getWaterMarkItem();
    return item != null && item.isSelected();
  }

  public static boolean isLightFxItem(BaseItem item) {
    return item instanceof LightFxItem;
  }

  public static void lockWaterMarkItems() {
    ItemHolder itemHolder = ItemHolder.getInstance();

    for (BaseItem baseItem : itemHolder.items) {
      if (baseItem instanceof WaterMarkItem) {
        baseItem.setLocked(true);
      }
    }
  }

  public static void setOtherItemsLocked(boolean locked) {
    ItemHolder itemHolder = ItemHolder.getInstance();
    for (BaseItem baseItem : itemHolder.items) {
      // ImageItem and LightFxItem keep their lock state; every other entry in items takes the
      // given value.
      if (!(baseItem instanceof ImageItem) && !(baseItem instanceof LightFxItem)) {
        baseItem.setLocked(locked);
      }
    }
  }

  public static boolean isHolderEmpty() {
    ItemHolder.getInstance();
    // The instance from getInstance is discarded; the result is the negation of the static
    // ItemHolder.isLocked().
    return !ItemHolder.isLocked();
  }

  public static boolean isImageItem(BaseItem item) {
    return item instanceof GridImageItem;
  }

  public static boolean hasItem(BaseItem item) {
    // Only a null check; the holder's lists are not consulted.
    return item != null;
  }

  public static boolean deleteItem(BaseItem item) {
    ItemHolder itemHolder = ItemHolder.getInstance();
    if (item != null) {
      LogUtils.e("ItemHolder", "deleteItem:" + item);
      // The cast and the dereference need backgroundItem to be a non-null GridImageItem, or an
      // exception is thrown before anything is removed. Any successful delete marks the image as
      // changed.
      GridImageItem backgroundItem = (GridImageItem) ItemHolder.getInstance().backgroundItem;
      backgroundItem.setChanged(true);
      // The index is cleared before removal, since removing shifts later items and the old index
      // would then point at a different item. A selection above the removed item moves down with
      // it.
      int index = itemHolder.items.indexOf(item);
      if (item == itemHolder.getSelectedItem()) {
        itemHolder.selectedIndex = -1;
      } else if (index >= 0 && index < itemHolder.selectedIndex) {
        itemHolder.selectedIndex--;
      }
      // The shortcut references are dropped so getWaterMarkItem or getLightFxItem return null after
      // the item is gone.
      if (item instanceof WaterMarkItem) {
        itemHolder.waterMarkItem = null;
      } else if (item instanceof LightFxItem) {
        itemHolder.lightFxItem = null;
      }
      // The item is removed from both lists; a list that doesn't hold it is left as it was.
      itemHolder.items.remove(item);
      itemHolder.stickerItems.remove(item);
      return true;
    }
    return false;
  }

  public static void deleteLightFxItem() {
    // A null from getLightFxItem is passed on, and deleteItem then returns false without changing
    // anything.
    deleteItem(getLightFxItem());
  }

  public static void deleteWaterMarkItem() {
    WaterMarkItem item = getWaterMarkItem();
    if (item != null) {
      deleteItem(item);
    }
  }

  public static WaterMarkItem getWaterMarkItem() {
    return (WaterMarkItem) ItemHolder.getInstance().waterMarkItem;
  }

  public static void updateWaterMarkSize(Rect rect) {
    // Stops unless isHolderEmpty is true, that is, unless ItemHolder.isLocked() is false.
    if (!isHolderEmpty()) {
      return;
    }

    WaterMarkItem waterMarkItem = getWaterMarkItem();
    // With no watermark yet, a new one is sized to the rect and added only when loadWatermark
    // succeeds. An existing one is resized and reloaded, and the result of that reload is ignored.
    if (waterMarkItem == null) {
      waterMarkItem = new WaterMarkItem();
      waterMarkItem.setViewWidth(rect.width());
      waterMarkItem.setViewHeight(rect.height());
      if (waterMarkItem.loadWatermark()) {
        ItemHolder.getInstance().addItem(waterMarkItem);
      }
    } else {
      waterMarkItem.setViewWidth(rect.width());
      waterMarkItem.setViewHeight(rect.height());
      waterMarkItem.loadWatermark();
    }
  }

  public static LightFxItem getLightFxItem() {
    return (LightFxItem) ItemHolder.getInstance().lightFxItem;
  }

  public static void setItemSelected(BaseItem baseItem) {
    ItemHolder itemHolder = ItemHolder.getInstance();
    itemHolder.selectItem(baseItem);
  }

  public static void clearItemHolder() {
    ItemHolder itemHolder = ItemHolder.getInstance();
    itemHolder.clearSelection();
  }

  public static boolean isCurrentImageReady() {
    jp.co.cyberagent.android.gpuimage.FilterProperty property =
        ((GridImageItem) ItemHolder.getInstance().backgroundItem).getGpuFilter().getSettings();
    return property.isUnchanged();
  }

  public static List<BaseItem> getItemList() {
    ItemHolder itemHolder = ItemHolder.getInstance();
    return itemHolder.items;
  }

  public static List<BaseItem> getStickerItemList() {
    ItemHolder itemHolder = ItemHolder.getInstance();
    return itemHolder.stickerItems;
  }

  public static GridImageItem getImageItem() {
    return (GridImageItem) ItemHolder.getInstance().backgroundItem;
  }

  public static boolean hasImageRotation() {
    // This is an exact comparison, so any non-zero angle, even 360, counts as rotated.
    return getImageItem().getRotation() != 0.0f;
  }

  public static boolean isImageFlipped() {
    return getImageItem().getCropFilter().isFlipped();
  }

  public static void setImageChanged(boolean changed) {
    getImageItem().setChanged(changed);
  }

  public static boolean isImageChanged() {
    return getImageItem().isChanged();
  }

  public static String getImagePath() {
    // Needs both a background item and a non-null URI.
    return getImageItem().getImageUri().toString();
  }

  public static boolean hasImageItem() {
    return getImageItem() != null;
  }

  public static float getImageScale() {
    return getImageItem().getScale();
  }

  public static float getItemRatio(GridImageItem gridImageItem) {
    float borderRatio;
    // The parameter is already typed GridImageItem, so this branch is taken only for null, which
    // gives a ratio of 1.
    if (!(gridImageItem instanceof GridImageItem)) {
      borderRatio = 1.0f;
    } else {
      // Example: 4000x3000 gives 1.333. When a dimension is 0, the size is read from the file at
      // the image URI instead.
      if (gridImageItem.getImageWidth() != 0 && gridImageItem.getImageHeight() != 0) {
        borderRatio = (float) gridImageItem.getImageWidth() / gridImageItem.getImageHeight();
      } else {
        LogUtils.e("ItemUtils", "item.getWidth() == 0 || item.getHeight() == 0");
        borderRatio = BitmapUtils.getAspectRatio(
            BitmapUtils.getImageSize(PathUtils.getPath(gridImageItem.getImageUri())));
      }

      // Angles of 90, 270 or -90 leave a non-zero remainder and swap the ratio, so 1.333 becomes
      // 0.75; 180 and 360 keep it.
      if (gridImageItem.getRotation() % 180.0f != 0.0f) {
        borderRatio = 1.0f / borderRatio;
      }
    }
    return borderRatio;
  }

  public static boolean isItemHolderLocked() {
    return ItemHolder.getInstance().isEnabled();
  }

  public static jp.co.cyberagent.android.gpuimage.FilterProperty getImageFilterProperty() {
    jp.co.cyberagent.android.gpuimage.FilterProperty filterProperty = null;
    // Any exception is printed and null is returned, including the one thrown when there is no
    // background item.
    try {
      filterProperty = getImageItem().getGpuFilter().getSettings();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    return filterProperty;
  }

  public static void releaseImageItem() {
    getImageItem().release();
  }

  public static void clearItems() {
    ItemHolder itemHolder = ItemHolder.getInstance();
    LogUtils.e("ItemHolder", "clearItems");

    // Release runs over items only; stickerItems is just cleared below.
    for (BaseItem baseItem : itemHolder.items) {
      baseItem.release();
    }
    // The shared bitmap cache is cleared after every item has been released.
    BitmapLoader.clearCache();

    itemHolder.items.clear();
    itemHolder.stickerItems.clear();

    // Selection, shortcut fields, background item and selectedFlag all go back to their starting
    // values, and the holder's dirty state is cleared last.
    itemHolder.selectedIndex = -1;
    itemHolder.waterMarkItem = null;
    itemHolder.lightFxItem = null;
    itemHolder.backgroundItem = null;
    selectedFlag = false;
    ItemHolder.getInstance().clearDirty();
  }
}
