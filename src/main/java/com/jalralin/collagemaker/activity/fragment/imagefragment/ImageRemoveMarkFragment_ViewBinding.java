/*
 * Connects ImageRemoveMarkFragment's annotated fields and its onClickView method to the views of
 * its layout, in the form of ButterKnife's binding classes. The constructor looks up each required
 * view, casts it into the matching fragment field, and gives seven of them a debouncing click
 * listener that forwards to onClickView. unbind reverses all of this and may run once, since a
 * second call throws.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

/**
 * mTarget is null after unbind; the clickable views are kept only so unbind can detach their
 * listeners.
 */
public class ImageRemoveMarkFragment_ViewBinding implements Unbinder {
    private ImageRemoveMarkFragment mTarget;
    private View mBtnDownView;

    private View mBtnBuyView;

    private View mBtnWatchView;

    private View mBtnRetryView;

    private View mSpaceView;

    private View mBtnProBuyView;

    private View mBtnProCancelView;

    /**
     * Each lookup fails with an error naming the field or method when the layout lacks the id, so
     * the layout must contain every view listed here.
     */
    public ImageRemoveMarkFragment_ViewBinding(final ImageRemoveMarkFragment target, View source) {
        this.mTarget = target;
        View view = Utils.findRequiredView(source, R.id.btn_down, "field 'mBtnDown' and method 'onClickView'");
        target.mBtnDown = Utils.castView(view, R.id.btn_down, "field 'mBtnDown'", AppCompatImageView.class);
        this.mBtnDownView = view;
        // ButterKnife's debouncing listener filters rapid repeat clicks, and the clicked view is
        // forwarded so onClickView can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clicked) {
                target.onClickView(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_remove_permanent, "field 'mBtnBuy' and method 'onClickView'");
        target.mBtnBuy = Utils.castView(view, R.id.btn_remove_permanent, "field 'mBtnBuy'", Button.class);
        this.mBtnBuyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clicked) {
                target.onClickView(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_remove_temporary, "field 'mBtnWatch' and method 'onClickView'");
        target.mBtnWatch = Utils.castView(view, R.id.btn_remove_temporary, "field 'mBtnWatch'", Button.class);
        this.mBtnWatchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clicked) {
                target.onClickView(clicked);
            }
        });
        // These views are fields only, with no click handling.
        target.mIvLoading = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvLoading'", AppCompatImageView.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.circle_progress, "field 'mProgress'", CircularProgressView.class);
        target.mLayoutIcon = Utils.findRequiredViewAsType(source, R.id.layout_icon, "field 'mLayoutIcon'", FrameLayout.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_retry, "field 'mBtnRetry' and method 'onClickView'");
        target.mBtnRetry = Utils.castView(view, R.id.tv_retry, "field 'mBtnRetry'", TextView.class);
        this.mBtnRetryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clicked) {
                target.onClickView(clicked);
            }
        });
        target.mLayoutLoadingRetry = Utils.findRequiredViewAsType(source, R.id.layout_loading_retry, "field 'mLayoutLoadingRetry'", LinearLayout.class);
        target.mLayoutPro = Utils.findRequiredView(source, R.id.layout_pro, "field 'mLayoutPro'");
        // space, btn_pro_buy and btn_pro_cancel get click listeners but no fragment field; they
        // are stored here only for unbind.
        view = Utils.findRequiredView(source, R.id.space, "method 'onClickView'");
        this.mSpaceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clicked) {
                target.onClickView(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_pro_buy, "method 'onClickView'");
        this.mBtnProBuyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clicked) {
                target.onClickView(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_pro_cancel, "method 'onClickView'");
        this.mBtnProCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clicked) {
                target.onClickView(clicked);
            }
        });
    }

    @Override
    public final void unbind() {
        // A null target means unbind already ran, which is reported as an error rather than
        // ignored.
        ImageRemoveMarkFragment target = this.mTarget;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.mTarget = null;
            // After this the fragment's view fields are null, which is why the fragment checks
            // mIvLoading and the handler's messages are removed after unbinding.
            target.mBtnDown = null;
            target.mBtnBuy = null;
            target.mBtnWatch = null;
            target.mIvLoading = null;
            target.mProgress = null;
            target.mLayoutIcon = null;
            target.mTvTitle = null;
            target.mTvDesc = null;
            target.mBtnRetry = null;
            target.mLayoutLoadingRetry = null;
            target.mLayoutPro = null;
            // Detaching the listeners stops the views from holding the fragment through their
            // click callbacks.
            this.mBtnDownView.setOnClickListener(null);
            this.mBtnDownView = null;
            this.mBtnBuyView.setOnClickListener(null);
            this.mBtnBuyView = null;
            this.mBtnWatchView.setOnClickListener(null);
            this.mBtnWatchView = null;
            this.mBtnRetryView.setOnClickListener(null);
            this.mBtnRetryView = null;
            this.mSpaceView.setOnClickListener(null);
            this.mSpaceView = null;
            this.mBtnProBuyView.setOnClickListener(null);
            this.mBtnProBuyView = null;
            this.mBtnProCancelView.setOnClickListener(null);
            this.mBtnProCancelView = null;
        }
    }
}
