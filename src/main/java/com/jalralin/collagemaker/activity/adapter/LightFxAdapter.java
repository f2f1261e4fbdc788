/*
 * Binds a RecyclerView strip of light effect thumbnails from a list of LightFxItem, with a fixed
 * store tile in front. Thumbnails come from an ImageCache keyed by cacheKeyPrefix plus the item's
 * thumbUrl and are loaded on a miss. The selection is a single list index, and its rows are
 * redrawn when it moves.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralin.baseutils.cache.ImageCache;
import com.jalralin.collagemaker.helper.lightfx.LightFxItem;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * Light effect strip; the selected item gets a border of the accent colour. Row 0 is the store entry; item i of the list sits in row i + 1. Positions
 * taken and returned by the public methods are list indexes.
 */
public final class LightFxAdapter extends RecyclerView.Adapter<LightFxAdapter.LightFxViewHolder> {
    private Context context;
    private List<LightFxItem> items;
    private ImageCache cache;
    private String cacheKeyPrefix;
    /**
     * The list index of the selected item. It starts at 0, so the first effect shows as selected
     * before any call.
     */
    private int selectedPosition;

    public LightFxAdapter(Context context, List<LightFxItem> items, ImageCache cache, String cacheKeyPrefix) {
        this.context = context;
        this.items = items;
        this.cache = cache;
        this.cacheKeyPrefix = cacheKeyPrefix;
    }

    @Override
    public final LightFxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LightFxViewHolder(LayoutInflater.from(context).inflate(R.layout.light_fx_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(LightFxViewHolder holder, int position) {
        // Row 0 is the store tile and always uses the plain background, whatever is selected.
        if (position == 0) {
            holder.thumb.setImageResource(R.drawable.ic_charge_lightfx);
            holder.label.setText(R.string.home_shop);
            holder.itemView.setBackgroundResource(R.color.grid_state_focused);
            return;
        }
        // Subtract one to turn the row into a list index.
        LightFxItem item = items.get(position - 1);
        holder.thumb.setImageBitmap(loadThumb(item.thumbUrl));
        holder.label.setText(item.label);
        holder.itemView.setBackgroundResource(position - 1 == selectedPosition ? R.color.item_border
                : R.color.grid_state_focused);
    }

    /**
     * thumbUrl is a file for downloaded packs and an asset path for bundled ones.
     */
    private Bitmap loadThumb(String thumbUrl) {
        String key = cacheKeyPrefix + thumbUrl;
        Bitmap bitmap = cache.get(key);
        // A null thumbUrl is never loaded and gives no image.
        if (bitmap == null && thumbUrl != null) {
            // A path that exists as a file is decoded from disk. Anything else is tried as an
            // asset path, and an asset that cannot be opened or decoded leaves the image empty.
            if (new File(thumbUrl).exists()) {
                bitmap = BitmapFactory.decodeFile(thumbUrl);
            } else {
                try (InputStream stream = context.getAssets().open(thumbUrl)) {
                    bitmap = BitmapFactory.decodeStream(stream);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Failures are not cached, so the next bind tries again.
            if (bitmap != null) {
                cache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    public final int getItemCount() {
        // One more row than there are items, for the store tile.
        return items.size() + 1;
    }

    public final List<LightFxItem> getItems() {
        return items;
    }

    /**
     * Takes a list index, not a row.
     */
    public final LightFxItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Download names are the pack name followed by the item's index, e.g. "lightfx_neon3".
     */
    public final int getPositionByName(String name) {
        for (int i = 0; i < items.size(); i++) {
            if (name.equals(items.get(i).packageName + items.get(i).index)) {
                return i;
            }
        }
        // -1 when no item matches.
        return -1;
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    public final void setSelectedPosition(int position) {
        if (position != selectedPosition) {
            int last = selectedPosition;
            selectedPosition = position;
            // Rows are list indexes plus one, so moving the selection from 0 to 3 redraws rows 1
            // and 4.
            notifyItemChanged(last + 1);
            notifyItemChanged(position + 1);
        }
    }

    static final class LightFxViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView label;

        LightFxViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.icon);
            label = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
