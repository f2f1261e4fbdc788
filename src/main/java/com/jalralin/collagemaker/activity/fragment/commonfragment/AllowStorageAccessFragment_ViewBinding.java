/*
 * Binds two views of the inflated layout into an AllowStorageAccessFragment and clears them again.
 * The constructor finds the OK button as a plain View and the close button as an
 * AppCompatImageView, and unbind may run only once.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

public class AllowStorageAccessFragment_ViewBinding implements Unbinder {
  private AllowStorageAccessFragment target;

  public AllowStorageAccessFragment_ViewBinding(AllowStorageAccessFragment target, View source) {
    this.target = target;

    target.mBtnOK = Utils.findRequiredView(source, R.id.btn_allow_storage_access, "field 'mBtnOK'");
    target.mBtnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'mBtnClose'", AppCompatImageView.class);
  }

  @Override
  public final void unbind() {
    AllowStorageAccessFragment target = this.target;
    // The fragment is read into a local before the field is nulled, so a second unbind throws
    // instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnOK = null;
    target.mBtnClose = null;
  }
}
