/*
 * Three calls: the result callback, the rate dialog, and return to editing.
 */
package com.jalralin.collagemaker.mvp.view;

/**
 * The result screen.
 */
public interface ResultView {
    void onResultCallback();

    void showRateDialog(boolean has4rate);

    boolean returnToEditPage();
}
