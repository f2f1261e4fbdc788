/*
 * Sets horizontal RecyclerView item offsets from three sizes: spacing for the first item's leading
 * side, middleSpacing for the leading side of later items, and lastSpacing for the last item's
 * trailing side. Leading means left, or right when the app's layout direction is right-to-left.
 * The public constructor passes the same value for all three.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

public final class UniformItemDecoration extends RecyclerView.ItemDecoration
{
    private final int spacing;
    private int lastSpacing;
    private int middleSpacing;
    /**
     * With firstLastEdge set, only the first and last items get spacing, on their outer side. With
     * leftRightOnly set, every item but the first gets middleSpacing on its leading side.
     */
    private boolean firstLastEdge = false;
    private boolean leftRightOnly = false;
    private boolean rtl = false;

    private UniformItemDecoration(int spacing, int lastSpacing, int middleSpacing)
    {
        this.spacing = spacing;
        this.lastSpacing = lastSpacing;
        this.middleSpacing = middleSpacing;
        // getLayoutDirection needs API 17, so older devices keep rtl false.
        if (Build.VERSION.SDK_INT > 16)
        {
            this.rtl = CollageMakerApplication.getAppContext().getResources().
                    getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }
    }

    public UniformItemDecoration(int spacing)
    {
        this(spacing, spacing, spacing);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        int pos = parent.getChildAdapterPosition(view);
        int size = parent.getAdapter().getItemCount();

        if (this.firstLastEdge)
        {
            if (pos == 0)
            {
                if (this.rtl)
                {
                    outRect.right = this.spacing;
                }
                else
                {
                    outRect.left = this.spacing;
                }
            }
            else if (pos == size - 1)
            {
                if (this.rtl)
                {
                    outRect.left = this.spacing;
                }
                else
                {
                    outRect.right = this.spacing;
                }
            }
        }
        else if (this.leftRightOnly)
        {
            if (pos != 0)
            {
                if (this.rtl)
                {
                    outRect.right = middleSpacing;
                }
                else
                {
                    outRect.left = middleSpacing;
                }
            }
        }
        else
        {
            // Example, left-to-right, spacing 12 via the public constructor, three items: item 0
            // gets left 12, item 1 left 12, and item 2 left 12 and right 12. A single item gets
            // both left spacing and right lastSpacing, since position 0 also equals size - 1.
            if (pos == 0)
            {
                if (this.rtl)
                {
                    outRect.right = this.spacing;
                }
                else
                {
                    outRect.left = this.spacing;
                }
            }
            else
            {
                if (this.rtl)
                {
                    outRect.right = middleSpacing;
                }
                else
                {
                    outRect.left = middleSpacing;
                }
            }
            if (pos == size - 1)
            {
                if (this.rtl)
                {
                    outRect.left = lastSpacing;
                }
                else
                {
                    outRect.right = lastSpacing;
                }
            }
        }
    }
}
