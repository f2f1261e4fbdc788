/*
 * Adds leading padding before each item of a RecyclerView, on the left or on the right under a
 * right-to-left layout. It compares each item's sort order with the one before it in the
 * FilterInfo list it was given. A wider gap goes before the first item and at each place where the
 * sort order changes, so items with the same sort order sit close together.
 */
package com.jalralin.collagemaker.filter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.filter.model.FilterInfo;

import java.util.List;

public final class FilterItemDecoration extends RecyclerView.ItemDecoration {

    private int edgeSpacing, itemSpacing;

    private boolean isRtl = false;

    private List<FilterInfo> filterInfos;

    public FilterItemDecoration(Context context, List<FilterInfo> filterInfos) {
        // Both sizes are converted from dp once here: 1dp separates items that share a sort order,
        // and 7.5dp separates groups.
        edgeSpacing = DimensionUtils.dpToPx(context, 1f);
        itemSpacing = DimensionUtils.dpToPx(context, 7.5f);

        // Layout direction is only read above API 16; on older devices isRtl stays false and the
        // padding goes on the left.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            isRtl = CollageMakerApplication.getAppContext().getResources().getConfiguration()
                    .getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }
        this.filterInfos = filterInfos;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (filterInfos != null) {
            // The layout position is used, so the spacing follows where the view is laid out, not
            // adapter changes still pending.
            final int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

            int spacing = 0;
            // Position 0 always gets the wide gap; positions at or beyond the list size get 0.
            if (position == 0)
                spacing = itemSpacing;
            else if (position - 1 >= 0 && filterInfos.size() > 0 && position < filterInfos.size()) {
                FilterInfo parentItem = filterInfos.get(position);
                FilterInfo preItem = filterInfos.get(position - 1);

                // Example: sort orders 3,3,4 give item 1 the 1dp gap and item 2 the 7.5dp gap. A
                // null item on either side falls to the narrow gap.
                if (parentItem != null && preItem != null && parentItem.getSortOrder() != preItem.getSortOrder()) {
                    spacing = itemSpacing;
                } else {
                    spacing = edgeSpacing;
                }
            }
            if (isRtl)
                outRect.right = spacing;
            else
                outRect.left = spacing;
        }
    }
}
