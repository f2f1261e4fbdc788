/*
 * Adds horizontal gaps around RecyclerView items. The first item gets edgeSpacing on its leading
 * side, later items get spacing on their leading side, and the last item also gets edgeSpacing on
 * its trailing side. Leading means left, or right when the app's layout direction is
 * right-to-left.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

public final class EdgeItemDecoration extends RecyclerView.ItemDecoration
{
    private boolean hasEdgeSpacing = false;
    private final int edgeSpacing;
    private final int spacing;
    private boolean rtl = false;

    public EdgeItemDecoration(int spacing, int edgeSpacing)
    {
        this.spacing = spacing;
        this.hasEdgeSpacing = true;
        this.edgeSpacing = edgeSpacing;
        // getLayoutDirection needs API 17, so on older devices rtl stays false and the
        // left-to-right sides are used.
        if (Build.VERSION.SDK_INT > 16)
        {
            this.rtl = CollageMakerApplication.getAppContext().getResources().
                    getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int pos = parent.getChildAdapterPosition(view);
        int size = parent.getAdapter().getItemCount();

        if(hasEdgeSpacing)
        {
            // Position 0 wins even when it is also the last item, so a single item gets only its
            // leading edgeSpacing. Example, left-to-right, spacing 8, edgeSpacing 16, three items:
            // item 0 gets left 16, item 1 left 8, and item 2 left 8 and right 16.
            if(pos == 0)
            {
                if(rtl)
                {
                    outRect.right = edgeSpacing;
                }
                else
                {
                    outRect.left = edgeSpacing;
                }
                return;
            }
            else if(pos == size - 1)
            {
                // In right-to-left this branch doesn't return, so the last item also gets right =
                // spacing from the final line, which is its leading gap; middle right-to-left
                // items reach that line the same way.
                if(rtl)
                {
                    outRect.left = edgeSpacing;
                }
                else
                {
                    outRect.left = spacing;
                    outRect.right = edgeSpacing;
                    return;
                }
            }
            else if(!rtl)
            {
                outRect.left = spacing;
                return;
            }
        }
        else
        {
            if(rtl)
            {
                outRect.right = spacing;
            }
            else
            {
                outRect.left = spacing;
            }
            if(pos != size - 1)
            {
                return;
            }
            if(rtl)
            {
                outRect.left = spacing;
                return;
            }
        }
        outRect.right = spacing;
    }
}
