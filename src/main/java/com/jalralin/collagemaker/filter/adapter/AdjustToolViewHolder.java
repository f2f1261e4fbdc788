/*
 * Holds the icon and name views of one adjust-tool row, looked up once from the inflated
 * adjust_tool_item layout so that binding does not have to search for them again.
 */
package com.jalralin.collagemaker.filter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

public final class AdjustToolViewHolder extends RecyclerView.ViewHolder
{
  public ImageView icon;
  public TextView name;

  public AdjustToolViewHolder(View itemView)
  {
    super(itemView);
    icon = ((ImageView)itemView.findViewById(R.id.adjust_tool_icon));
    name = ((TextView)itemView.findViewById(R.id.adjust_tool_name));
  }
}
