/*
 * Shows a horizontal strip of stickers and places the one the user taps on the image through the
 * presenter. The strip lists downloaded stickers first, then eight bundled drawables. The fragment
 * listens to the cloud store manager, rebuilding the strip when store data loads or a new sticker
 * finishes downloading. Listeners are registered in onViewCreated and removed in onDestroyView.
 * onResume and onDestroyView also toggle the item view's active state and the current item flag.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.ItemClickSupport;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.collagemaker.activity.adapter.StickerAdapter;
import com.jalralin.collagemaker.activity.adapter.UniformItemDecoration;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.ResourceUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.stickerpick.StickerPickPresenter;
import com.jalralin.collagemaker.stickerpickview.StickerPickView;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.StickerStoreFragment;
import com.jalralin.collagemaker.store.bean.StickerItem;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.util.ArrayList;
import java.util.List;

public class ImageStickerFragment extends BaseAttachFragment<StickerPickView, StickerPickPresenter> implements
        StickerPickView, CloudStoreManager.StoreDownloadListener, CloudStoreManager.StoreUnlockListener {

    /**
     * Rebuilds the list from scratch on every call. Each downloaded sticker, in the order
     * getDownloadedStickers returns them, maps to "<save path>/.sticker/<name>.png", and the
     * bundled drawables follow. With two downloads the list holds 10 URIs, with the downloads at
     * indices 0 and 1.
     */
    private void loadStickers() {
        List<Uri> uris = new ArrayList<>();
        List<StickerItem> stickers = CloudStoreManager.getInstance().getDownloadedStickers();
        String path = AppPreferences.getSavePath(appContext);
        for (StickerItem sticker : stickers) {
            Uri uri = PathUtils.toUri(path + "/.sticker/" + sticker.name + ".png");
            uris.add(uri);
        }
        uris.add(DimensionUtils.getResourceUri(appContext, R.drawable.sticker_1));
        uris.add(DimensionUtils.getResourceUri(appContext, R.drawable.sticker_2));
        uris.add(DimensionUtils.getResourceUri(appContext, R.drawable.sticker_3));
        uris.add(DimensionUtils.getResourceUri(appContext, R.drawable.sticker_4));
        uris.add(DimensionUtils.getResourceUri(appContext, R.drawable.sticker_5));
        uris.add(DimensionUtils.getResourceUri(appContext, R.drawable.sticker_6));
        uris.add(DimensionUtils.getResourceUri(appContext, R.drawable.sticker_7));
        uris.add(DimensionUtils.getResourceUri(appContext, R.drawable.sticker_8));

        // Setting a fresh adapter is how every reload refreshes the strip; no change notifications
        // are used.
        mRecyclerView.setAdapter(new StickerAdapter(appContext, uris));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sticker_layout;
    }

    @Override
    protected StickerPickPresenter createPresenter() {
        return new StickerPickPresenter();
    }

    @Override
    protected Rect computeMaxDisplaySize(int width, int height) {
        // Reserves 176dp at the bottom for the sticker panel. If dp2px turns 176dp into 528px, a
        // 1080x1920 area gives Rect(0, 0, 1080, 1392).
        return new Rect(0, 0, width, height - DimensionUtils.dp2px(appContext, 176));
    }

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The unlock listener is added only when reloadStickersIfEmpty() returns true; the download
        // listener below is always added. Both are removed in onDestroyView.
        if (CloudStoreManager.getInstance().reloadStickersIfEmpty()) {
            CloudStoreManager.getInstance().addStoreUnlockListener(this);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new UniformItemDecoration(DimensionUtils.dp2px(appContext, 10)));  //设置RecyclerView间距

        loadStickers();

        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(new ItemClickSupport.ItemClickListener() {
            @Override
            public void onItemClick(final RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, final int position, final View v) {
                // Position 0 opens the sticker store full screen in full_screen_fragment_for_store
                // with its top bar hidden. Any other position casts the item view's tag to a Uri,
                // so that tag must hold a Uri or the cast throws.
                if (position != 0) {
                    ((StickerPickPresenter) presenter).addStickerFromUri((Uri) viewHolder.itemView.getTag());
                    // Follows the add with updateState(1), as onStickerDownloaded also does after
                    // adding a sticker.
                    updateState(1);
                } else {
                    Bundle args = new Bundle();
                    args.putBoolean("STORE_SHOW_TOPBAR", false);
                    FragmentFactory.showFragmentInContainer(activity, StickerStoreFragment.class, args,
                            R.id.full_screen_fragment_for_store, false);
                }
            }
        });

        // Registered after the first load, so download callbacks rebuild a strip that already
        // exists.
        CloudStoreManager.getInstance().addDownloadListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The item view can be null, so every activation change is guarded.
        if (itemView != null) {
            itemView.setActive(true);
        }
        // The flag stays false while the sticker panel is open; onDestroyView sets it back to
        // true.
        ItemUtils.setCurrentItemFlag(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CloudStoreManager.getInstance().removeDownloadListener(this);
        CloudStoreManager.getInstance().removeStoreUnlockListener(this);
        if (itemView != null) {
            itemView.setActive(false);
        }
        ItemUtils.setCurrentItemFlag(true);
        // Redraws once the item has been deactivated and the flag restored.
        refreshCanvas();
    }

    @Override
    public void onStoreDataLoaded(int iapType, boolean success) {
        LogUtils.debug("ImageStickerFragment", "onStoreDataChanged : " + success);
        // Only a successful load of iapType 0 rebuilds the strip and drops the unlock listener, so
        // the reload runs once. Failures and other types keep the listener in place.
        if (iapType == 0 && success) {
            loadStickers();
            CloudStoreManager.getInstance().removeStoreUnlockListener(this);
        }
    }

    @Override
    public void onDownloadStart(String id) {
    }

    @Override
    public void onDownloadProgress(String id, int progress) {
    }

    public void onStickerDownloaded(String id) {
        // A null id is ignored entirely.
        if (id != null) {
            // Closes the store fragment, if shown, so the editor is visible again.
            FragmentFactory.removeFragmentNoStateLoss(activity, StickerStoreFragment.class);
            long time = StoreResourceUtils.getDownloadTime(appContext, id);
            // A stored download time of zero marks a first download. The current time is saved
            // under id + "DownloadTime", the item is put at the front of the downloaded list, and
            // the strip is rebuilt so the newest sticker shows first. A later call for the same id
            // finds a nonzero time and skips this step, so no duplicate entry is added.
            if (time == 0) {
                time = System.currentTimeMillis();
                StoreResourceUtils.getSharedPreferences(appContext).edit().putLong(id + "DownloadTime", time).apply();
                // If the id is unknown, the list stays unchanged, but the sticker is still added
                // to the image below.
                StickerItem stickerItem = CloudStoreManager.getInstance().findStickerById(id);
                if (stickerItem != null) {
                    stickerItem.downloadTime = time;
                    CloudStoreManager.getInstance().getDownloadedStickers().add(0, stickerItem);
                    loadStickers();
                }
            }

            ((StickerPickPresenter) presenter).addStickerFromUri(PathUtils.toUri(ResourceUtils.getPngPath(id)));
            updateState(1);
        }
    }

    @Override
    public void onDownloadSuccess(String id) {
    }

    @Override
    public void onDownloadFailed(String id) {
    }

    @Override
    public String getFragmentTag() {
        return "ImageStickerFragment";
    }
}
