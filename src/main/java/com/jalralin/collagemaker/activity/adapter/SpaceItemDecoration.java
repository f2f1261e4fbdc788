/*
 * Pads every RecyclerView item except position 0 by 10dp on left, right and bottom, converted to
 * pixels once from the application context. The top padding is doubled for positions 1 to 4.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;

public final class SpaceItemDecoration extends RecyclerView.ItemDecoration
{
    private int spacing = DimensionUtils.dpToPx(CollageMakerApplication.getAppContext(), 10F);

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if(pos != 0)
        {
            // At density 2, spacing is 20px, so positions 1-4 get top 40 and later ones top 20.
            if(pos < 5)
            {
                outRect.top = spacing * 2;
            }
            else
            {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
            outRect.left = spacing;
            outRect.right = spacing;
        }
    }
}
