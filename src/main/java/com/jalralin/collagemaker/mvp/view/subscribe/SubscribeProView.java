/*
 * Screen contract for SubscribeProPresenter: it toggles the loading state and shows a message,
 * which the presenter fills with a price.
 */
package com.jalralin.collagemaker.mvp.view.subscribe;

import com.jalralin.collagemaker.mvp.presenter.subscribe.SubscribeProPresenter;

public interface SubscribeProView extends NavigableView<SubscribeProPresenter> {
    void hideLoading();

    void showLoading();

    void showMessage(String message);
}
