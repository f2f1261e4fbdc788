/*
 * Three calls on the filter and glitch list view: fill a list for a key, free its thumbnails, and
 * show the edit layout.
 */
package com.jalralin.collagemaker.mvp.view;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.FilterProperty;

/**
 * The filter and glitch lists' view. Raw like the fragments' BaseAttachFragment base, which
 * implements EditorView through it.
 */
public interface IImageFilterView extends EditorView {
    void initFilterList(String key, FilterProperty filterProperty, Bitmap bitmap);

    void releaseThumbnails();

    void showEditLayout();
}
