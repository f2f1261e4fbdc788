/*
 * Two calls that show and hide a progress indicator.
 */
package com.jalralin.collagemaker.mvp.view;

/**
 * The home screen as its presenter sees it.
 */
public interface ImageMainView {
    void showProgress();

    void hideProgress();
}
