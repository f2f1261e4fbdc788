/*
 * Shows four fixed share targets built from two parallel static arrays. The host reads each row's
 * tag to pick where the image goes, and greys out or restores all rows at once through
 * setItemsEnabled.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

/**
 * Share targets of the result page. Each row's tag is the package the image is sent to, or null
 * for the system's app chooser. Rows are disabled while the image is being saved.
 */
public final class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {
    /**
     * Must stay the same length and order as LABELS, because index i of both arrays describes row
     * i. getItemCount reads only this array's length, so a shorter LABELS array would throw in
     * onBindViewHolder.
     */
    private static final String[] PACKAGES = {"com.instagram.android", "com.facebook.katana",
            "com.google.android.apps.photos", null};
    private static final int[] LABELS = {R.string.share_instagram, R.string.share_facebook,
            R.string.share_google_photos, R.string.share};
    private Context context;
    private boolean itemsEnabled = true;

    public ShareAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareViewHolder(LayoutInflater.from(context).inflate(R.layout.share_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(ShareViewHolder holder, int position) {
        holder.itemView.setTag(PACKAGES[position]);
        // Enabled state and alpha are set on every bind, because a recycled row may still carry
        // the other state.
        holder.itemView.setEnabled(itemsEnabled);
        // A disabled row is drawn at 40% opacity, so its blocked state is visible as well as
        // applied.
        holder.itemView.setAlpha(itemsEnabled ? 1.0f : 0.4f);
        holder.title.setText(LABELS[position]);
    }

    @Override
    public final int getItemCount() {
        return PACKAGES.length;
    }

    public final void setItemsEnabled(boolean enabled) {
        this.itemsEnabled = enabled;
        // Every row is rebound, since each one holds its own enabled flag and alpha.
        notifyDataSetChanged();
    }

    static final class ShareViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        ShareViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
