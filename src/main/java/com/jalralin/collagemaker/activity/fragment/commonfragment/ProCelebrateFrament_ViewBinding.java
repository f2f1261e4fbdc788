/*
 * Routes taps on the btn_ok view of a ProCelebrateFrament to its onClick through a debounced
 * listener, and removes that listener on unbind. The view is kept in btnOkView so unbind can clear
 * the listener, which holds the fragment captured in the constructor.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

public class ProCelebrateFrament_ViewBinding implements Unbinder {
  private ProCelebrateFrament target;

  private View btnOkView;

  public ProCelebrateFrament_ViewBinding(final ProCelebrateFrament target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public final void unbind() {
    // A second call throws here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
