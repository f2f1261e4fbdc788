/*
 * Lists the packs of one kind in a grid whose cells bind through StoreDetailFragment's static
 * helpers, so rows and the detail page share labels and click rules. The list is filled through
 * setStoreItems, from loadItems, whenever store data loads successfully. It is redrawn whole on
 * every download or preference event. Listeners are held from onCreate to onDestroy, not only
 * while the view exists. Subclasses give the layout, grid shape, spacing, count text, use action
 * and detail page.
 */
package com.jalralin.collagemaker.store;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.camera.ResourceUtils;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.store.bean.StoreItem;
import com.jalralin.collagemaker.store.bean.LocalizedText;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Store list of one kind of pack, shown in the editor with its own top bar, or as a tab of
 * StoreActivity without it ("STORE_SHOW_TOPBAR" false). A row's button buys, unlocks, downloads
 * or uses its pack; a tap elsewhere on the row opens the pack's detail page, where it has one.
 */
public abstract class StoreListFragment extends Fragment implements CloudStoreManager.StoreUnlockListener,
        CloudStoreManager.StoreDownloadListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Looked up in onViewCreated and left for subclasses to fill.
     */
    protected TextView titleView;
    /**
     * The fragment's own copy of the current packs; it is replaced whole by setStoreItems and
     * never edited in place.
     */
    private final List<StoreItem> storeItems = new ArrayList<>();
    /**
     * A field rather than one made per view, so it outlives view recreation and can be notified
     * while no list is shown.
     */
    private final StoreAdapter adapter = new StoreAdapter();

    protected abstract List<StoreItem> loadItems();

    protected abstract StoreDetailFragment createDetailFragment();

    protected abstract int getLayoutRes();

    protected abstract int getSpanCount();

    protected abstract int getHorizontalSpacing();

    protected abstract int getVerticalSpacing();

    protected abstract void bindCountText(TextView countView, int count);

    protected abstract void onItemClicked(StoreItem item);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, so events that come while its view is gone
        // still reach the adapter.
        CloudStoreManager.getInstance().addStoreUnlockListener(this);
        CloudStoreManager.getInstance().addDownloadListener(this);
        StoreResourceUtils.registerListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CloudStoreManager.getInstance().removeStoreUnlockListener(this);
        CloudStoreManager.getInstance().removeDownloadListener(this);
        StoreResourceUtils.unregisterListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.title);
        ViewUtils.setViewVisible(view.findViewById(R.id.store_topbar),
                getArguments() == null || getArguments().getBoolean("STORE_SHOW_TOPBAR", true));
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes by the concrete subclass, so each kind of list removes only itself.
                FragmentFactory.removeFragmentNoStateLoss((AppCompatActivity) getActivity(),
                        StoreListFragment.this.getClass());
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getSpanCount()));
        final int horizontal = getHorizontalSpacing();
        final int vertical = getVerticalSpacing();
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View child, RecyclerView parent, RecyclerView.State state) {
                // Half the horizontal spacing on each side makes neighbours add up to the full
                // gap: with 20, cells sit 20 apart and 10 from the edges. The vertical spacing
                // goes below each cell.
                outRect.set(horizontal / 2, 0, horizontal / 2, vertical);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    protected final void setStoreItems(List<StoreItem> items) {
        storeItems.clear();
        // Copies the list, so later changes to the caller's list do not reach the adapter.
        storeItems.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStoreDataLoaded(int type, boolean success) {
        // type is not checked, and a failed load keeps the current list.
        if (success) {
            setStoreItems(loadItems());
        }
    }

    @Override
    public void onDownloadStart(String id) {
        // The id is ignored; every visible row is rebound, which recomputes each buy label.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDownloadProgress(String id, int progress) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDownloadSuccess(String id) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDownloadFailed(String id) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        adapter.notifyDataSetChanged();
    }

    private void showDetail(StoreItem item) {
        StoreDetailFragment detailFragment = createDetailFragment();
        // A null detail page means this kind of pack opens none, so the tap does nothing.
        if (detailFragment == null) {
            return;
        }
        // Binding before the transaction means storeBean is set by the time the detail view is
        // made.
        detailFragment.bindItem(item, getClass().getSimpleName());
        // Added to the back stack so that back returns to this list; allowing state loss keeps a
        // late tap from throwing after the state has been saved.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out)
                .replace(R.id.full_screen_fragment_for_store, detailFragment, detailFragment.getClass().getName())
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private final class StoreAdapter extends RecyclerView.Adapter<StoreViewHolder> {
        @Override
        public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StoreViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(getLayoutRes(), parent, false));
        }

        @Override
        public void onBindViewHolder(StoreViewHolder holder, int position) {
            // Captured as final on each bind, so a reused row's listeners always act on the pack
            // it now shows.
            final StoreItem item = storeItems.get(position);
            Glide.with(StoreListFragment.this).load(item.iconUrl).into(holder.iconView);
            LocalizedText texts = ResourceUtils.getLocalizedItem(item);
            holder.titleView.setText(texts != null ? texts.title : item.name);
            bindCountText(holder.countView, item.count);
            StoreDetailFragment.bindBuyButton(holder.buyButton, item);
            holder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onItemClicked runs only when the pack is unlocked and downloaded; other taps
                    // start the buy, unlock or download.
                    if (StoreDetailFragment.onBuyClicked((AppCompatActivity) getActivity(), item)) {
                        onItemClicked(item);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDetail(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return storeItems.size();
        }
    }

    private static final class StoreViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView titleView;
        final TextView countView;
        final TextView buyButton;

        /**
         * The row layout from getLayoutRes must contain these four ids; they are looked up once
         * per holder, not on every bind.
         */
        StoreViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
            countView = itemView.findViewById(R.id.desc);
            buyButton = itemView.findViewById(R.id.buy);
        }
    }
}
