/*
 * Supplies a sticker page with the cloud store's StickerItem entries whose stickerType is 1, kept
 * in store order in a new list.
 */
package com.jalralin.collagemaker.store;

import com.jalralin.collagemaker.store.bean.StoreItem;
import com.jalralin.collagemaker.store.bean.StickerItem;

import java.util.ArrayList;
import java.util.List;

public final class TypeOneItemsProvider extends BaseStickerFragment {
    @Override
    final List<StickerItem> getStickerItems() {
        List<StoreItem> items = CloudStoreManager.getInstance().getStickerItems();
        List<StickerItem> stickerItems = new ArrayList<>();
        // Entries that are not StickerItem are skipped, and an empty store list gives an empty
        // result.
        for (StoreItem item : items) {
            if (item instanceof StickerItem) {
                if (((StickerItem) item).stickerType == 1) {
                    stickerItems.add((StickerItem) item);
                }
            }
        }
        return stickerItems;
    }
}
