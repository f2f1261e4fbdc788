package com.jalralin.collagemaker.mvp.view;

import android.graphics.Bitmap;

import com.jalralin.collagemaker.imagemain.ImageFilterPresenter;

import jp.co.cyberagent.android.gpuimage.a.c_2;

/**
 * The filter and glitch lists' view.
 */
public interface IImageFilterView extends EditorView<ImageFilterPresenter> {
    void initFilterList(String key, c_2 filterProperty, Bitmap bitmap);

    void releaseThumbnails();

    void showEditLayout();
}
