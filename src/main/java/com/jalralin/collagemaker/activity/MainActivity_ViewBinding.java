/*
 * Connects MainActivity's layout to its fields and click handler. The constructor looks up the
 * progress, gift and pro views into the activity's fields, and gives gift, pro, photo, settings
 * and shop a debouncing listener that forwards to onClick. Each clicked view is kept so unbind can
 * detach its listener and clear the fields; unbind works once, and a second call throws
 * IllegalStateException.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View giftView;
  private View proView;
  private View photoView;
  private View settingView;
  private View shopView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the field or method in that error.
    target.mProgressView = Utils.findRequiredView(source, R.id.progress, "field 'mProgressView'");
    view = Utils.findRequiredView(source, R.id.home_gift, "field 'mGift' and method 'onClick'");
    target.mGift = Utils.castView(view, R.id.home_gift, "field 'mGift'", ImageView.class);
    giftView = view;
    // DebouncingOnClickListener ignores clicks that come too close together, so a double tap does
    // not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pro, "field 'mBtnPro' and method 'onClick'");
    target.mBtnPro = view;
    proView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_photo, "method 'onClick'");
    photoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_setting, "method 'onClick'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_shop, "method 'onClick'");
    shopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at the null check.
    this.target = null;

    target.mProgressView = null;
    target.mGift = null;
    target.mBtnPro = null;

    giftView.setOnClickListener(null);
    giftView = null;
    proView.setOnClickListener(null);
    proView = null;
    photoView.setOnClickListener(null);
    photoView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    shopView.setOnClickListener(null);
    shopView = null;
  }
}
