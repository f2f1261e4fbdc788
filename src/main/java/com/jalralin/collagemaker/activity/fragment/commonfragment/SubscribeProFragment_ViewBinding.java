/*
 * Connects SubscribeProFragment to its inflated layout. The constructor looks up each view by id,
 * stores six of them in the fragment's fields, and routes clicks on four of them to the fragment's
 * single onClick handler. The four clickable views are also kept here, because unbind needs them
 * to detach the listeners. unbind may run only once; it clears the fragment's view fields and this
 * object's own references.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

public class SubscribeProFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private SubscribeProFragment target;

    /**
     * Kept only so unbind can remove the click listener later.
     */
    private View btnBackView;
    private View btnBuyView;
    private View tvDetailsView;
    private View detailsBackView;

    public SubscribeProFragment_ViewBinding(SubscribeProFragment target, View source) {
        this.target = target;

        // The description string names the field and method being bound, so a failed lookup can
        // report which binding it belonged to.
        View view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onClick'");
        target.mBtnBack = Utils.castView(view, R.id.btn_back, "field 'mBtnBack'", AppCompatImageView.class);
        btnBackView = view;
        // Clicks on all four clickable views go to the same onClick method, which must tell them
        // apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view1 = Utils.findRequiredView(source, R.id.tv_buy, "field 'mBtnBuy' and method 'onClick'");
        target.mBtnBuy = Utils.castView(view1, R.id.tv_buy, "field 'mBtnBuy'", TextView.class);
        btnBuyView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
        View view2 = Utils.findRequiredView(source, R.id.tv_details, "field 'mTvDetails' and method 'onClick'");
        target.mTvDetails = Utils.castView(view2, R.id.tv_details, "field 'mTvDetails'", TextView.class);
        tvDetailsView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mProDetails = Utils.findRequiredView(source, R.id.layout_pro_details, "field 'mProDetails'");
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", VideoView.class);
        // No field receives this view; it is bound only for its click listener.
        View view3 = Utils.findRequiredView(source, R.id.details_btn_back, "method 'onClick'");
        detailsBackView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public final void unbind() {
        SubscribeProFragment target = this.target;
        // A second unbind call fails here, since the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnBack = null;
        target.mBtnBuy = null;
        target.mTvTip = null;
        target.mTvDetails = null;
        target.mProDetails = null;
        target.mVideoView = null;

        // Removing each listener drops the anonymous class's hold on the fragment through target.
        btnBackView.setOnClickListener(null);
        btnBackView = null;
        btnBuyView.setOnClickListener(null);
        btnBuyView = null;
        tvDetailsView.setOnClickListener(null);
        tvDetailsView = null;
        detailsBackView.setOnClickListener(null);
        detailsBackView = null;
    }
}
