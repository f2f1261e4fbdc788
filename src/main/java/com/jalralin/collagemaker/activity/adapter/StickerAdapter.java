/*
 * Feeds a strip of fixed-size square image cells: a leading icon cell, then one cell per sticker
 * Uri. The offset of one row is applied both in getItemCount and in onBindViewHolder, so the two
 * must change together.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.util.List;

/**
 * Sticker strip of the editor. Row 0 is the sticker icon and adds nothing; sticker i sits in row
 * i + 1, and its row's tag is its Uri.
 */
public final class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    private Context context;
    private List<Uri> stickers;

    public StickerAdapter(Context context, List<Uri> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    @Override
    public final StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cells are built in code rather than inflated. Each is 64 dp square, which is 192 px at
        // density 3.
        ImageView imageView = new ImageView(context);
        int size = DimensionUtils.dpToPx(context, 64.0f);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new StickerViewHolder(imageView);
    }

    @Override
    public final void onBindViewHolder(StickerViewHolder holder, int position) {
        if (position == 0) {
            // The tag is reset to null because a recycled cell may still hold a sticker Uri from
            // another position.
            holder.itemView.setTag(null);
            ((ImageView) holder.itemView).setImageResource(R.drawable.icon_sticker);
        } else {
            Uri uri = stickers.get(position - 1);
            holder.itemView.setTag(uri);
            ((ImageView) holder.itemView).setImageURI(uri);
        }
    }

    @Override
    public final int getItemCount() {
        // An empty list still gives one row, the icon.
        return stickers.size() + 1;
    }

    static final class StickerViewHolder extends RecyclerView.ViewHolder {
        StickerViewHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
