/*
 * Runs the light-effect tool. It takes the LightFxHandler from the ItemView and uses it to drive
 * the preview while the image item is hidden and the other items are locked. Material, strength
 * and hide choices are forwarded to the handler. onCreate sizes the handler to the preview
 * rectangle shaped by the image's aspect ratio, and isAvailable reverses that setup. Each change
 * sent to the handler is followed by view.updateState(1).
 */
package com.jalralin.collagemaker.imagemain;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageLightFxFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.mvp.presenter.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view.ImageLightFxView;
import com.jalralin.collagemaker.photoproc.adjust.LightFxHandler;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;

public final class ImageLightFxPresenter extends BaseImagePresenter<ImageLightFxView> {
    /**
     * Null when the presenter is built without an ItemView; onCreate and isAvailable then skip
     * their work.
     */
    private LightFxHandler lightFxEditor;

    public ImageLightFxPresenter(ItemView itemView) {
        if (itemView != null) {
            this.lightFxEditor = itemView.getLightFxHandler();
        }
    }

    @Override
    public final boolean onCreate(Intent intent, Bundle arguments, Bundle savedInstanceState) {
        if (isReadyToEdit() && this.lightFxEditor != null) {
            ItemUtils.setOtherItemsLocked(true);
            ItemUtils.lockWaterMarkItems();
            ItemUtils.clearItemHolder();
            Rect previewRect = this.view.getPreviewRect();
            resetImage();
            float ratio = 1.0f;
            GridImageItem gridImageItem = ItemUtils.getImageItem();
            if (ItemUtils.isImageItem(gridImageItem)) {
                // The image item is made fully transparent, invisible and unlit, then graphicsItem
                // is marked dirty.
                gridImageItem.setAlpha(0.0f);
                gridImageItem.setVisible(false);
                gridImageItem.setLightEnabled(false);
                gridImageItem.refreshDisplay();
                this.graphicsItem.setDirty(true);
                // Width over height, e.g. 1200x800 gives 1.5. A 0/0 size gives NaN and a zero
                // width gives 0, and both keep the ratio at 1.0.
                float imageRatio = (float) gridImageItem.getImageWidth() / gridImageItem.getImageHeight();
                LogUtils.e("ImageLightFxPresenter", "ratio = " + imageRatio);
                // An invalid ratio keeps the square default.
                if (!(imageRatio == 0.0f || Float.isNaN(imageRatio))) {
                    ratio = imageRatio;
                }
            }
            // The handler's view size is the width and height of the rectangle that
            // ViewUtils.getRatioRect derives from the preview rectangle and the ratio.
            Rect ratioRect = ViewUtils.getRatioRect(previewRect, ratio, 0);
            this.lightFxEditor.setViewSize(ratioRect.width(), ratioRect.height());
            this.view.setControlsVisible(true);
            this.view.setFxEnabled(false);
            this.view.updateState(1);
        }
        return true;
    }

    public final void applyLightFxMaterial(Uri uri, int width, int height) {
        LogUtils.e("ImageLightFxPresenter", "选取素材做LightFx: " + uri);
        this.lightFxEditor.setImage(uri, width, height);
        this.view.updateState(1);
    }

    public final void setLightFxIntensity(float strength) {
        this.lightFxEditor.setStrength(strength);
        this.view.updateState(1);
    }

    /**
     * Removes the light-effect item and clears the selection before showing the fragment, and
     * always returns false.
     */
    public final boolean exitLightFx() {
        ItemUtils.deleteLightFxItem();
        ItemUtils.clearItemHolder();
        this.view.showFragment(ImageLightFxFragment.class);
        return false;
    }

    @Override
    public final boolean isAvailable() {
        if (isReadyToEdit() && this.lightFxEditor != null) {
            // Reverses onCreate: the handler is reset, other items are unlocked, the target zoom
            // scale is reset and the controls are hidden. The effect toggle is disabled and then
            // enabled again before the redraw.
            super.isAvailable();
            this.view.setFxEnabled(false);
            this.lightFxEditor.reset();
            ItemUtils.setOtherItemsLocked(false);
            AppPreferences.resetTargetZoomScale(this.context);
            this.view.setControlsVisible(false);
            this.view.setFxEnabled(true);
            this.view.refreshCanvas();
        }
        return true;
    }

    public final void setLightFxEnabled(boolean hidden) {
        this.lightFxEditor.setFxHidden(hidden);
        this.view.updateState(1);
    }

    @Override
    public final String getLogTag() {
        return "ImageLightFxPresenter";
    }
}
