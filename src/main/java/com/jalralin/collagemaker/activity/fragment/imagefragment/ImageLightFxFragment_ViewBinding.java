/*
 * Assigns the fragment's tab strip and effect list from the inflated layout by id, and fails with
 * a message naming the field if either view is missing. unbind clears both fields and drops the
 * target, so a second call throws.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

public class ImageLightFxFragment_ViewBinding implements Unbinder {
  private ImageLightFxFragment target;

  public ImageLightFxFragment_ViewBinding(ImageLightFxFragment target, View source) {
    this.target = target;

    target.mTab = Utils.findRequiredViewAsType(source, R.id.recycler_view_tab, "field 'mTab'", RecyclerView.class);
    target.mRvLight = Utils.findRequiredViewAsType(source, R.id.recycler_view_lightfx, "field 'mRvLight'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ImageLightFxFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTab = null;
    target.mRvLight = null;
  }
}
