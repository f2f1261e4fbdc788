/*
 * Binds the editor's views by id into the activity's fields and clears them again. The constructor
 * finds each of nine views in the source view and fails if one is missing or, except for the back
 * button, of the wrong type. unbind sets every field to null and works once.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.EditLayoutView;
import com.jalralin.collagemaker.activity.widget.EditToolsMenuLayout;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

public class ImageEditActivity_ViewBinding implements Unbinder {
  private ImageEditActivity mTarget;

  public ImageEditActivity_ViewBinding(ImageEditActivity mTarget, View source) {
    this.mTarget = mTarget;

    // mBtnBack is bound as a plain View without a type check. The rest are checked against their
    // field classes.
    mTarget.mBtnBack = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack'");
    mTarget.mBtnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'mBtnSave'", FrameLayout.class);
    mTarget.mPreviewLayout = Utils.findRequiredViewAsType(source, R.id.middle_layout, "field 'mPreviewLayout'", FrameLayout.class);
    mTarget.mEditToolsMenu = Utils.findRequiredViewAsType(source, R.id.edit_tools_menu, "field 'mEditToolsMenu'", EditToolsMenuLayout.class);
    mTarget.mItemView = Utils.findRequiredViewAsType(source, R.id.item_view, "field 'mItemView'", ItemView.class);
    mTarget.mEditLayoutView = Utils.findRequiredViewAsType(source, R.id.edit_layout, "field 'mEditLayoutView'", EditLayoutView.class);
    mTarget.mImgAlignLineV = Utils.findRequiredViewAsType(source, R.id.img_alignline_v, "field 'mImgAlignLineV'", ImageView.class);
    mTarget.mImgAlignLineH = Utils.findRequiredViewAsType(source, R.id.img_alignline_h, "field 'mImgAlignLineH'", ImageView.class);
    mTarget.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ImageEditActivity mTarget = this.mTarget;
    // The target is cleared before the fields, so a second call fails at this check.
    if (mTarget == null) throw new IllegalStateException("Bindings already cleared.");
    this.mTarget = null;

    mTarget.mBtnBack = null;
    mTarget.mBtnSave = null;
    mTarget.mPreviewLayout = null;
    mTarget.mEditToolsMenu = null;
    mTarget.mItemView = null;
    mTarget.mEditLayoutView = null;
    mTarget.mImgAlignLineV = null;
    mTarget.mImgAlignLineH = null;
    mTarget.mBottomLayout = null;
  }
}
