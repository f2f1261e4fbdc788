/*
 * Generated ButterKnife binding. The constructor finds recyclerView in the source view and stores
 * it in the fragment's field, failing if the view is missing or of the wrong type. unbind clears
 * it.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

public class ImageStickerFragment_ViewBinding implements Unbinder {
  private ImageStickerFragment target;

  public ImageStickerFragment_ViewBinding(ImageStickerFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ImageStickerFragment target = this.target;
    // A second unbind throws because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
