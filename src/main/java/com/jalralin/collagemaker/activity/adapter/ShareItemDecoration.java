/*
 * Puts the same horizontal space on both sides of each share item, so two neighbouring items end
 * up 20 dp apart.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.baseutils.utils.DimensionUtils;

/**
 * Horizontal gap of 10 dp on each side of every share target.
 */
public final class ShareItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Converted on each call from the parent's context; at density 3 this is 30 px.
        int space = DimensionUtils.dpToPx(parent.getContext(), 10.0f);
        outRect.set(space, 0, space, 0);
    }
}
