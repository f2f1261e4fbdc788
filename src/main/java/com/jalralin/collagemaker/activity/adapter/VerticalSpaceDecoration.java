/*
 * Adds fixed vertical spacing to a RecyclerView: the first adapter item gets a top offset and the
 * last gets a bottom offset, while items in between keep whatever offsets the rect already holds.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class VerticalSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int topSpace;
    private final int bottomSpace;

    public VerticalSpaceDecoration(int topSpace, int bottomSpace) {
        this.bottomSpace = bottomSpace;
        this.topSpace = topSpace;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
        int itemCount = recyclerView.getAdapter()
                                    .getItemCount();
        // A single item is both first and last, so it gets both spaces.
        if (childAdapterPosition == 0) {
            rect.top = this.topSpace;
        }
        // With 5 items, only position 4 matches itemCount - 1 and gets the bottom space.
        if (childAdapterPosition == itemCount - 1) {
            rect.bottom = this.bottomSpace;
        }
    }
}
