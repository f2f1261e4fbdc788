/*
 * Fragment navigation a presenter can ask of its screen: show a fragment class, replace one with
 * optional back stack and animation, and check whether one is shown.
 */
package com.jalralin.collagemaker.mvp.view;

import android.os.Bundle;

import com.jalralin.collagemaker.mvp.presenter.BaseEditPresenter;

public interface FragmentNavView<P extends BaseEditPresenter> {
    void showFragment(Class cls);

    void replaceFragment(Class cls, Bundle args, boolean addToBackStack, boolean animate);

    boolean isFragmentShown(Class cls);

    void setBottomBarVisible(boolean visible);
}
