/*
 * Shows a horizontal strip of images that the user cannot drag. When the view becomes visible and
 * an ImageAdapter is held, it starts a slow smooth scroll toward the adapter's item count.
 * ImageAdapter reports Integer.MAX_VALUE positions and binds image resource ids from its list in a
 * repeating cycle. The custom layout manager builds the scroller that sets the speed.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.adapter.UniformItemDecoration;

import java.util.List;

public class ScrollRecyclerView extends RecyclerView {
    private int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private ImageAdapter adapter;

    public ScrollRecyclerView(Context context) {
        super(context);
        initView();
    }

    public ScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScrollRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout manager is horizontal and not reversed, and it replaces the default smooth
        // scroller with a slower one. The decoration receives 15 dp converted to pixels.
        setLayoutManager(new SmoothLinearLayoutManager(getContext()));
        addItemDecoration(new UniformItemDecoration(DimensionUtils.dp2px(getContext(), 15F)));
    }

    // All touches are consumed so the user cannot scroll the list by hand
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // This returns true without calling super, so RecyclerView's own drag and fling handling
        // never runs.
        return true;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            if (adapter != null) {
                // The target is the adapter's item count, Integer.MAX_VALUE for ImageAdapter,
                // which lies past the last position, so the scroll heads toward the far end of
                // that very long list.
                smoothScrollToPosition(adapter.getItemCount());
            }
        }
    }

    private final class SmoothLinearLayoutManager extends LinearLayoutManager {
        private SmoothLinearLayoutManager(Context context) {
            super(context, LinearLayoutManager.HORIZONTAL, false);
        }

        @Override
        public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            final LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public final PointF computeScrollVectorForPosition(int targetPosition) {
                    return super.computeScrollVectorForPosition(targetPosition);
                }

                // Slow, steady scrolling speed
                @Override
                protected final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // At a density of 2.0 this returns 10 ms per pixel, which is 100 pixels a
                    // second or 20 ms per dp on any screen.
                    return 20.0F / displayMetrics.density;
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    private final class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageViewHolder(View itemView) {
            super(itemView);
        }
    }

    private final class ImageAdapter extends RecyclerView.Adapter<ImageViewHolder> {
        private List<Integer> items;
        /**
         * This is the enclosing view. Its itemHeight sizes each new row, and it qualifies the
         * creation of view holders.
         */
        ScrollRecyclerView owner;

        @Override
        public final ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // Width follows the image and height comes from itemHeight.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, owner.itemHeight));
            // ImageViewHolder is a non-static inner class, so creating it needs a
            // ScrollRecyclerView instance, which owner supplies.
            return owner.new ImageViewHolder(imageView);
        }

        @Override
        public final int getItemCount() {
            // Reporting Integer.MAX_VALUE items makes the list practically endless.
            // onBindViewHolder maps each position back into items.
            return Integer.MAX_VALUE;
        }

        /**
         * The position is wrapped with modulo, so with 3 resource ids, position 7 shows
         * items.get(1). items must be non-empty, or the modulo throws ArithmeticException.
         */
        @Override
        public final void onBindViewHolder(ImageViewHolder holder, int position) {
            ((ImageView) holder.itemView).setImageResource(
                    items.get(position % items.size()));
        }
    }
}
