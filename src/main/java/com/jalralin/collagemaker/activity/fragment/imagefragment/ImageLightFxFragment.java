/*
 * Drives the light-effect picker of the image editor. It merges bundled asset groups with locally
 * stored groups and shows them as a horizontal tab strip. A second horizontal list shows all their
 * items flattened, and the two lists are kept in step in both directions. Selecting an item hands
 * its material and modes to the presenter, and the seek bar's 0–100 opacity sets the effect's
 * intensity. A store item without its package file is downloaded first and applied from the
 * download callbacks. Listeners for downloads, store resources and the seek bar are registered at
 * the end of onViewCreated and removed once in onDestroyView.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.jalralin.baseutils.cache.ImageCache;
import com.jalralin.baseutils.utils.ClickUtils;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileCheckUtils;
import com.jalralin.baseutils.utils.ItemClickSupport;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.collagemaker.activity.adapter.EdgeItemDecoration;
import com.jalralin.collagemaker.activity.adapter.LightFxAdapter;
import com.jalralin.collagemaker.activity.adapter.LightFxTabAdapter;
import com.jalralin.collagemaker.activity.adapter.UniformItemDecoration;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.widget.NewFeatureHintView;
import com.jalralin.collagemaker.activity.widget.SeekBarWithTextView;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.helper.lightfx.LightFxGroup;
import com.jalralin.collagemaker.helper.lightfx.LightFxItem;
import com.jalralin.collagemaker.helper.lightfx.LightFxUtils;
import com.jalralin.collagemaker.mvp.presenter.BaseEditPresenter;
import com.jalralin.collagemaker.imagemain.ImageLightFxPresenter;
import com.jalralin.collagemaker.mvp.view.ImageLightFxView;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.LightFxStoreFragment;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.util.ArrayList;
import java.util.List;

public class ImageLightFxFragment extends BaseAttachFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, SeekBarWithTextView.OnValueChangeListener, ImageLightFxView, CloudStoreManager.StoreDownloadListener {

    @BindView(R.id.recycler_view_tab)
    RecyclerView mTab;
    @BindView(R.id.recycler_view_lightfx)
    RecyclerView mRvLight;

    /**
     * Groups in display order, asset groups first and then local groups, with one tab per group.
     */
    List<LightFxGroup> categories;
    /**
     * Every group's items concatenated in tab order, so a group's first item sits at the sum of
     * the counts of the groups before it.
     */
    List<LightFxItem> items;
    LightFxTabAdapter tabAdapter;
    LightFxAdapter lightAdapter;

    private View compareButton;
    private NewFeatureHintView newFeatureHintView;
    private SeekBarWithTextView seekBar;
    private FrameLayout seekBarLayout;

    /**
     * Seek bar value from 0 to 100, sent to the presenter divided by 100, and reset to 80 whenever
     * an item effect is applied.
     */
    private int opacity = 80;
    /**
     * Offset passed to scrollToPositionWithOffset to land a selected item near mid-screen; for
     * example a 1080px width at density 3 gives 540 - 96 = 444.
     */
    private int centerOffset;
    /**
     * Makes the teardown in onDestroyView run once, and keeps the compare button and seek bar
     * hidden in updateControlsVisibility after teardown.
     */
    private boolean viewDestroyed;
    private String autoShowName;

    private ImageCache cache;
    /**
     * Package name of the item whose buy banner is showing, or null when there is no banner;
     * onSharedPreferenceChanged reacts only to this key.
     */
    private String pendingName;
    /**
     * Index in items of the last chosen item whose purchased flag is false; applyPendingEffect
     * reselects it.
     */
    int pendingIndex;

    @Override
    protected final BaseEditPresenter createPresenter() {
        return new ImageLightFxPresenter(itemView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_light_fx_layout;
    }

    @Override
    protected final Rect computeMaxDisplaySize(int width, int height) {
        // Reserves 176dp at the bottom for the two lists and the seek bar; for example a 1920px
        // height at density 3 leaves 1920 - 528 = 1392.
        return new Rect(0, 0, width, height - DimensionUtils.dpToPx(appContext, 176.0f));
    }

    @Override
    protected String getFragmentTag() {
        return ImageLightFxFragment.class.getSimpleName();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a grid image the fragment removes itself, and none of the views or listeners
        // below are set up; onDestroyView then skips its cleanup because seekBar stays null.
        if (!isGridImageReady()) {
            if (activity != null) {
                FragmentFactory.removeFragment(activity, ImageLightFxFragment.class);
            }
            return;
        }
        viewDestroyed = false;
        if (savedInstanceState != null) {
            // Restores the opacity saved by onSaveInstanceState; the default of 0 applies only
            // when the key is absent.
            opacity = savedInstanceState.getInt("mProgressOpacity", 0);
        }
        if (getArguments() != null) {
            autoShowName = getArguments().getString("STORE_AUTOSHOW_NAME");
        }
        centerOffset = DimensionUtils.getScreenWidth(appContext) / 2 - DimensionUtils.dpToPx(appContext, 32.0f);

        List<LightFxGroup> groups = new ArrayList<>();
        List<LightFxGroup> localGroups = LightFxUtils.loadLightFxFromAssets(appContext);
        List<LightFxGroup> presetGroups = LightFxUtils.getLocalLightFxGroups();
        // The asset list may be null or empty, while the local list is used without a null check.
        if (localGroups != null && localGroups.size() > 0) {
            groups.addAll(localGroups);
        }
        if (presetGroups.size() > 0) {
            groups.addAll(presetGroups);
        }
        categories = groups;
        items = new ArrayList<>();
        for (LightFxGroup group : categories) {
            items.addAll(group.getItems());
        }

        // init tabs
        tabAdapter = new LightFxTabAdapter(appContext, categories);
        mTab.setAdapter(tabAdapter);
        mTab.addItemDecoration(new EdgeItemDecoration(DimensionUtils.dpToPx(appContext, 30.0f), DimensionUtils.dpToPx(appContext, 15.0f)));
        tabLayoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
        mTab.setLayoutManager(tabLayoutManager);

        ActivityManager activityManager = (ActivityManager) appContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass reports the app's heap limit in megabytes, and one sixteenth of it
        // becomes the cache size; 256 gives 16, while anything under 16 gives 0 and is raised to
        // 1.
        int cacheSize = activityManager.getMemoryClass() / 16;
        if (cacheSize <= 0) {
            cacheSize = 1;
        }
        cache = new ImageCache(cacheSize, (byte) 0);
        lightAdapter = new LightFxAdapter(appContext, items, cache, ImageLightFxFragment.class.getSimpleName());
        mRvLight.setAdapter(lightAdapter);
        mRvLight.addItemDecoration(new UniformItemDecoration(DimensionUtils.dpToPx(appContext, 10.0f)));
        lightLayoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
        mRvLight.setLayoutManager(lightLayoutManager);

        ItemClickSupport.addTo(mTab).setOnItemClickListener(new ItemClickSupport.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, View v) {
                // Sums the counts of the groups before the clicked tab to find that tab's first
                // item; with counts 5 and 8, tab 2 starts at 13.
                tabAdapter.setSelectedPosition(position);
                itemPosition = 0;
                for (int i = 0; i < position; i++) {
                    itemPosition += categories.get(i).count;
                }
                int first = lightLayoutManager.findFirstVisibleItemPosition();
                int last = lightLayoutManager.findLastVisibleItemPosition();
                // If the item lies before the visible window, it is scrolled to and then nudged in
                // onScrolled. If it lies inside the window, the list scrolls by the item's left
                // edge. If it lies after the window, it is scrolled to and then aligned in
                // onScrolled.
                if (itemPosition < first) {
                    needsScrollToStart = true;
                    mRvLight.scrollToPosition(itemPosition);
                } else if (itemPosition <= last) {
                    needsCenterScroll = true;
                    int moveX = mRvLight.getChildAt(itemPosition - first).getLeft();
                    mRvLight.scrollBy(moveX, 0);
                } else {
                    needsCenterScroll = true;
                    mRvLight.scrollToPosition(itemPosition);
                }
                scrollTabToPosition(position);
            }
        });
        ItemClickSupport.addTo(mRvLight).setOnItemClickListener(new ItemClickSupport.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, View v) {
                // Adapter position 0 is the store entry, so real items sit at position - 1 in
                // items.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                } else if (position == 0) {
                    hideNewFeatureHint();
                    // Opens the store over the editor and puts it on the back stack;
                    // commitAllowingStateLoss lets it commit even after state has been saved.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out)
                            .replace(R.id.full_screen_fragment_for_store, new LightFxStoreFragment(), LightFxStoreFragment.class.getName())
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                } else {
                    int pos = position - 1;
                    LightFxItem item = items.get(pos);
                    if (item == null) {
                        return;
                    }
                    updateControlsVisibility(pos);
                    applyLightFxItem(item);
                    // A store item whose package file is missing is only selected and its download
                    // started here. The effect is applied in onDownloadSuccess, and only if the item is
                    // still selected then.
                    if (item.storeAsset != null && !FileCheckUtils.exists(item.packageUrl)) {
                        LogUtils.log(ImageLightFxFragment.class.getSimpleName(), "onClickAdapter begin download");
                        lightAdapter.setSelectedPosition(pos);
                        CloudStoreManager.getInstance().downloadLightFxImage(item.storeAsset, item.index);
                    } else {
                        if (!item.purchased) {
                            // Remembered so that applyPendingEffect can restore this item later.
                            pendingIndex = pos;
                        }
                        lightAdapter.setSelectedPosition(pos);
                        applyItemEffect(item);
                        syncTabWithItem(pos);
                    }
                }
            }
        });

        // The flags set by the tab click and by this listener tell code-driven scrolls apart from
        // user scrolls. Each code scroll sets scrolledByCode so the next callback is swallowed
        // instead of changing the tab selection.
        mRvLight.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (needsCenterScroll) {
                    needsCenterScroll = false;
                    int position = itemPosition - lightLayoutManager.findFirstVisibleItemPosition();
                    int margin = DimensionUtils.dpToPx(appContext, 15.0f);
                    // The target may not be laid out yet, and in that case no alignment is done.
                    if (position < 0 || position >= mRvLight.getChildCount()) {
                        return;
                    }
                    scrolledByCode = true;
                    int left = mRvLight.getChildAt(position).getLeft();
                    // Aligns the target item's left edge 15dp from the list's left edge.
                    mRvLight.scrollBy(left - margin, 0);
                } else if (needsScrollToStart) {
                    needsScrollToStart = false;
                    scrolledByCode = true;
                    // Scrolls 5dp back toward the start after scrollToPosition.
                    int left = -DimensionUtils.dpToPx(appContext, 5.0f);
                    mRvLight.scrollBy(left, 0);
                } else if (scrolledByCode) {
                    scrolledByCode = false;
                } else {
                    // a user scroll: select the tab of the item near the left edge
                    int position = lightLayoutManager.findFirstVisibleItemPosition() + 2;
                    // With items 10 to 15 visible, item 12 decides which tab is selected.
                    syncTabWithItem(position);
                }
            }
        });

        // Position 0 hides the compare button and seek bar until an item is chosen.
        updateControlsVisibility(0);
        compareButton = activity.findViewById(R.id.btn_compare);
        compareButton.setEnabled(true);
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event also reports a click. A press calls setLightFxEnabled(true),
                // and a release or cancel calls it with false. Returning true consumes
                // ACTION_DOWN, so the matching UP or CANCEL event arrives.
                v.performClick();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ((ImageLightFxPresenter) presenter).setLightFxEnabled(true);
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        ((ImageLightFxPresenter) presenter).setLightFxEnabled(false);
                        return true;
                }

                return false;
            }
        });

        newFeatureHintView = (NewFeatureHintView) activity.findViewById(R.id.view_stub_new_feature_hint);
        SharedPreferences preferences = AppPreferences.getPreferences(appContext);
        // The hint is shown only while the New_Feature_2 flag is unset, placed 78dp below
        // mid-screen.
        if (!preferences.getBoolean("New_Feature_2", false)) {
            int screenHeight = DimensionUtils.getScreenHeight(appContext);
            int y = screenHeight / 2 + DimensionUtils.dpToPx(appContext, 78.0f);
            String hintString = appContext.getResources().getString(R.string.new_feature_hint_text_light_fx);
            newFeatureHintView.show("New_Feature_2", hintString, y);
        }

        seekBarLayout = (FrameLayout) activity.findViewById(R.id.layout_seek_bar);
        seekBar = (SeekBarWithTextView) activity.findViewById(R.id.edit_seekbar);
        // The 0–100 range matches the division by 100 in onValueChanged.
        seekBar.setRange(0, 100);
        seekBar.setProgressValue(opacity);
        seekBar.setEnabled(true);
        seekBar.setValueListener(this);
        // Both registrations are undone in onDestroyView.
        CloudStoreManager.getInstance().addDownloadListener(this);
        StoreResourceUtils.registerListener(this);
    }

    LinearLayoutManager tabLayoutManager;
    LinearLayoutManager lightLayoutManager;

    /**
     * Set before a programmatic scrollBy so that the next onScrolled call is ignored.
     */
    boolean scrolledByCode;
    /**
     * Set by a tab click so that itemPosition is aligned once the list has scrolled.
     */
    boolean needsCenterScroll;
    boolean needsScrollToStart;
    /**
     * Index of the first item of the tab clicked last.
     */
    int itemPosition;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The item named in the arguments is applied once, and the argument is then removed so a
        // recreated fragment does not select it again.
        if (gridImageItem != null && !TextUtils.isEmpty(autoShowName)) {
            selectItemByName(autoShowName);
            autoShowName = null;
            if (getArguments() != null) {
                getArguments().remove("STORE_AUTOSHOW_NAME");
            }
        }
    }

    /**
     * Finds the tab whose group package name matches the item's. Indexes past the end of items are
     * ignored, and an item with no matching group selects tab 0.
     */
    private void syncTabWithItem(int position) {
        if (items.size() > position) {
            String itemPackageName = items.get(position).packageName;
            int tabIndex = 0;

            for (int i = 0; i < categories.size(); i++) {
                if (TextUtils.equals(categories.get(i).packageName, itemPackageName)) {
                    tabIndex = i;
                    break;
                }
            }
            scrollTabToPosition(tabIndex);
            tabAdapter.setSelectedPosition(tabIndex);
        }
    }

    public void scrollTabToPosition(int position) {
        if (position < 0)
            return;
        try {
            // Brings the tab on screen. When the tab is already laid out after the first visible
            // tab, it also scrolls by the tab's left edge minus half the strip width to centre it.
            // Errors from these calls are printed and dropped.
            mTab.smoothScrollToPosition(position);
            int moveX = position - tabLayoutManager.findFirstVisibleItemPosition();
            if (moveX > 0 && moveX < tabLayoutManager.getChildCount()) {
                int x = mTab.getChildAt(moveX).getLeft() - mTab.getWidth() / 2;
                mTab.smoothScrollBy(x, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyLightFxItem(LightFxItem item) {
        // Only an item that is marked purchased and reported locked shows the buy banner and
        // records pendingName; any other item hides the banner.
        if (!item.purchased || !StoreResourceUtils.isLocked(appContext, item.storeAsset.name)) {
            hideBuyBanner();
            pendingName = null;
        } else {
            bindBanner(item.storeAsset);
            pendingName = item.packageName;
        }
    }

    @Override
    protected void onStoreOpen() {
        hideNewFeatureHint();
    }

    @Override
    protected void onPurchaseStart() {
        hideNewFeatureHint();
    }

    void hideNewFeatureHint() {
        if (newFeatureHintView != null) {
            newFeatureHintView.hide();
        }
    }

    /**
     * With no pendingName, or when isLocked reports false for it, the presenter leaves
     * light-effect mode. Otherwise the banner is cleared, and the item at pendingIndex is
     * reselected, applied, scrolled near the centre, and its tab synced.
     */
    public void applyPendingEffect() {
        if (pendingName == null || !StoreResourceUtils.isLocked(appContext, pendingName)) {
            if (presenter != null) {
                ((ImageLightFxPresenter) presenter).exitLightFx();
            }
        } else {
            pendingName = null;
            hideBuyBanner();
            lightAdapter.setSelectedPosition(pendingIndex);
            applyItemEffect(lightAdapter.getItem(pendingIndex));
            lightLayoutManager.scrollToPositionWithOffset(pendingIndex, centerOffset);
            syncTabWithItem(pendingIndex);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt("mProgressOpacity", opacity);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Pushes the restored opacity to the presenter, so a saved 80 becomes 0.8.
            opacity = savedInstanceState.getInt("mProgressOpacity", 0);
            ((ImageLightFxPresenter) presenter).setLightFxIntensity(opacity / 100.0f);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // seekBar is null when onViewCreated returned early; in that case nothing was registered
        // and nothing is undone.
        if (!viewDestroyed && seekBar != null && !isDetached()) {
            viewDestroyed = true;
            hideNewFeatureHint();
            hideBuyBanner();
            seekBar.setValueListener(null);
            ViewUtils.setViewVisible(compareButton, false);
            ViewUtils.setViewVisible(seekBarLayout, false);
            CloudStoreManager.getInstance().removeDownloadListener(this);
            StoreResourceUtils.unregisterListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isValidClick("sclick:button-click") || isEditLayoutShowing()
                || !isAdded()) {
            return;
        }
        switch (v.getId()) {

        }
    }

    @Override
    public Rect getPreviewRect() {
        return maxDisplaySize;
    }

    private void updateControlsVisibility(int position) {
        // The compare button and seek bar show only for a real item, never for position 0 or after
        // teardown.
        ViewUtils.setViewVisible(compareButton, position != 0 && !viewDestroyed);
        ViewUtils.setViewVisible(seekBarLayout, position != 0 && !viewDestroyed);
    }

    @Override
    public void onValueChanged(int progress, boolean startTracking) {
        opacity = progress;
        ((ImageLightFxPresenter) presenter).setLightFxIntensity(opacity / 100.0f);
    }

    @Override
    public void onDownloadStart(String packageName) {
        // The download listener is shared, so only packages prefixed lightfx_ are handled; the
        // matching row is refreshed.
        if (lightAdapter != null && packageName != null && packageName.startsWith("lightfx_")) {
            int position = lightAdapter.getPositionByName(packageName);
            lightAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onDownloadProgress(String packageName, int percent) {
    }

    @Override
    public void onDownloadSuccess(String packageName) {
        LogUtils.log(ImageLightFxFragment.class.getSimpleName(), "downloadSuccess stikerName = " + packageName);
        if (lightAdapter != null && packageName != null && packageName.startsWith("lightfx_")) {
            int position = lightAdapter.getPositionByName(packageName);
            // The effect is applied only if the downloaded item is still the selected one.
            if (position != -1) {
                lightAdapter.notifyItemChanged(position);

                if (position == lightAdapter.getSelectedPosition()) {
                    LogUtils.log(ImageLightFxFragment.class.getSimpleName(), "downloadSuccess apply lightfx");
                    mRvLight.smoothScrollToPosition(position);
                    applyItemEffect(lightAdapter.getItem(position));
                }
            }
        }
    }

    private void applyItemEffect(LightFxItem item) {
        // Applies the effect when the item has a package file or its lightMode is 0, and resets
        // the opacity to 80 each time.
        if (!TextUtils.isEmpty(item.packageUrl) || item.lightMode == 0) {
            ((ImageLightFxPresenter) presenter).applyLightFxMaterial(PathUtils.toUri(item.packageUrl), item.lightMode, item.positionMode);
            opacity = 80;
            seekBar.setProgressValue(opacity);
            // Mode 0 hides the hint; other modes show it until the New_Feature_2 flag is set.
            if (item.lightMode == 0) {
                hideNewFeatureHint();
            } else {
                SharedPreferences preferences = AppPreferences.getPreferences(appContext);
                if (!preferences.getBoolean("New_Feature_2", false) && newFeatureHintView != null) {
                    newFeatureHintView.showHint();
                }
            }
        }
    }

    @Override
    public void onDownloadFailed(String packageName) {
        // Refreshes the row of the failed lightfx_ package.
        if (lightAdapter != null && packageName != null && packageName.startsWith("lightfx_")) {
            int position = lightAdapter.getPositionByName(packageName);
            lightAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Selects the first item whose package name equals name, applies it, updates the banner and
     * tab, and scrolls it near the centre. If nothing matches, everything stays unchanged.
     */
    public void selectItemByName(String name) {
        if (lightAdapter == null || lightAdapter.getItems() == null) {
            return;
        }

        for (int i = 0; i < lightAdapter.getItems().size(); i++) {
            LightFxItem item = lightAdapter.getItem(i);
            if (item != null && TextUtils.equals(item.packageName, name)) {
                lightAdapter.setSelectedPosition(i);
                applyItemEffect(lightAdapter.getItem(i));
                applyLightFxItem(lightAdapter.getItem(i));
                syncTabWithItem(i);
                lightLayoutManager.scrollToPositionWithOffset(i, centerOffset);
                break;
            }
        }
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the key of the item behind the buy banner matters. Once isLocked reports it
        // unlocked, the banner is hidden and the list is redrawn.
        if (key == null || !TextUtils.equals(key, pendingName)) {
            return;
        }
        LogUtils.log(ImageLightFxFragment.class.getSimpleName(), "onSharedPreferenceChanged key = " + key);
        if (!StoreResourceUtils.isLocked(appContext, key)) {
            hideBuyBanner();
            lightAdapter.notifyDataSetChanged();
        }
    }
}
