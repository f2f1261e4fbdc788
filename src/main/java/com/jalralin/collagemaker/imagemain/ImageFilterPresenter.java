/*
 * Prepares the filter screen for the current image item. It builds the list of filter previews
 * either from a cached thumbnail or, on a cache miss, by loading the image in a LoadImageTask.
 * That path crops and shrinks the image and caches the result. The presenter also switches the
 * canvas between the filtered and the original image for comparison. onCreate saves the item's
 * state and clears the selection first, and both thumbnail paths end in view.initFilterList with
 * the same key format.
 */
package com.jalralin.collagemaker.imagemain;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.jalralin.baseutils.cache.ImageCache;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.camera.ErrorReporter;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.mvp.presenter.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view.IImageFilterView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.LoadImageTask;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;
import jp.co.cyberagent.android.gpuimage.FilterProperty;

import java.util.List;

public final class ImageFilterPresenter extends BaseImagePresenter<IImageFilterView> {
    private List<GridImageItem> graphicsItems;
    /**
     * Last compare state sent to graphicsItem; setShowOriginal compares against it, so repeated
     * calls with the same value do no work.
     */
    private boolean showOriginal = false;

    @Override
    public final boolean onCreate(Intent intent, Bundle arguments, Bundle savedInstanceState) {
        // State is saved before the selection is cleared and the canvas redrawn.
        if (this.graphicsItem != null) {
            this.graphicsItem.saveState();
        }
        ItemUtils.clearItemHolder();
        this.view.refreshCanvas();
        return true;
    }

    @Override
    public final boolean isAvailable() {
        this.graphicsItems = null;
        return super.isAvailable();
    }

    public final void loadFilterThumbnails(final ImageCache imageCache) {
        LogUtils.e("TesterLog-Filter", "开始加载或更新滤镜界面");
        // Old thumbnails are released before new ones are built; the asynchronous path calls
        // showEditLayout again when it finishes.
        this.view.releaseThumbnails();
        this.view.showEditLayout();
        GridImageItem imageItem = ItemUtils.getImageItem();
        if (imageItem != null) {
            final Uri imageUri = imageItem.getImageUri();
            // The cache key is the encoded path alone, the same key the loader path stores under,
            // so a thumbnail made once is reused on the next call.
            Bitmap bitmap = imageCache.getBitmap(imageUri.getEncodedPath());
            if (BitmapUtils.isValid(bitmap)) {
                // The filter list key is the encoded path plus an underscore, e.g. /a/b.jpg
                // becomes /a/b.jpg_. A missing GPU filter gets default FilterProperty settings.
                String key = imageUri.getEncodedPath() + "_";
                ISGPUFilter gpuFilter = imageItem.getGpuFilter();
                FilterProperty settings = gpuFilter != null ? gpuFilter.getSettings() : new FilterProperty();
                this.view.initFilterList(key, settings, bitmap);
            } else {
                // Loads at graphicsItem's sample size. The callback fetches the image item again
                // and null-checks it instead of reusing the one read above.
                new LoadImageTask(this.context, this.graphicsItem.getSampleSize(), new LoadImageTask.ImageLoadListener() {
                    @Override
                    public final void onImageLoaded(Bitmap bitmap) {
                        GridImageItem imageItem = ItemUtils.getImageItem();
                        // A null bitmap or item is reported through ErrorReporter, and the layout
                        // and canvas are still refreshed afterwards.
                        if (bitmap == null || imageItem == null) {
                            LogUtils.e("TesterLog-Filter", "启动滤镜界面时发生-OOM异常");
                            ErrorReporter.report(new IllegalStateException("bitmap = " + bitmap + ", item = " + imageItem));
                        } else {
                            LogUtils.e("TesterLog-Filter", "启动滤镜界面");
                            ISGPUFilter gpuFilter = imageItem.getGpuFilter();
                            ISCropFilter cropFilter = imageItem.getCropFilter();
                            // The crop is applied before scaling, so the cached thumbnail already
                            // shows the cropped area.
                            if (cropFilter != null) {
                                bitmap = cropFilter.applyCrop(bitmap);
                            }
                            String key = imageUri.getEncodedPath() + "_";
                            Context context = ImageFilterPresenter.this.context;
                            int thumbWidth = context.getResources().getDimensionPixelSize(R.dimen.filter_thumbnail_width);
                            int thumbHeight = context.getResources().getDimensionPixelSize(R.dimen.filter_thumbnail_height);
                            // Fit the thumbnail inside the target size while keeping the aspect ratio.
                            if ((float) thumbWidth / bitmap.getWidth() > (float) thumbHeight / bitmap.getHeight()) {
                                thumbHeight = Math.round((float) thumbWidth * bitmap.getHeight() / bitmap.getWidth());
                            } else {
                                thumbWidth = Math.round((float) thumbHeight * bitmap.getWidth() / bitmap.getHeight());
                            }
                            Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, true);
                            // createScaledBitmap can return its input when the size already
                            // matches, so the source is recycled only when a new bitmap was made.
                            if (thumbnail != bitmap) {
                                BitmapUtils.recycle(bitmap);
                            }
                            FilterProperty settings = gpuFilter != null ? gpuFilter.getSettings() : new FilterProperty();
                            LogUtils.e("ImageFilterPresenter", "processLoadThumbImageForFilter-thumbnailBmp:" + thumbnail);
                            imageCache.putBitmap(imageUri.getEncodedPath(), thumbnail);
                            ImageFilterPresenter.this.view.initFilterList(key, settings, thumbnail);
                        }
                        ImageFilterPresenter.this.view.showEditLayout();
                        ImageFilterPresenter.this.view.refreshCanvas();
                    }
                }).execute(new Uri[]{imageUri});
            }
        }
    }

    @Override
    public final String getLogTag() {
        return "ImageFilterPresenter";
    }

    /**
     * Does nothing when graphicsItem is null, and in that case the stored flag is not updated
     * either.
     */
    public final void setShowOriginal(boolean showOriginal) {
        LogUtils.e("TesterLog-Filter", "对比,显示:" + (showOriginal ? "原图" : "效果图"));
        if (this.showOriginal != showOriginal && this.graphicsItem != null) {
            this.showOriginal = showOriginal;
            this.graphicsItem.setShowOriginal(showOriginal);
            this.view.refreshCanvas();
        }
    }

}
