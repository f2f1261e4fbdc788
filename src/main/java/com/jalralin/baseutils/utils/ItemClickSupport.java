/*
 * Each addTo creates a new instance whose attach listener sets one shared OnClickListener on every
 * child as it joins the RecyclerView, so recycled views keep it. A click looks up the view's
 * ViewHolder and passes its current adapter position, not the position it had when bound.
 */
package com.jalralin.baseutils.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item clicks for a RecyclerView: each item view that gets attached reports its clicks, with its
 * adapter position, to the listener.
 */
public class ItemClickSupport {
    private final RecyclerView recyclerView;
    private ItemClickListener listener;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener clicks are ignored, but the item views keep the click listener and
            // stay clickable.
            if (listener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while adapter changes
                // await layout, e.g. just after a removal, and the listener receives that value.
                listener.onItemClick(recyclerView, holder, holder.getAdapterPosition(), v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Set on every attach, after binding, so it overwrites any click listener the
                // adapter put on the item view itself.
                view.setOnClickListener(clickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        return new ItemClickSupport(recyclerView);
    }

    public ItemClickSupport setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ItemClickListener {
        void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, View v);
    }
}
