/*
 * Process-wide registry of the collage's items: one list, plus fields holding the background,
 * watermark and light-effect item and a separate sticker list, with a selection index into the
 * list. addItem sorts items by type and puts the grid background first. selectItem and moveToTop
 * keep selectedIndex in step with the list, and getSelectedItem falls back to the background when
 * nothing valid is selected.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemHolder {

	private static ItemHolder instance = null;
	/**
	 * -1 means no selection; any other value is an index into items.
	 */
	public int selectedIndex = -1;
	public List<BaseItem> items = new ArrayList<BaseItem>();
	public List<BaseItem> stickerItems = new ArrayList<BaseItem>();
    public BaseItem waterMarkItem;
    public BaseItem lightFxItem;
	public BaseItem backgroundItem;

	private boolean enabled;
	private boolean dirty;

	private ItemHolder() {
	}

	/**
	 * Singleton getter.
	 */
	public static ItemHolder getInstance() {
		// Created lazily on the first call, checking again while holding the class lock.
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

	public final void addItem(BaseItem item) {
        // Only these four types are stored; any other item is ignored, but setImageChanged still
        // runs.
        if (item instanceof EmojiItem) {
            stickerItems.add(item);
            items.add(item);
        } else if(item instanceof WaterMarkItem) {
            waterMarkItem = item;
            items.add(item);
        } else if(item instanceof LightFxItem) {
            // waterMarkItem and lightFxItem hold only the latest item; earlier ones remain in items.
            lightFxItem = item;
            items.add(item);
        } else if (item instanceof GridImageItem) {
			this.backgroundItem = item;
			// Inserted at index 0, so the background comes before every other item in the list.
			items.add(0, item);
		}
		ItemUtils.setImageChanged(true);
	}



	public final BaseItem getSelectedItem() {
		if(selectedIndex != -1 && selectedIndex >= 0 && selectedIndex < items.size()) {
			return items.get(selectedIndex);
			} else {
				return backgroundItem;
			}
	}

	public final void clearSelection() {
		selectedIndex = -1;
		for (BaseItem item : items)
			item.selected = false;
	}

	public final void selectItem(BaseItem item) {
		for (BaseItem listItem : items)
			if (listItem == item) {
				 listItem.selected = true;
                selectedIndex = items.indexOf(listItem);
            } else {
                listItem.selected = false;
            }
	}

	public final void moveToTop(BaseItem item) {
		// Grid items, and items that ItemUtils.hasItem does not find, stay where they are; any
		// other item moves to the end and becomes the selected index, without its selected flag
		// changing.
		if (!ItemUtils.hasItem(item))
			return;
		if((item instanceof GridImageItem))
			return;
		items.remove(item);
		items.add(item);
		selectedIndex = items.size() - 1;
	}

	private static boolean locked;

	public static void setLocked(boolean locked) {
		ItemHolder.locked = locked;
	}

	public static boolean isLocked() {
        // Reports locked whenever store resources are not unlocked for the app, whatever setLocked
        // stored.
        return !StoreResourceUtils.isUnlocked(CollageMakerApplication.getAppContext()) || locked;
	}


	public final boolean isEnabled() {
		return enabled;
	}
	public final void clearDirty() {
		dirty = false;
	}
}
