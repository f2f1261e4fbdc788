package com.jalralin.collagemaker.mvp.view;

import android.graphics.Rect;

import com.jalralin.collagemaker.imagemain.ImageLightFxPresenter;

/**
 * The light effect tool's view.
 */
public interface FxStateListener extends EditorView<ImageLightFxPresenter> {
    Rect getPreviewRect();
}
