/*
 * Inflates the Pro celebration layout under the tag "ProCelebrateFrament". Any click passed to its
 * onClick, whatever the view, asks FragmentFactory to remove the fragment of this class from the
 * host activity.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;

import com.jalralin.collagemaker.activity.fragment.base.BaseFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

/**
 * Shown once after the Pro purchase; its OK button closes it.
 */
public class ProCelebrateFrament extends BaseFragment implements View.OnClickListener {
    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_pro_celebrate_layout;
    }

    @Override
    protected final String getFragmentTag() {
        return "ProCelebrateFrament";
    }

    @Override
    public void onClick(View view) {
        FragmentFactory.removeFragment(this.activity, ProCelebrateFrament.class);
    }
}
