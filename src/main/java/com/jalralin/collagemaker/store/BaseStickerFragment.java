/*
 * Shows a four-column sticker grid, with the first item spanning the row, filled from
 * getStickerItems supplied by subclasses. Tapping an item whose icon exists either passes its name
 * to ImageStickerFragment when the sticker is free, unlocked or the user is pro, or remembers it
 * in unlockName and opens the unlock screen. The fragment registers with StoreResourceUtils in
 * onViewCreated and unregisters in onDestroyView; preference changes then finish a remembered
 * sticker once it unlocks. A "SubscribePro" change refreshes the grid and closes the unlock
 * screen. unlockName survives recreation through saved state, and each subclass's scroll position
 * is kept in AppState.sharedCounts.
 */
package com.jalralin.collagemaker.store;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.baseutils.utils.ItemClickSupport;
import com.jalralin.collagemaker.activity.adapter.SpaceItemDecoration;
import com.jalralin.collagemaker.activity.adapter.StickerGridAdapter;
import com.jalralin.collagemaker.activity.fragment.commonfragment.UnLockStickerFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageStickerFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;
import com.jalralin.collagemaker.store.bean.StickerItem;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.util.List;

public abstract class BaseStickerFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private StickerGridAdapter adapter;

    /**
     * Name of the last sticker sent to the unlock screen, matched against preference keys in
     * onSharedPreferenceChanged.
     */
    private String unlockName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_sticker_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The key must match the one written in onSaveInstanceState; it is also read again in
        // onViewStateRestored.
        if (savedInstanceState != null && savedInstanceState.containsKey("mUnlockName")) {
            unlockName = savedInstanceState.getString("mUnlockName");
        }

        final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // These early returns skip adapter creation and listener registration, so adapter may
        // still be null in onSharedPreferenceChanged.
        if (recyclerView == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                // Position 0 takes all 4 spans as a full-width header row; every other item takes
                // one cell.
                return position == 0 ? 4 : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpaceItemDecoration());

        adapter = new StickerGridAdapter(getContext(), getStickerItems());
        recyclerView.setAdapter(adapter);
        // sharedCounts is keyed by the subclass simple name; any failure, such as no stored
        // position, is caught and the grid stays at the top.
        try {
            recyclerView.scrollToPosition(AppState.sharedCounts.get(getClass().getSimpleName()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.ItemClickListener() {
            @Override
            public final void onItemClick(RecyclerView parent, RecyclerView.ViewHolder holder, int position, View v) {
                // Only views tagged with a StickerItem react, and the position is stored first so
                // the grid reopens at this item even if nothing else happens.
                if (v.getTag() instanceof StickerItem) {
                    AppState.sharedCounts.put(BaseStickerFragment.this.getClass().getSimpleName(), position);
                    StickerItem sticker = (StickerItem) v.getTag();
                    // Taps do nothing while the sticker icon is not present locally.
                    if (CloudStoreManager.isStickerIconExists(sticker.name)) {
                        if (!sticker.isAdUnlockType()
                                || !StoreResourceUtils
                                .isLocked(getContext(), sticker.name)
                                || StoreResourceUtils.isPro(getContext())) {
                            ImageStickerFragment imageStickerFragment = FragmentFactory.findFragment((AppCompatActivity) getActivity(),
                                    ImageStickerFragment.class);
                            if (imageStickerFragment != null) {
                                imageStickerFragment.onStickerDownloaded(sticker.name);
                            }
                        } else {
                            // Set before opening the unlock screen so the preference listener can
                            // deliver this sticker once it unlocks.
                            unlockName = sticker.name;
                            FragmentFactory.showUnLockSticker((AppCompatActivity) getActivity(), sticker);
                        }
                    }
                }
            }
        });

        StoreResourceUtils.registerListener(this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("mUnlockName")) {
            unlockName = savedInstanceState.getString("mUnlockName");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null name is stored as null and read back as null.
        outState.putString("mUnlockName", unlockName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        StoreResourceUtils.unregisterListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A pro status change re-renders lock badges and closes any open unlock screen.
        if (TextUtils.equals("SubscribePro", key)) {
            if (adapter != null) {
                adapter.refresh();
            }
            FragmentFactory.removeFragment((AppCompatActivity)this.getActivity(), UnLockStickerFragment.class);
        }

        // && binds tighter than ||, so this runs when the key equals unlockName and it is now
        // unlocked, or for any key change while the user is pro.
        if (TextUtils.equals(unlockName, key) && !StoreResourceUtils
                .isLocked(getContext(), unlockName)
                || StoreResourceUtils.isPro(getContext())) {
            ImageStickerFragment imageStickerFragment = FragmentFactory.findFragment((AppCompatActivity)this.getActivity(),
                    ImageStickerFragment.class);
            if (imageStickerFragment != null) {
                imageStickerFragment.onStickerDownloaded(unlockName);
            }
        }
    }

    /**
     * Package-private hook; it is called once per onViewCreated to build the adapter.
     */
    abstract List<StickerItem> getStickerItems();
}
