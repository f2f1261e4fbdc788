package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.mvp.presenter.BaseImagePresenter;

/**
 * The view of a tool fragment that edits the image owned by the image edit activity.
 */
public interface BaseView<P extends BaseImagePresenter> extends EditorView<P> {
}
