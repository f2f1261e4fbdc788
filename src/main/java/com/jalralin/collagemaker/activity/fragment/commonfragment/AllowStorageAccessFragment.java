/*
 * Storage permission explanation dialog with two buttons that report the user's choice to an
 * optional callback. onViewCreated calls methods on both button fields directly, so they must be
 * assigned by the time it runs.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.jalralin.collagemaker.activity.fragment.base.BaseCommonDialogFragment;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

/**
 * Explains why storage access is needed. OK reports onAccessAllowed and close reports
 * onAccessDismissed; both dismiss the dialog first.
 */
public class AllowStorageAccessFragment extends BaseCommonDialogFragment {
    View mBtnOK;
    AppCompatImageView mBtnClose;
    /**
     * Optional. When none is set, either button only closes the dialog.
     */
    private StorageAccessCallback callback;

    public interface StorageAccessCallback {
        void onAccessAllowed();

        void onAccessDismissed();
    }

    /**
     * Must be set before a button is tapped; a callback set later is picked up, since the
     * listeners read the field at click time.
     */
    public final void setCallback(StorageAccessCallback callback) {
        this.callback = callback;
    }

    @Override
    public final String getFragmentTag() {
        return "AllowStorageAccessFragment";
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_allow_storage_access_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Dismissal is requested before the callback runs, so the callback always fires
                // with the dialog already closing.
                AllowStorageAccessFragment.this.dismissDialog();
                if (AllowStorageAccessFragment.this.callback != null) {
                    AllowStorageAccessFragment.this.callback.onAccessAllowed();
                }
            }
        });
        this.mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AllowStorageAccessFragment.this.dismissDialog();
                // The close icon takes the same route as OK, only with the dismissed callback.
                if (AllowStorageAccessFragment.this.callback != null) {
                    AllowStorageAccessFragment.this.callback.onAccessDismissed();
                }
            }
        });
    }
}
