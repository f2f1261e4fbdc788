/*
 * Feeds an AdapterView one text row per ItemInfo, reusing inflated rows through a holder stored in
 * the view tag. Rows normally show the last path segment of the item's label. Two sentinel path
 * values, "b1" and "backupParent", show fixed navigation text instead. getItem returns the item's
 * path string, not the ItemInfo.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalralin.collagemaker.appdata.ItemInfo;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.io.File;
import java.util.List;

public final class FolderAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	private List<ItemInfo> folders;

	public FolderAdapter(Context context, List<ItemInfo> folders)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.folders = folders;
	}

	@Override
	public final int getCount()
	{
		return folders.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return folders.get(position).path;
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent)
	{
		FolderViewHolder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.folder_list_item, null);
			holder = new FolderViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.text);

			// The larger text size applies only on density 1.0 screens 800 pixels wide and 1280 or
			// 1184 tall. It is set once at inflation, so reused rows keep it.
			if(context.getResources().getDisplayMetrics().density == 1.0f
					&& (context.getResources().getDisplayMetrics().heightPixels == 1280 || context.getResources().getDisplayMetrics().heightPixels == 1184)
					&& context.getResources().getDisplayMetrics().widthPixels == 800)
			{
				holder.label.setTextSize(25);
			}

			convertView.setTag(holder);
		}
		else
		{
			holder = (FolderViewHolder) convertView.getTag();
		}

		// File.getName() gives the last path segment, so a label of "/sdcard/DCIM/Camera" shows
		// "Camera".
		File folder = new File((folders.get(position)).label);
		if ((folders.get(position)).path.equals("b1"))
		{
			holder.label.setText("Return to the root directory..");
		}
		else if ((folders.get(position)).path.equals("backupParent"))
		{
			holder.label.setText(R.string.parent_directory);
		}
		else
		{
			holder.label.setText(folder.getName());
		}
		return convertView;
	}

	private final class FolderViewHolder
	{
		TextView label;
	}

}
