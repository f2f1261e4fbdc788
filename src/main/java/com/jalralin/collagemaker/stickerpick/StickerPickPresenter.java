/*
 * Presenter for the sticker-picking screen. When created, it resets the shared item state. When a
 * sticker is picked, it builds an EmojiItem sized to the photo grid, adds it to the shared
 * ItemHolder and makes it the only selected item.
 */
package com.jalralin.collagemaker.stickerpick;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.mvp.presenter.BaseImagePresenter;
import com.jalralin.collagemaker.stickerpickview.StickerPickView;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;

public final class StickerPickPresenter extends BaseImagePresenter<StickerPickView> {

    @Override
    public final String getLogTag() {
        return "";
    }

    @Override
    public final boolean onCreate(Intent intentData, Bundle savedInstanceState, Bundle inState) {
        // Base setup runs first and its result is ignored. The item holder and flags are then
        // reset, and true is always returned.
        super.onCreate(intentData, savedInstanceState, inState);
        ItemUtils.clearItemHolder();
        ItemUtils.refreshAllItems();
        ItemUtils.setCurrentItemFlag(false);
        return true;
    }

    public final void addStickerFromUri(Uri uri) {
        LogUtils.log("TesterLog-Sticker", "点击选取贴纸:");
        EmojiItem emojiItem = new EmojiItem();
        // The item takes the grid's current bounds as its view size, and this is set before the
        // sticker is loaded.
        Rect rect = PhotoGridManager.getBounds();
        emojiItem.setViewWidth(rect.width());
        emojiItem.setViewHeight(rect.height());
        // A null URI or a failed load leaves the new item unused, so nothing is added and no
        // shared state changes.
        if (uri != null && emojiItem.loadSticker(uri)) {
            emojiItem.saveState();
            ItemHolder.getInstance().addItem(emojiItem);
            // Clearing first makes the new sticker the only selected item.
            ItemHolder.getInstance().clearSelection();
            ItemHolder.getInstance().selectItem(emojiItem);
            ItemUtils.setImageChanged(true);
            EmojiItem.setSourceType(1);
        }
    }
}
