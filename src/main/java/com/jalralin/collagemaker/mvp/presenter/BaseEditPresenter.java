/*
 * Presenter base for editing screens that makes subclasses declare their own availability.
 */
package com.jalralin.collagemaker.mvp.presenter;

import com.jalralin.collagemaker.mvp.view.FragmentNavView;

public abstract class BaseEditPresenter<V extends FragmentNavView> extends BasePresenter<V> {
  @Override
  public abstract boolean isAvailable();
}
