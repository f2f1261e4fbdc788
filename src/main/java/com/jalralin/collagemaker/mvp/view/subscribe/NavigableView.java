/*
 * Minimal screen contract that lets a BasePresenter show a fragment by its class.
 */
package com.jalralin.collagemaker.mvp.view.subscribe;

import com.jalralin.collagemaker.mvp.presenter.BasePresenter;

public interface NavigableView<P extends BasePresenter> {
    void showFragment(Class<?> cls);
}
