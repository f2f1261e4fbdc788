package com.jalralin.collagemaker.photoproc.graphicsitems;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide list of collage items in layer order, index 0 at the bottom, plus the current
 * selection.
 */
public class ItemHolder {

	private static ItemHolder instance = null;
	public int selectedIndex = -1;
	public List<BaseItem> items = new ArrayList<BaseItem>();
	public List<BaseItem> imageLayerItems = new ArrayList<BaseItem>();
    public BaseItem textItem;
    public BaseItem stickerItem;
	public BaseItem backgroundItem;

	private boolean enabled;
	private boolean dirty;

	private ItemHolder() {
	}

	/**
	 * Singleton getter.
	 */
	public static ItemHolder getInstance() {
		// Double-checked so only the first call takes the lock.
		if (instance == null) {
			synchronized (ItemHolder.class) {
				if (instance == null) {
					instance = new ItemHolder();
					LogUtils.e("ItemHolder", "getInstance");
				}
			}
		}

		return instance;
	}

	public final void addItem(BaseItem paramItem) {
        // Only these four types are stored; any other item is ignored, but setImageFlip still
        // runs.
        if (paramItem instanceof EmojiItem) {
            imageLayerItems.add(paramItem);
            items.add(paramItem);
        } else if(paramItem instanceof WaterMarkItem) {
            textItem = paramItem;
            items.add(paramItem);
        } else if(paramItem instanceof LightFxItem) {
            // textItem and stickerItem hold only the latest item; earlier ones remain in items.
            stickerItem = paramItem;
            items.add(paramItem);
        } else if (paramItem instanceof GridImageItem) {
			this.backgroundItem = paramItem;
			// Inserted at index 0 so the grid stays the bottom layer; selectedIndex is not
			// shifted.
			items.add(0, paramItem);
		}
		ItemUtils.setImageFlip(true);
	}



	public final BaseItem getSelectedItem() {
		if(selectedIndex != -1 && selectedIndex >= 0 && selectedIndex < items.size()) {
			return items.get(selectedIndex);
			} else {
				// Falls back to backgroundItem, which may be null, when nothing valid is selected.
				return backgroundItem;
			}
	}

	public final void clearSelection() {
		selectedIndex = -1;
		for (BaseItem localBaseItem : items)
			localBaseItem.selected = false;
	}

	public final void selectItem(BaseItem item) {
		for (BaseItem item1 : items)
			if (item1 == item) {
				 item1.selected = true;
                // If item is not in the list, all items end up deselected and selectedIndex keeps
                // its old value.
                selectedIndex = items.indexOf(item1);
            } else {
                item1.selected = false;
            }
	}

	public final void moveToTop(BaseItem paramBaseItem) {
		if (!ItemUtils.hasItem(paramBaseItem))
			return;
		// The grid item is never moved, so it stays at the bottom.
		if((paramBaseItem instanceof GridImageItem))
			return;
		items.remove(paramBaseItem);
		items.add(paramBaseItem);
		selectedIndex = items.size() - 1;
	}

	private static boolean locked;

	public static void setLocked(boolean locked) {
		ItemHolder.locked = locked;
	}

	public static boolean isLocked() {
        // Locked when store resources are not unlocked or the flag is set.
        return !StoreResourceUtils.isUnlocked(CollageMakerApplication.getAppContext()) || locked;
	}


	public final boolean isEnabled() {
		return enabled;
	}
	public final void clearDirty() {
		dirty = false;
	}
}
