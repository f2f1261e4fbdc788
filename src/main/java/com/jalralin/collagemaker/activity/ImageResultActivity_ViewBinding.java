/*
 * Binds the result page's views and click handlers in the ButterKnife style. The constructor looks
 * up each required view in the source hierarchy, casts it and stores it in the matching field of
 * ImageResultActivity. It also attaches click listeners for back, home and the preview image, and
 * each of them forwards to the activity's onClick. unbind reverses this once, clearing the fields
 * and listeners, and a second call throws.
 */
package com.jalralin.collagemaker.activity;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

public class ImageResultActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; the check on it there is what detects a repeated call.
     */
    private ImageResultActivity target;
    /**
     * The three clickable views are kept so unbind can remove their listeners.
     */
    private View btnBackView;
    private View btnHomeView;
    private View imagePreviewView;

    public ImageResultActivity_ViewBinding(final ImageResultActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is missing from the layout, using the quoted
        // description in its error, and castView fails on a view of the wrong type.
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onClick'");
        target.mBtnBack = Utils.castView(view, R.id.btn_back, "field 'mBtnBack'", AppCompatImageView.class);
        btnBackView = view;
        // DebouncingOnClickListener filters a click that arrives right after another one before
        // calling doClick, so a quick double tap does not run onClick twice.
        this.btnBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_home, "field 'mBtnHome' and method 'onClick'");
        target.mBtnHome = Utils.castView(view, R.id.btn_home, "field 'mBtnHome'", AppCompatImageView.class);
        btnHomeView = view;
        this.btnHomeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClick(view);
            }
        });
        // Views without click handlers are looked up and cast in one step.
        target.mSaveText = Utils.findRequiredViewAsType(source, R.id.save, "field 'mSaveText'", TextView.class);
        target.mShareRecyclerView = Utils.findRequiredViewAsType(source, R.id.share_recycler_view, "field 'mShareRecyclerView'", RecyclerView.class);
        target.mPreViewProgressbar = Utils.findRequiredViewAsType(source, R.id.results_page_save_progressbar, "field 'mPreViewProgressbar'", ProgressBar.class);
        target.mImageThumbnail = Utils.findRequiredViewAsType(source, R.id.results_page_thumbnail, "field 'mImageThumbnail'", ImageView.class);
        target.mPreviewLayout = Utils.findRequiredViewAsType(source, R.id.preview_layout, "field 'mPreviewLayout'", LinearLayout.class);
        // The preview image is both a field and a click source, like the two buttons.
        view = Utils.findRequiredView(source, R.id.results_page_preview, "field 'mImagePreview' and method 'onClick'");
        target.mImagePreview = Utils.castView(view, R.id.results_page_preview, "field 'mImagePreview'", AppCompatImageView.class);
        imagePreviewView = view;
        this.imagePreviewView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mImagePreviewLayout = Utils.findRequiredViewAsType(source, R.id.results_page_preview_layout, "field 'mImagePreviewLayout'", FrameLayout.class);
        target.mSaveHintLayout = Utils.findRequiredViewAsType(source, R.id.save_hint_layout, "field 'mSaveHintLayout'", LinearLayout.class);
        target.mSaveProgressBar = Utils.findRequiredViewAsType(source, R.id.save_progressbar, "field 'mSaveProgressBar'", CircularProgressView.class);
        target.mSaveCompleteTV = Utils.findRequiredViewAsType(source, R.id.results_page_save_complete, "field 'mSaveCompleteTV'", TextView.class);
    }

    @Override
    public final void unbind() {
        // Copying target to a local and nulling the field first makes any later unbind throw
        // instead of running on cleared state.
        ImageResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        // Nulling the fields drops the activity's references to its views after unbinding.
        target.mBtnBack = null;
        target.mBtnHome = null;
        target.mSaveText = null;
        target.mShareRecyclerView = null;
        target.mPreViewProgressbar = null;
        target.mImageThumbnail = null;
        target.mPreviewLayout = null;
        target.mImagePreview = null;
        target.mImagePreviewLayout = null;
        target.mSaveHintLayout = null;
        target.mSaveProgressBar = null;
        target.mSaveCompleteTV = null;
        
        // Detaching the listeners stops the views from calling back into the activity.
        this.btnBackView.setOnClickListener(null);
        btnBackView = null;
        this.btnHomeView.setOnClickListener(null);
        btnHomeView = null;
        this.imagePreviewView.setOnClickListener(null);
        imagePreviewView = null;
    }
}
