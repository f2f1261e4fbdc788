/*
 * Drives a horizontal strip of filter or glitch entries in the image editor and pushes the chosen
 * settings onto the current grid item's GPU filter. onViewCreated wires the list, seek bar,
 * compare button and download listeners, then asks the presenter to load thumbnails. The view
 * callback initFilterList then copies the item's current FilterProperty into gpuFilter and
 * preselects the matching entry. Taps, selectFilterByKey and finished downloads all edit gpuFilter
 * and then call updateFilter, which copies it onto the grid item, syncs the seek bar and compare
 * button, and calls updateState. getFilterType picks the fields: 0 edits filter fields and
 * exposure, 1 edits glitch fields and tint strength.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralin.baseutils.cache.ImageCache;
import com.jalralin.baseutils.utils.Defaults;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileCheckUtils;
import com.jalralin.baseutils.utils.HandlerUtils;
import com.jalralin.baseutils.utils.ItemClickSupport;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.adapter.FilterAdapter;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.widget.SeekBarWithTextView;
import com.jalralin.collagemaker.filter.FilterItemDecoration;
import com.jalralin.collagemaker.filter.FilterUtils;
import com.jalralin.collagemaker.filter.model.FilterInfo;
import com.jalralin.collagemaker.mvp.presenter.BaseEditPresenter;
import com.jalralin.collagemaker.imagemain.ImageFilterPresenter;
import com.jalralin.collagemaker.mvp.view.IImageFilterView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.FilterStoreFragment;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.FilterProperty;

public abstract class BaseFilterFragment extends BaseAttachFragment implements
    SharedPreferences.OnSharedPreferenceChangeListener,
    IImageFilterView, CloudStoreManager.StoreDownloadListener {
  /**
   * Key of the locked entry being previewed, set by applyProperty; onSharedPreferenceChanged
   * compares incoming keys against it.
   */
  protected String prefKey;
  protected FilterAdapter adapter;
  protected LinearLayoutManager layoutManager;
  protected RecyclerView recyclerView;
  protected String cacheKey;
  /**
   * Subclasses fill this in onCreate, because onViewCreated hands it to the item decoration and
   * initFilterList binds it to the adapter.
   */
  protected List<FilterInfo> filterInfos;
  private FilterItemDecoration itemDecoration;
  /**
   * Working copy of the settings; updateFilter hands the grid item the result of copy(), not this
   * object.
   */
  protected FilterProperty gpuFilter = new FilterProperty();
  /**
   * While true, the subclasses' onBackPressed and onDestroyView reset to the no-filter entry.
   */
  protected boolean refreshPending;
  /**
   * Scroll offset that puts the selected entry near mid-screen, e.g. 1080 px wide at density 3
   * gives 540 - 96 = 444 px.
   */
  protected int centerOffset;
  private String tag = this.getClass().getSimpleName();
  /**
   * Read from the SHOW_RGB argument; for the glitch list, initFilterList then taps position 1 when
   * the stored effect matches position 0.
   */
  private boolean showRgb;
  private ImageCache imageCache;
  protected TextView tipText;
  protected SeekBarWithTextView seekBar;
  protected FrameLayout seekBarLayout;
  private View saveButton;
  private View backButton;
  private ImageView compareButton;
  /**
   * Tracks the compare press so the presenter gets exactly one true on press and one false on
   * release.
   */
  boolean showOriginal;

  @Override
  protected final BaseEditPresenter createPresenter() {
    return new ImageFilterPresenter();
  }

  @Override
  protected final String getFragmentTag() {
    return this.getClass().getSimpleName();
  }

  @Override
  protected final Rect computeMaxDisplaySize(final int width, final int height) {
    // Keeps 176dp of the height free below the image, e.g. 1920 px at density 2 leaves 1920 - 352
    // = 1568 px.
    return new Rect(0, 0, width, height - DimensionUtils.dpToPx(appContext, 176.0F));
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Without a ready image the fragment removes itself and returns before any field below is set,
    // so adapter and views stay null.
    if (!this.isGridImageReady() || gpuView == null) {
      FragmentFactory.removeFragment(activity, getClass());
      return;
    }

    if (this.getArguments() != null) {
      this.showRgb = this.getArguments().getBoolean("SHOW_RGB", false);
    }
    // These controls live in the activity layout, so they are looked up there rather than in this
    // fragment's view.
    saveButton = activity.findViewById(R.id.btn_save);
    backButton = activity.findViewById(R.id.btn_back);
    recyclerView = view.findViewById(R.id.recyclerView);
    seekBarLayout = activity.findViewById(R.id.layout_seek_bar);
    seekBar = activity.findViewById(R.id.edit_seekbar);
    seekBar.setEnabled(true);
    this.tipText = (TextView) this.activity.findViewById(R.id.tv_filter_tip);
    this.centerOffset =
        DimensionUtils.getScreenWidth(this.appContext) / 2 - DimensionUtils
            .dpToPx(this.appContext, 32.0F);
    this.layoutManager = new LinearLayoutManager(this.appContext, LinearLayoutManager.HORIZONTAL,
        false);
    this.recyclerView.setClipToPadding(false);
    this.recyclerView.setLayoutManager(this.layoutManager);
    // Built from filterInfos, which must already be set by the subclass's onCreate.
    this.itemDecoration =
        new FilterItemDecoration(this.appContext, this.filterInfos);
    this.recyclerView.addItemDecoration(this.itemDecoration);
    this.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    // With no item animator, the "progress" payload updates redraw the entry without a change
    // animation.
    this.recyclerView.setItemAnimator(null);

    // ImageAdjustFragment lists its adjust tools here and handles their clicks itself.
    if (!(this instanceof ImageAdjustFragment)) {
      ItemClickSupport.addTo(this.recyclerView).setOnItemClickListener(this.itemClickListener);
    }

    // Only user drags are applied, e.g. progress 75 sets exposure 0.75 for filters or tint
    // strength 75 for glitches.
    this.seekBar.setValueListener((progress, fromUser) -> {
      if (fromUser) {
        if (this.getFilterType() == 0) {
          this.gpuFilter.setExposure(progress / 100.0F);
        } else if (this.getFilterType() == 1) {
          this.gpuFilter.setTintStrength(progress);
        }

        this.adapter.setStrengthValue(progress);
        this.adapter.notifyItemChanged(this.adapter.getSelectedPosition(), "progress");
        // 64 marks a strength change for updateState; selection changes pass 16.
        this.updateFilter(64);
      }
    });

    this.compareButton = this.activity.findViewById(R.id.btn_compare);
    if (this.compareButton != null) {
      // Starts hidden once ItemUtils.isCurrentImageReady() is true; updateFilter later resets
      // visibility from gpuFilter.isUnchanged().
      ViewUtils.setViewVisible(this.compareButton, !ItemUtils.isCurrentImageReady());
      this.compareButton.setEnabled(true);
      this.compareButton.setOnTouchListener((v, event) -> {
        // Called on every touch event the button receives, before the action is checked.
        v.performClick();
        // Consuming ACTION_DOWN keeps the gesture so UP or CANCEL arrives; both are ignored while
        // the edit layout is showing.
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN: {
            if (!this.showOriginal && !isEditLayoutShowing()) {
              this.showOriginal = true;
              ((ImageFilterPresenter) this.presenter).setShowOriginal(true);
            }
            return true;
          }
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL: {
            if (this.showOriginal && !isEditLayoutShowing()) {
              this.showOriginal = false;
              ((ImageFilterPresenter) this.presenter).setShowOriginal(false);
            }
            return true;
          }
        }
        return false;
      });
    }

    // The cast requires the host to be ImageEditActivity; any other activity throws
    // ClassCastException here.
    this.imageCache = ((ImageEditActivity) this.activity).mMemoryCache;
    // Each type gets its own cache key, "FilterCacheKey0" or "FilterCacheKey1", and the last
    // argument is true only for the filter list.
    this.adapter =
        new FilterAdapter(this.appContext, this.imageCache,
            "FilterCacheKey" + this.getFilterType(), this.getFilterType() == 0);

    // Thumbnails are not requested for ImageAdjustFragment or while the edit layout is showing.
    if (!(this instanceof ImageAdjustFragment) && this.presenter != null && !isEditLayoutShowing()) {
      ((ImageFilterPresenter) this.presenter).loadFilterThumbnails(this.imageCache);
    }
    // Paired with the removals in onDestroyView, which run only when gridImageItem is set and the
    // fragment is not detached.
    CloudStoreManager.getInstance().addDownloadListener(this);
    StoreResourceUtils.registerListener(this);
  }

  /**
   * 0 selects filter fields and exposure, 1 glitch fields and tint strength; hideSeekBar does
   * nothing for 2.
   */
  abstract int getFilterType();

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    LogUtils.error(tag, "onDestroyView mGridImageItem = " + this.gridImageItem);
    // Subclasses run their own reset before calling this, so clearing refreshPending here comes
    // after that reset.
    if (this.gridImageItem != null && !this.isDetached()) {
      this.refreshPending = false;
      this.hideProLayout();

      ViewUtils.setViewVisible(this.seekBarLayout, false);
      ViewUtils.setViewVisible(this.compareButton, false);

      if (this.adapter != null && this.presenter != null) {
        LogUtils.error("ImageFilterPresenter", "destroy filter presenter");
        this.adapter.release();
      }
      CloudStoreManager.getInstance().removeDownloadListener(this);
      StoreResourceUtils.unregisterListener(this);
    }
  }

  /**
   * Ignores taps that have no adapter position and taps on the entry already selected.
   */
  private ItemClickSupport.ItemClickListener itemClickListener =
      (recyclerView, holder, position, view) -> {
        if (position == RecyclerView.NO_POSITION
            || position == this.adapter.getSelectedPosition()) {
          return;
        }

        FilterInfo filterInfo = this.adapter.getItem(position);
        // This entry opens the filter store instead of applying a filter
        if (filterInfo.getSortOrder() == Integer.MAX_VALUE) {
          this.getActivity()
              .getSupportFragmentManager()
              .beginTransaction()
              .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out,
                  R.anim.bottom_in, R.anim.bottom_out)
              .replace(R.id.full_screen_fragment_for_store, new FilterStoreFragment(),
                  FilterStoreFragment.class.getName())
              .addToBackStack(null)
              .commitAllowingStateLoss();
          return;
        }

        // Clears the previous entry's overlay and seek bar first; applyProperty raises the overlay
        // again if the new entry is locked.
        this.hideProLayout();
        this.hideSeekBar();


        // A full refresh redraws both the old and the new selected entry.
        this.adapter.setSelectedPosition(position);
        this.adapter.notifyDataSetChanged();

        FilterProperty filterProperty = filterInfo.getFilterProperty();
        // Every selection path sets setExposure(1.0f) on the entry's property before using it.
        filterProperty.setExposure(1.0f);
        // applyProperty reads adapter.getSelectedItem(), so setSelectedPosition must run before
        // it.
        this.applyProperty(filterInfo.getFilterProperty());

        // A store entry whose file is missing is downloaded first. onDownloadSuccess applies it
        // only if it is still selected then.
        if (filterInfo.getStoreItem() != null &&
            !FileCheckUtils.exists(filterProperty.getEffectName())) {
          LogUtils.error(tag, "onClickAdapter begin download");
          CloudStoreManager.getInstance().downloadFilterImage(filterInfo.getStoreItem(),
              filterInfo.getStrength());
        } else {
          this.seekBar.setCentered(filterInfo.isStartPointMiddle());

          // When getEnabled() holds, random-time entries get Defaults.tintStrength() instead of
          // their own getTintStrength() value.
          if (filterProperty.getEnabled()) {
            filterProperty.setTintStrength(
                filterInfo.isRandomEffectTime() ? Defaults.tintStrength()
                    : filterInfo.getFilterProperty().getTintStrength());
          }

          try {
            // Only the fields of this fragment's type are copied, so the other type's settings in
            // gpuFilter stay as they were.
            if (this.getFilterType() == 0) {
              this.gpuFilter.setFilterId(filterProperty.getFilterId());
              this.gpuFilter.setFilterName(filterProperty.getFilterName());
              this.gpuFilter.setEffectName(filterProperty.getEffectName());
              this.gpuFilter.setExposure(filterProperty.getExposure());
            } else if (this.getFilterType() == 1) {
              this.gpuFilter.setEffectId(filterProperty.getEffectId());
              this.gpuFilter.setLevel(filterProperty.getLevel());
              this.gpuFilter.setEnabled(filterProperty.getEnabled());
              this.gpuFilter.setTintStrength(filterProperty.getTintStrength());
              this.gpuFilter.setConfigName(filterProperty.getConfigName());
              this.gpuFilter.setEffectClassName(filterProperty.getEffectClassName());
            }

            this.showFilterTip(filterInfo.getName());
            this.updateFilter(16);
          } catch (Exception e) {
            e.printStackTrace();
          }
      }
      };

  /**
   * A locked entry is previewed under the pro layout, which covers the save and back buttons;
   * refreshPending then resets it when the tool is left.
   */
  private void applyProperty(FilterProperty filterProperty) {
    FilterInfo filterInfo = this.adapter.getSelectedItem();
    // Returns when nothing is selected, the entry has no tag, or it is not locked; refreshPending
    // and prefKey then stay unchanged.
    if (filterInfo == null || filterInfo.getTag() == null
        || !StoreResourceUtils.isLocked(this.appContext, filterInfo.getKey())) {
      return;
    }
    this.refreshPending = true;
    this.prefKey = filterInfo.getKey();
    View proLayout = this.activity.findViewById(R.id.editor_pro_layout);
    proLayout.setVisibility(View.VISIBLE);
    ViewUtils.setViewVisible(this.saveButton, false);
    ViewUtils.setViewVisible(this.backButton, false);
    // The pro button opens the subscription screen, labelled Filter for type 0 and Glitch for any
    // other type.
    proLayout.findViewById(R.id.btn_pro).setOnClickListener(this.getFilterType() == 0
        ? new FilterProClickListener(this) : new GlitchProClickListener(this));
    // The buy button goes through the store item when the entry has one, otherwise through the
    // entry's tag.
    proLayout.findViewById(R.id.btn_buy).setOnClickListener(filterInfo.getStoreItem() != null
        ? new StoreItemClickListener(this, filterInfo.getStoreItem())
        : new FilterDownloadClickListener(this, filterInfo.getTag(), filterInfo));
  }

  /**
   * type is passed through to updateState: 16 for a new selection, 64 for a strength
   * change. The compare button is shown only while isUnchanged() is false.
   */
  protected final void updateFilter(int type) {
    LogUtils.debug(tag, "updateFilter");
    try {
      if (this.gridImageItem != null) {
        // Handing over a copy means later edits to gpuFilter reach the grid item only through
        // another updateFilter call.
        this.gridImageItem.getGpuFilter().setSettings(this.gpuFilter.copy());
        this.updateSeekBar();
        ViewUtils.setViewVisible(compareButton, this.gpuFilter != null && !this.gpuFilter.isUnchanged());
        this.updateState(type);
      }
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
  }

  protected final void showFilterTip(String text) {
    if (text != null) {
      // The no-filter entry is shown under the original-image string instead of its own name.
      if (text.equalsIgnoreCase("No Filter")) {
        text = ViewUtils.getStringRes(this.getContext(), R.string.original);
      }

      this.tipText.setText(text);
      this.tipText.setVisibility(View.VISIBLE);
      // Cancelling the pending hide first makes each tip last a full second, e.g. taps 600 ms
      // apart hide it 1000 ms after the second tap.
      HandlerUtils.removeCallbacks(this.hideTipRunnable);
      HandlerUtils.postDelayed(this.hideTipRunnable, 1000L);
      LogUtils.error("TesterLog-Filter", "选取滤镜类型：" + text);
    }
  }

  /**
   * Linear search that selects the first entry whose key matches; with no match, the list and
   * gpuFilter are left unchanged.
   */
  public final void selectFilterByKey(String key) {
    if (this.adapter != null && this.adapter.getFilterItems() != null) {
      for (int i = 0; i < this.adapter.getFilterItems().size(); ++i) {
        FilterInfo filterInfo = this.adapter.getItem(i);
        if (filterInfo != null && TextUtils.equals(filterInfo.getKey(), key)) {
          this.adapter.setSelectedPosition(i);
          this.adapter.notifyDataSetChanged();

          this.layoutManager.scrollToPositionWithOffset(i, this.centerOffset);
          FilterProperty property = filterInfo.getFilterProperty();
          property.setExposure(1.0f);
          try {
            // The entry's property replaces gpuFilter, but the glitch fields are copied back from
            // the old one, so they survive the switch.
            FilterProperty old = this.gpuFilter;
            this.gpuFilter = property.copy();
            this.gpuFilter.setEffectId(old.getEffectId());
            this.gpuFilter.setLevel(old.getLevel());
            this.gpuFilter.setTintStrength(old.getTintStrength());
            this.gpuFilter.setEnabled(old.getEnabled());
            this.gpuFilter.setConfigName(old.getConfigName());
            this.gpuFilter.setEffectClassName(old.getEffectClassName());
            this.showFilterTip(filterInfo.getName());
            this.updateFilter(16);
          } catch (CloneNotSupportedException e) {
            e.printStackTrace();
          }

          break;
        }
      }
    }
  }

  /**
   * Callers pass a filter id for the filter list and an effect id for the glitch list.
   */
  private int findFilterPosition(int filterId) {
    return FilterUtils.findFilterPosition(this.filterInfos, filterId);
  }

  private void updateSeekBar() {
    if (this instanceof ImageAdjustFragment) {
      return;
    }

    // The glitch bar needs an effect class and an effect id other than 10007; the filter bar needs
    // an effect name.
    if (this.getFilterType() == 1) {
      ViewUtils.setViewVisible(this.seekBarLayout, gpuFilter.hasEffectClassName() &&
          gpuFilter.getEffectId() != 10007);
    } else {
      ViewUtils.setViewVisible(this.seekBarLayout, this.gpuFilter.hasEffectName());
    }

    // Range is always 0 to 100; the progress step may still hide the bar again.
    this.seekBar.setRange(0, 100);
    this.updateSeekBarProgress();
  }

  private void updateSeekBarProgress() {
    // Position 0 hides the bar even if updateSeekBar just showed it.
    if (this.adapter.getSelectedPosition() == 0) {
      this.hideSeekBar();
    } else {
      if (this.seekBar != null) {
        if (this.getFilterType() == 0) {
          // Exposure is scaled and truncated, e.g. 0.8 gives 80 and 0.999 gives 99.
          this.seekBar.setProgressValue((int) (this.gpuFilter.getExposure() * 100.0F));
        } else if (this.getFilterType() == 1) {
          this.seekBar.setProgressValue((int) this.gpuFilter.getTintStrength());
        }

        // The adapter gets the value read back from the seek bar, so it shows whatever the bar
        // accepted.
        this.adapter.setStrengthValue(this.seekBar.getProgressValue());
        this.adapter.notifyItemChanged(this.adapter.getSelectedPosition(), "progress");
      }
    }
  }

  protected final void hideSeekBar() {
    if ((this.getFilterType() != 2)) {
      ViewUtils.setViewVisible(this.seekBarLayout, false);
    }
  }

  protected final void hideProLayout() {
    // Does not clear refreshPending; every caller that needs that clears it itself.
    this.activity.findViewById(R.id.editor_pro_layout).setVisibility(View.GONE);
    ViewUtils.setViewVisible(this.saveButton, true);
    ViewUtils.setViewVisible(this.backButton, true);
  }

  private Runnable hideTipRunnable = () -> {
    // Skipped once the activity is finishing, so a late post does not touch a dying view.
    if (this.tipText != null && this.activity != null && !this.activity.isFinishing()) {
      this.tipText.setVisibility(View.GONE);
    }
  };

  @Override
  public final void showEditLayout() {
    ViewUtils.setViewVisible(editLayout, true);
  }

  @Override
  public final void onDownloadStart(String packageName) {
    // Only filter-type fragments react, and only to packages whose names start with "filter_".
    if (this.adapter != null && this.getFilterType() == 0 &&
        packageName != null && packageName.startsWith("filter_")) {
      int position = this.adapter.findItemPosition(packageName);
      this.adapter.notifyItemChanged(position);
    }
  }

  @Override
  public final void onDownloadProgress(String path, int value) {

  }

  /**
   * Redraws the entry; if it is still selected, it is applied the same way selectFilterByKey
   * applies an entry, keeping the glitch fields.
   */
  @Override
  public final void onDownloadSuccess(String packageName) {
    LogUtils.error(tag, "downloadSuccess packageName = " + packageName);
    if (this.adapter != null && this.getFilterType() == 0 && packageName != null &&
        packageName.startsWith("filter_")) {
      int position = this.adapter.findItemPosition(packageName);
      if (position != -1) {
        this.adapter.notifyItemChanged(position);

        if (position == this.adapter.getSelectedPosition()) {
          LogUtils.error(tag, "downloadSuccess apply filter");
          this.recyclerView.smoothScrollToPosition(position);

          FilterInfo filterInfo = this.adapter.getItem(position);
          FilterInfo selectedItem = this.adapter == null ? null : this.adapter.getSelectedItem();
          // Because position equals the selected position, this is the same entry as filterInfo.
          selectedItem.getFilterProperty().setExposure(1.0F);

          try {
            FilterProperty old = this.gpuFilter;
            this.gpuFilter = filterInfo.getFilterProperty().copy();
            this.gpuFilter.setEffectId(old.getEffectId());
            this.gpuFilter.setLevel(old.getLevel());
            this.gpuFilter.setTintStrength(old.getTintStrength());
            this.gpuFilter.setEnabled(old.getEnabled());
            this.gpuFilter.setConfigName(old.getConfigName());
            this.gpuFilter.setEffectClassName(old.getEffectClassName());
            this.showFilterTip(filterInfo.getName());
            this.updateFilter(16);
          } catch (CloneNotSupportedException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  @Override
  public final void onDownloadFailed(String packageName) {
    // Only redraws the entry, so it can show its failed state; the selection and gpuFilter are not
    // changed.
    if (this.adapter != null && this.getFilterType() == 0 && packageName != null &&
        packageName.startsWith("filter_")) {
      this.adapter.notifyItemChanged(this.adapter.findItemPosition(packageName));
    }
  }

  @Override
  public final void releaseThumbnails() {
    if (this.adapter != null) {
      this.adapter.release();
    }
  }

  @Override
  public final void initFilterList(String key, FilterProperty filterProperty, Bitmap bitmap) {
    try {
      // If copy() fails, gpuFilter keeps its previous value and the preselection below uses it.
      this.gpuFilter = filterProperty.copy();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }

    this.adapter.setOriginalBitmap(bitmap);
    this.adapter.setPathPrefix(key);

    int selectPosition = 0;
    // With an empty or null list the adapter is never attached to the RecyclerView.
    if (this.filterInfos != null && this.filterInfos.size() != 0) {
      this.recyclerView.setAdapter(this.adapter);
      this.adapter.setPathSuffix(String.valueOf(this.getFilterType()));
      this.adapter.setFilterItems(this.filterInfos);

      // The filter list matches its entry by getFilterId() and the glitch list by getEffectId().
      if (this.getFilterType() == 0) {
        selectPosition = this.findFilterPosition(this.gpuFilter.getFilterId());
      } else if (this.getFilterType() == 1) {
        selectPosition = this.findFilterPosition(this.gpuFilter.getEffectId());
        // Simulates a tap on position 1 through the normal click path, and returns so the
        // preselection below does not run.
        if (selectPosition == 0 && this.showRgb) {
          this.itemClickListener.onItemClick(this.recyclerView, null, 1, null);
          return;
        }
      }

      // Out-of-range positions skip selection and scrolling; the adapter keeps its current
      // selected position.
      if (selectPosition >= 0 && selectPosition < this.adapter.getFilterItems().size()) {
        this.adapter.setSelectedPosition(selectPosition);
        this.layoutManager.scrollToPositionWithOffset(selectPosition, this.centerOffset);
        this.updateSeekBar();
      }

      FilterInfo filterInfo = this.adapter.getItem(selectPosition);
      // Raises the pro layout when the preselected entry is locked, then refreshes the seek bar
      // progress.
      this.applyProperty(filterInfo.getFilterProperty());
      this.updateSeekBarProgress();
    }
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // When the previewed locked entry's key changes and it is still not unlocked, the fragment
    // closes itself.
    if (TextUtils.equals(key, this.prefKey)) {
      LogUtils.error(tag, "onSharedPreferenceChanged key = " + key);

      if (!StoreResourceUtils.isUnlocked(
          this.appContext, key)) {
        FragmentFactory.removeFragmentNoStateLoss(this.activity, getClass());
      }
    } else if (TextUtils.equals("SubscribePro", key)) {
      // When the user becomes pro, the overlay is removed and refreshPending is cleared, so
      // leaving the tool no longer resets the choice.
      if (StoreResourceUtils.isPro(this.appContext)) {
        this.hideProLayout();
        this.refreshPending = false;
        this.adapter.notifyDataSetChanged();
      }
    }
  }
}
