/*
 * Feedback dialog that collects free text. Its send button builds a plain-text share intent, opens
 * the system chooser and then closes itself.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jalralin.collagemaker.activity.fragment.base.BaseCommonDialogFragment;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

/**
 * Feedback dialog: send shares the typed text, after the "error report description" argument, to
 * the app the user picks.
 */
public class ErrReportFragment extends BaseCommonDialogFragment {
    @Override
    public final String getFragmentTag() {
        return "ErrReportFragment";
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_err_report_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        final EditText editText = view.findViewById(R.id.text);
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Read at click time and empty by default, so a missing Bundle or key adds nothing
                // before the typed text.
                String description = getArguments() != null ? getArguments().getString("error report description", "") : "";
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The two parts are joined with no separator; "abc" and "def" give "abcdef".
                intent.putExtra(Intent.EXTRA_TEXT, description + editText.getText());
                ErrReportFragment.this.startActivity(Intent.createChooser(intent, getString(R.string.feedback_send)));
                // Dismissed only after the chooser has been started, while the fragment is still
                // attached for startActivity.
                ErrReportFragment.this.dismissDialog();
            }
        });
    }
}
