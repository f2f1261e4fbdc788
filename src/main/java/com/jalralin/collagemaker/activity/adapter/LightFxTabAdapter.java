/*
 * Draws a row of tab titles, one per light effect group, and keeps track of one selected index.
 * The caller moves the highlight through setSelectedPosition, which rebinds only the old and new
 * rows.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalralin.collagemaker.helper.lightfx.LightFxGroup;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.util.List;

/**
 * One tab title per light effect group; the selected tab is drawn in the accent colour.
 */
public final class LightFxTabAdapter extends RecyclerView.Adapter<LightFxTabAdapter.TabViewHolder> {
    private Context context;
    private List<LightFxGroup> groups;
    /**
     * Starts at 0, so the first tab is highlighted before any selection is made. The value is
     * never checked against the list size.
     */
    private int selectedPosition;

    public LightFxTabAdapter(Context context, List<LightFxGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public final TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(context).inflate(R.layout.light_fx_tab_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(TabViewHolder holder, int position) {
        holder.title.setText(groups.get(position).tabTitle);
        // The colour is chosen only at bind time, so a row changes colour only when it is rebound,
        // which setSelectedPosition forces.
        holder.title.setTextColor(context.getResources().getColor(position == selectedPosition
                ? R.color.color_38f6ff : R.color.white_color));
    }

    @Override
    public final int getItemCount() {
        return groups.size();
    }

    public final void setSelectedPosition(int position) {
        // Selecting the tab that is already selected does nothing. Otherwise, moving from 2 to 5
        // rebinds rows 2 and 5: row 2 turns white and row 5 takes the accent colour.
        if (position != selectedPosition) {
            int last = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(last);
            notifyItemChanged(position);
        }
    }

    static final class TabViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        TabViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
