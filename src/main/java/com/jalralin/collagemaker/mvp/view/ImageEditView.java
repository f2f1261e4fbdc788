package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.imagemain.ImageEditPresenter;

/**
 * The image edit activity as its presenter sees it.
 */
public interface ImageEditView extends EditorView<ImageEditPresenter> {
}
