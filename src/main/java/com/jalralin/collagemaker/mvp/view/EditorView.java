/*
 * Contract for an image editing screen driven by a BaseImagePresenter. On top of FragmentNavView's
 * fragment switching, it adds canvas redraws, selection clearing, panel and filter resets, and
 * toolbar, bottom bar and control visibility.
 */
package com.jalralin.collagemaker.mvp.view;

import com.jalralin.collagemaker.mvp.presenter.BaseImagePresenter;

public interface EditorView<P extends BaseImagePresenter> extends FragmentNavView<P> {
    void clearSelection();

    void hideToolbar();

    void refreshCanvas();

    void refreshView();

    void resetFilterView();

    void resetPanel();

    void setFxEnabled(boolean enabled);

    void updateState(int state);

    void setControlsVisible(boolean visible);

    void setActivityToolbarVisible(boolean visible);

    void setSelectionState(int index, int state);

    void setActivityBottomVisible(boolean visible);

    void showEmptyState();

    void updateButtons();
}
