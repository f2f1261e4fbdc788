/*
 * Drives the main single-image editing screen. It swaps in a tool fragment when a mode event
 * arrives, and it reacts when canvas items are selected, changed, removed or toggled. It also
 * sends the view back to its empty state when the source image file has gone. Canvas state is read
 * and changed through ItemUtils, while graphicsItem and view come from BaseImagePresenter. Every
 * step that changes what is drawn ends with view.refreshCanvas().
 */
package com.jalralin.collagemaker.imagemain;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.FileCheckUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.collagemaker.activity.fragment.imagefragment.FilterEditFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageAdjustFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.GlitchEditFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageLightFxFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageRemoveMarkFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageStickerFragment;
import com.jalralin.collagemaker.mode.CustomMode;
import com.jalralin.collagemaker.mvp.presenter.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view.ImageEditView;
import com.jalralin.collagemaker.photoproc.graphicsitems.BaseItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.EffectTextItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

public final class ImageEditPresenter extends BaseImagePresenter<ImageEditView> {
    @Override
    public final String getLogTag() {
        return "ImageEditPresenterImpl";
    }

    @Override
    public final boolean onCreate(Intent intent, Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(intent, arguments, savedInstanceState);
        return true;
    }

    @Override
    public final boolean isAvailable() {
        return super.isAvailable();
    }

    /**
     * Checks only when isReadyToEdit() holds. The file existence test runs only for a URI whose
     * string is non-empty and accepted by FileCheckUtils.isValidPath. Any earlier failure counts
     * as a missing file, so a null URI also leads to showEmptyState().
     */
    public final void onResume() {
        if (isReadyToEdit()) {
            Uri imageUri = this.graphicsItem.getImageUri();
            // Falls back to the empty state when the source image file is gone.
            if (!(imageUri != null && !TextUtils.isEmpty(imageUri.toString()) && FileCheckUtils.isValidPath(imageUri.toString()) ? FileCheckUtils.exists(PathUtils.getPath(imageUri)) : false)) {
                LogUtils.e("ImageEditPresenterImpl", "onResume filePath = null");
                this.view.showEmptyState();
            }
        }
    }

    public final void onEvent(CustomMode customMode) {
        // -1 matches no case below, so a null event or a canvas without an image item ends right
        // after the current fragment is hidden.
        int mode = -1;
        if (customMode != null && ItemUtils.hasImageItem()) {
            mode = customMode.getMode();
        }
        // Runs before the switch, so every event first calls showFragment(null), unknown modes
        // included. Mode 3, for example, then puts ImageAdjustFragment in place with
        // addToBackStack and animate both false.
        this.view.showFragment(null);
        switch (mode) {
            case 1:
                this.view.replaceFragment(FilterEditFragment.class, null, false, false);
                return;
            case 2:
                this.view.replaceFragment(ImageStickerFragment.class, null, false, false);
                return;
            case 3:
                this.view.replaceFragment(ImageAdjustFragment.class, null, false, false);
                return;
            case 4:
                this.view.replaceFragment(GlitchEditFragment.class, null, false, false);
                return;
            case 5:
                this.view.replaceFragment(ImageLightFxFragment.class, null, false, false);
                return;
            default:
                return;
        }
    }

    public final void onGraphicsItemChanged(BaseItem oldItem, BaseItem newItem) {
        // Only a move from an image item to a non-image item hides the activity's bottom bar;
        // moving between image items leaves it as it is.
        if (ItemUtils.isImageItem(oldItem) && !ItemUtils.isImageItem(newItem)) {
            this.view.setActivityBottomVisible(false);
        }
        // A newly chosen watermark opens the remove-mark fragment only while ItemUtils also
        // reports the watermark as selected. This fragment is added to the back stack and
        // animated.
        if (ItemUtils.isWaterMarkItem(newItem) && ItemUtils.isWaterMarkSelected()) {
            this.view.replaceFragment(ImageRemoveMarkFragment.class, null, true, true);
        }
    }

    /**
     * Acts only on photo items: the item is deleted, then the selection holder is cleared before
     * the redraw.
     */
    public final void onItemRemoved(BaseItem baseItem) {
        if (ItemUtils.isPhotoItem(baseItem)) {
            ItemUtils.deleteItem(baseItem);
            ItemUtils.clearItemHolder();
            this.view.refreshCanvas();
        }
    }

    /**
     * Flips visibility only for sticker and text items, and marks graphicsItem dirty before the
     * redraw.
     */
    public final void onItemToggled(BaseItem baseItem) {
        if (isReadyToEdit() && (ItemUtils.isStickerItem(baseItem) || ItemUtils.isTextItem(baseItem))) {
            baseItem.setVisible(!baseItem.isVisible());
            this.graphicsItem.setDirty(true);
            this.view.refreshCanvas();
        }
    }

    public final void onItemSelected(BaseItem oldItem, BaseItem newItem) {
        if (ItemUtils.isImageItem(newItem)) {
            // Arriving at an image item from an EffectTextItem clears the selection instead of
            // showing the toolbar.
            if (!(oldItem instanceof EffectTextItem)) {
                this.view.setActivityToolbarVisible(true);
            } else {
                ItemUtils.clearItemHolder();
            }
        } else {
            this.view.setActivityBottomVisible(false);
        }
        // When newItem is a sticker, the item ItemUtils reports as selected is explicitly flagged
        // selected.
        BaseItem selectedItem = ItemUtils.getSelectedItem();
        if (ItemUtils.isStickerItem(newItem) && selectedItem != null) {
            selectedItem.setSelected(true);
        }
    }

    /**
     * The isFragmentShown check stops a repeated call from replacing the remove-mark fragment
     * while it is already on screen.
     */
    public final void checkRemoveMark() {
        if (ItemUtils.isWaterMarkSelected() && !this.view.isFragmentShown(ImageRemoveMarkFragment.class)) {
            this.view.replaceFragment(ImageRemoveMarkFragment.class, null, true, true);
        }
    }
}
