/*
 * Builds on the general error dialog: after the parent fills in the description, this appends an
 * error code line and may replace the OK listener.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

/**
 * The general error dialog with the "error info code" argument added below the description. OK
 * also runs the positive listener of the "AbsViewClickWrapper" argument, when one is given.
 */
public class ErrInfoCodeFragment extends ErrGeneralFragment {
    @Override
    public final String getFragmentTag() {
        return "ErrInfoCodeFragment";
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (getArguments() == null) {
            // Without arguments, no code line is added and OK keeps the parent's close-only
            // listener.
            return;
        }
        ((TextView) view.findViewById(R.id.err_desc)).append("\n"
                + getString(R.string.error_code, getArguments().getInt("error info code")));
        final FragmentFactory.AbsViewClickWrapper wrapper = getArguments().getParcelable("AbsViewClickWrapper");
        if (wrapper != null && wrapper.getPositiveClickListener() != null) {
            // Replacing the listener drops the parent's one. This listener dismisses the dialog
            // first and then calls the positive listener with the clicked view.
            view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ErrInfoCodeFragment.this.dismissDialog();
                    wrapper.getPositiveClickListener().onClick(view);
                }
            });
        }
    }
}
