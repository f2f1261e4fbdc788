/*
 * Connects the views of an UnLockStickerFragment's root view to that fragment's fields, and sends
 * clicks on the watch, join-Pro and cancel views to its single onClick. The constructor does all
 * lookups and listener wiring at once. unbind undoes both and may run only once per binding. Any
 * required id missing from the source view makes the constructor throw, and the quoted description
 * names the field or method in that error.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

/**
 * Keeps the target and the three clickable views so unbind can clear exactly what the constructor
 * set.
 */
public class UnLockStickerFragment_ViewBinding implements Unbinder {
    private UnLockStickerFragment target;

    private View btnWatchView;
    private View btnJoinProView;
    private View btnCancelView;

    public UnLockStickerFragment_ViewBinding(final UnLockStickerFragment target, View source) {
        this.target = target;

        target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", AppCompatImageView.class);
        target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTextTitle'", TextView.class);
        target.mTextDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTextDesc'", TextView.class);
        // A single lookup serves both the mBtnWatch field and the click wiring, so the view must
        // be a TextView or castView fails.
        View view = Utils.findRequiredView(source, R.id.tv_watch, "field 'mBtnWatch' and method 'onClick'");
        target.mBtnWatch = Utils.castView(view, R.id.tv_watch, "field 'mBtnWatch'", TextView.class);
        btnWatchView = view;
        // All three clickable views call the same target.onClick, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view1 = Utils.findRequiredView(source, R.id.tv_joinpro, "field 'mBtnJoinPro' and method 'onClick'");
        target.mBtnJoinPro = Utils.castView(view1, R.id.tv_joinpro, "field 'mBtnJoinPro'", TextView.class);
        btnJoinProView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.circle_progress, "field 'mProgress'", CircularProgressView.class);
        target.mIvRetry = Utils.findRequiredViewAsType(source, R.id.image_reload, "field 'mIvRetry'", ImageView.class);
        // iv_cancel gets no field on the target; it is held here only so its listener can be
        // removed later.
        View view2 = Utils.findRequiredView(source, R.id.iv_cancel, "method 'onClick'");
        btnCancelView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public final void unbind() {
        UnLockStickerFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvIcon = null;
        target.mTextTitle = null;
        target.mTextDesc = null;
        target.mBtnWatch = null;
        target.mBtnJoinPro = null;
        target.mProgress = null;
        target.mIvRetry = null;

        // The anonymous listeners capture the target, so removing them stops these views from
        // keeping the fragment reachable after unbind.
        btnWatchView.setOnClickListener(null);
        btnWatchView = null;
        btnJoinProView.setOnClickListener(null);
        btnJoinProView = null;
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
    }
}
