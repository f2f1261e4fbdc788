/*
 * Generic error dialog on a fixed layout whose description comes from the arguments. Subclasses
 * reuse the layout and the OK listener by calling this onViewCreated first.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalralin.collagemaker.activity.fragment.base.BaseCommonDialogFragment;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

/**
 * Error dialog showing the "error report description" argument; OK closes it.
 */
public class ErrGeneralFragment extends BaseCommonDialogFragment {
    @Override
    public String getFragmentTag() {
        return "ErrGeneralFragment";
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_err_general_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Without arguments, the description keeps the layout's own text.
        if (getArguments() != null) {
            ((TextView) view.findViewById(R.id.err_desc)).setText(getArguments().getString("error report description"));
        }
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Only closes the dialog. A subclass can replace this listener to add an action on
                // OK.
                ErrGeneralFragment.this.dismissDialog();
            }
        });
    }
}
