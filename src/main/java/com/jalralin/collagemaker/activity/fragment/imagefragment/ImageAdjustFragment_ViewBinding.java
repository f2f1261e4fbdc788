/*
 * Binds three views of ImageAdjustFragment by id in the constructor and clears them in unbind,
 * following the ButterKnife Unbinder pattern. The target field doubles as the bound state: unbind
 * nulls it, so a second unbind throws.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

public class ImageAdjustFragment_ViewBinding implements Unbinder {
    private ImageAdjustFragment target;

    public ImageAdjustFragment_ViewBinding(ImageAdjustFragment imageAdjustFragment, View view) {
        this.target = imageAdjustFragment;
        // findRequiredView throws if the id is missing; the string names the field in that error.
        imageAdjustFragment.mTintLayout = Utils.findRequiredView(view, R.id.tint_layout, "field 'mTintLayout'");
        // This lookup also checks that the view is a LinearLayout.
        imageAdjustFragment.mTintButtonsContainer = Utils.findRequiredViewAsType(view, R.id.tint_color_buttons, "field 'mTintButtonsContainer'", LinearLayout.class);
        imageAdjustFragment.mBottomLayout = Utils.findRequiredView(view, R.id.bottom_layout, "field 'mBottomLayout'");
    }

    @Override
    public final void unbind() {
        ImageAdjustFragment imageAdjustFragment = this.target;
        // A repeated unbind fails here, because the first unbind nulled the target.
        if (imageAdjustFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        imageAdjustFragment.mTintLayout = null;
        imageAdjustFragment.mTintButtonsContainer = null;
        imageAdjustFragment.mBottomLayout = null;
    }
}
