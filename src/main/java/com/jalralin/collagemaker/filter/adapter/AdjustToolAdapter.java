/*
 * Shows a list of adjust tools, each with an icon and a name, and highlights the one at the
 * selected position. Items come from setItems, and a change of selection rebinds only the old row
 * and the new one.
 */
package com.jalralin.collagemaker.filter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.util.List;

public final class AdjustToolAdapter extends RecyclerView.Adapter
{
  private Context context;

  private List<AdjustToolItem> items;

  private int itemWidth;

  /**
   * -1 means no tool is selected, so no row is highlighted.
   */
  private int selectedPosition = -1;


  public AdjustToolAdapter(Context context)
  {
    this.context = context;
    // Show four and a half items across the screen
    this.itemWidth = (int) (DimensionUtils.getScreenWidth(context) / 4.5F);
  }

  /**
   * Every row gets the same fixed width. The selected row draws its name and icon in the highlight
   * color and the others in white; rgb(56, 246, 255) matches the 38f6ff color resource used for
   * the text.
   */
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    ((AdjustToolViewHolder) holder).itemView.getLayoutParams().width = itemWidth;
    AdjustToolItem info = items.get(position);
    int icoId = info.getIconResId();
    int stringId = info.getNameResId();
    ((AdjustToolViewHolder)holder).icon.setImageResource(icoId);
    ((AdjustToolViewHolder)holder).name.setText(((AdjustToolViewHolder)holder).name.getContext().getString(stringId));
    ViewUtils.capitalizeFirstLetter(((AdjustToolViewHolder)holder).name, ((AdjustToolViewHolder)holder).name.getContext());
    ((AdjustToolViewHolder)holder).name.setTextColor(context.getResources().getColor(selectedPosition == position ? R.color.color_38f6ff : R.color.white_color));
    ((AdjustToolViewHolder)holder).icon.setColorFilter(this.selectedPosition == position ? Color.rgb(56, 246, 255) : Color.rgb(255, 255, 255));
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adjust_tool_item, parent, false);
    return new AdjustToolViewHolder(v);
  }

  @Override
  public final int getItemCount()
  {
    // A null list and an empty list both give zero rows.
    return (this.items != null) && (!this.items.isEmpty()) ? this.items.size() : 0;
  }

  /**
   * Observers are not notified here, so the list changes on screen only after the caller triggers
   * a refresh.
   */
  public final void setItems(List<AdjustToolItem> items)
  {
    this.items = items;
  }

  public final void setSelectedPosition(int position)
  {
    // Selecting the current position again does nothing. Otherwise the previous row and the new
    // row are both rebound; moving from 2 to 5, for example, redraws rows 2 and 5.
    if (position != selectedPosition)
    {
      int lastSelectedPosition = this.selectedPosition;
      this.selectedPosition = position;
      notifyItemChanged(lastSelectedPosition);
      notifyItemChanged(this.selectedPosition);
    }
  }
}
