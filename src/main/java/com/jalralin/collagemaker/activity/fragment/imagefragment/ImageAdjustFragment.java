/*
 * Edits a working set of GPU filter settings for the current grid image through a horizontal tool
 * list, one seek bar and a tint colour panel, then asks the base class to re-render. A tool index,
 * its NEUTRAL value and its STEP fix both the mapping from seek bar progress to a property value
 * and the reverse mapping. selectedTool picks the property, and selectedTab picks which tint
 * colour and intensity the panel and tool 10 act on. Each change runs in the same order: write to
 * gpuFilter, refresh swatches and seek bar, then updateFilter(64).
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.ItemClickSupport;
import com.jalralin.collagemaker.activity.widget.ColorSwatchView;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.filter.adapter.AdjustToolAdapter;
import com.jalralin.collagemaker.filter.adapter.AdjustToolItem;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The adjust tool (type 2). Each tool in the list puts its FilterProperty value on the edit seek
 * bar; the tint tool opens the colour panel, whose tab 0 tints the highlights and tab 1 the
 * shadows. The first six tools are centred on their neutral value, the others start at 0.
 */
public class ImageAdjustFragment extends BaseFilterFragment {
  /**
   * Array order defines the tool index used everywhere else; index 10 is tint, matching TOOL_TINT
   * and the default branches of getToolValue and setToolValue.
   */
  private static final int[] TOOL_NAMES = {R.string.adjust_brightness, R.string.adjust_contrast,
      R.string.adjust_warmth, R.string.adjust_saturation, R.string.adjust_highlights,
      R.string.adjust_shadows, R.string.adjust_fade, R.string.adjust_vignette,
      R.string.adjust_grain, R.string.adjust_sharpen, R.string.adjust_tint};
  private static final int TOOL_TINT = 10;
  /**
   * A property equals NEUTRAL plus progress times STEP, so progress 0 always maps to the neutral
   * value. For example, fade at progress 30 gives 0 + 30 * 0.01 = 0.3.
   */
  private static final float[] NEUTRAL = {0f, 1f, 0f, 1f, 1f, 1f, 0f, 0f, 0f, 0f, 0f};
  /** Property change per seek bar step, e.g. contrast runs from 0.5 at -50 to 1.5 at 50. */
  private static final float[] STEP = {0.005f, 0.01f, 0.01f, 0.02f, 0.01f, 0.01f, 0.01f, 0.01f,
      0.01f, 0.01f, 0.01f};

  /**
   * Made visible only while the tint tool is selected.
   */
  View mTintLayout;
  /**
   * Filled in onViewCreated with one swatch per tintColors entry in index order, so child i lines
   * up with colors[i] in updateColorLayout.
   */
  LinearLayout mTintButtonsContainer;
  View mBottomLayout;
  /**
   * 0 means highlights and 1 means shadows; it decides which tint colour and intensity the
   * swatches, seek bar and tool 10 read and write.
   */
  int selectedTab;
  /** Colour 0 is "no tint". */
  int[] tintColors = {0, 0xFFFF5252, 0xFFFFAB40, 0xFFFFEB3B, 0xFF69F0AE, 0xFF40C4FF, 0xFF536DFE,
      0xFFE040FB};
  /**
   * This is the same array object as tintColors, so a swatch index means the same colour on both
   * tabs.
   */
  int[] shadowColors = tintColors;
  private AdjustToolAdapter toolAdapter;
  /**
   * -1 means no tool is selected; the seek bar listener ignores changes and updateButtons hides
   * the seek bar.
   */
  private int selectedTool = -1;

  @Override
  final int getFilterType() {
    return 2;
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.fragment_image_adjust_layout;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Returning here leaves the tool list, tabs, reset buttons and swatches without handlers.
    if (!this.isGridImageReady() || gpuView == null) {
      return;
    }
    // Starts from the image's current settings, so filter and glitch values are kept.
    try {
      // If copy throws, the trace is printed and gpuFilter keeps whatever value it already had.
      this.gpuFilter = this.gridImageItem.getGpuFilter().getSettings().copy();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    // One item per name, all with the same icon, so an adapter position equals a tool index.
    List<AdjustToolItem> items = new ArrayList<>();
    for (int name : TOOL_NAMES) {
      items.add(new AdjustToolItem(R.drawable.icon_adjust_tool, name));
    }
    this.toolAdapter = new AdjustToolAdapter(this.appContext);
    this.toolAdapter.setItems(items);
    this.recyclerView.setLayoutManager(
        new LinearLayoutManager(this.appContext, LinearLayoutManager.HORIZONTAL, false));
    this.recyclerView.setAdapter(this.toolAdapter);
    ItemClickSupport.ItemClickListener toolClickListener =
        (recyclerView, holder, position, v) -> this.selectTool(position);
    ItemClickSupport.addTo(this.recyclerView).setOnItemClickListener(toolClickListener);
    // Writes the value only for user-driven changes while a tool is selected. For example,
    // saturation at progress 25 gives 1 + 25 * 0.02 = 1.5.
    this.seekBar.setValueListener((progress, fromUser) -> {
      if (fromUser && this.selectedTool >= 0) {
        this.setToolValue(this.selectedTool,
            NEUTRAL[this.selectedTool] + progress * STEP[this.selectedTool]);
        this.updateFilter(64);
      }
    });

    // Added in this order, so position 0 is highlights and position 1 is shadows, as the tab
    // listener expects.
    final TabLayout tabLayout = view.findViewById(R.id.tint_tab_layout);
    tabLayout.addTab(tabLayout.newTab().setText(R.string.adjust_highlights));
    tabLayout.addTab(tabLayout.newTab().setText(R.string.adjust_shadows));
    // Resizes every tab to its text width, with a 60 dp minimum and 14 dp side margins. For
    // example, a 40 dp label becomes 60 dp wide and takes 88 dp with margins.
    tabLayout.post(new Runnable() {
      @Override
      public final void run() {
        int horizontalMargin = DimensionUtils.dpToPx(appContext, 14.0f);
        int minWidth = DimensionUtils.dpToPx(appContext, 60.0f);
        try {
          // Reaches the private fields "mTabStrip" and "mTextView" by reflection. If a field is
          // absent, the exception is printed and the remaining tabs keep their layout. A
          // ClassCastException is not caught.
          Field tabStripField = tabLayout.getClass().getDeclaredField("mTabStrip");
          tabStripField.setAccessible(true);
          LinearLayout tabStrip = (LinearLayout) tabStripField.get(tabLayout);
          for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            Field textViewField = tabView.getClass().getDeclaredField("mTextView");
            textViewField.setAccessible(true);
            TextView textView = (TextView) textViewField.get(tabView);
            // Removing the padding makes the tab width equal to the text width.
            tabView.setPadding(0, 0, 0, 0);
            int width = textView.getWidth();
            // A width of 0 means the tab is not laid out yet. measure(0, 0) uses UNSPECIFIED
            // specs and gives the natural text width.
            if (width == 0) {
              textView.measure(0, 0);
              width = textView.getMeasuredWidth();
            }
            if (width < minWidth) {
              width = minWidth;
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.leftMargin = horizontalMargin;
            layoutParams.rightMargin = horizontalMargin;
            tabView.setLayoutParams(layoutParams);
            tabView.invalidate();
          }
        } catch (NoSuchFieldException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      }
    });
    // Keeps selectedTab in step with the chosen tab. Values other than 0 and 1 leave it unchanged,
    // but the buttons and colour layout are still refreshed.
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public final void onTabSelected(TabLayout.Tab tab) {
        switch (tab.getPosition()) {
          case 0:
            selectedTab = 0;
            break;
          case 1:
            selectedTab = 1;
            break;
        }
        // Refreshes the seek bar before the swatches, because the tint tool's seek bar depends on
        // the new tab's colour.
        updateButtons();
        updateColorLayout();
      }

      @Override
      public final void onTabUnselected(TabLayout.Tab tab) {
      }

      @Override
      public final void onTabReselected(TabLayout.Tab tab) {
      }
    });
    // Both reset buttons reset the fragment's UI state on click.
    view.findViewById(R.id.btn_adjust_reset).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        resetUiState();
      }
    });
    view.findViewById(R.id.btn_tint_reset).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        resetUiState();
      }
    });
    // The swatch tag must be an Integer index that is valid for tintColors on tab 0 and for
    // shadowColors otherwise.
    View.OnClickListener swatchClickListener = new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        ColorSwatchView colorSwatchView = (ColorSwatchView) view;
        if (selectedTab == 0) {
          gpuFilter.setHighlightsTintColor(tintColors[(Integer) colorSwatchView.getTag()]);
          // Colour 0 sets the intensity to 0. Any other colour starts at 0.5.
          if (gpuFilter.getHighlightsTintColor() != 0) {
            gpuFilter.setHighlightsTint(0.5f);
          } else {
            gpuFilter.setHighlightsTint(0.0f);
          }
          updateColorLayout();
        } else {
          // Same rule for the shadows tab: a non-zero colour starts at 0.5 intensity, and colour 0
          // sets it to 0.
          gpuFilter.setShadowsTintColor(shadowColors[(Integer) colorSwatchView.getTag()]);
          if (gpuFilter.getShadowsTintColor() != 0) {
            gpuFilter.setShadowsTint(0.5f);
          } else {
            gpuFilter.setShadowsTint(0.0f);
          }
          updateColorLayout();
        }
        // Picking a non-zero colour lets the tint tool's seek bar appear, and picking colour 0
        // hides it.
        updateButtons();
        updateFilter(64);
      }
    };
    // Each swatch is a 36 dp square; the swatch draws a circle that fits the smaller side.
    int size = DimensionUtils.dpToPx(this.appContext, 36.0f);
    for (int i = 0; i < this.tintColors.length; i++) {
      ColorSwatchView swatch = new ColorSwatchView(this.getContext());
      swatch.setColor(this.tintColors[i]);
      // The tag is the index into the colour arrays that the swatch listener reads back.
      swatch.setTag(i);
      swatch.setOnClickListener(swatchClickListener);
      this.mTintButtonsContainer.addView(swatch, new LinearLayout.LayoutParams(size, size));
    }
  }

  /**
   * Position -1 hides the tint panel and, through updateButtons, the seek bar. Position 10 shows
   * the panel. The swatches are refreshed before the seek bar is set up.
   */
  private void selectTool(int position) {
    this.selectedTool = position;
    this.toolAdapter.setSelectedPosition(position);
    ViewUtils.setViewVisible(this.mTintLayout, position == TOOL_TINT);
    this.updateColorLayout();
    this.updateButtons();
  }

  /**
   * Shows the seek bar at the selected tool's value. The tint tool shows it only while the current
   * tab has a colour.
   */
  @Override
  public void updateButtons() {
    // For example, with the tint tool on the shadows tab and a shadow colour of 0, show is false
    // and the seek bar hides.
    boolean show = this.selectedTool >= 0 && (this.selectedTool != TOOL_TINT
        || (this.selectedTab == 0 ? this.gpuFilter.getHighlightsTintColor()
        : this.gpuFilter.getShadowsTintColor()) != 0);
    ViewUtils.setViewVisible(this.seekBarLayout, show);
    if (show) {
      // Tools 0 to 5 can move either way from neutral, so they get a symmetric range; the rest run
      // from 0 up.
      if (this.selectedTool < 6) {
        this.seekBar.setRange(-50, 50);
      } else {
        this.seekBar.setRange(0, 100);
      }
      // The reverse of the listener's mapping, rounded to absorb float error. Contrast 1.2 gives
      // (1.2 - 1) / 0.01, about 19.99, which rounds to 20.
      this.seekBar.setProgressValue(Math.round(
          (this.getToolValue(this.selectedTool) - NEUTRAL[this.selectedTool]) / STEP[this.selectedTool]));
    }
  }

  /**
   * Marks the swatch of the current tab's colour.
   */
  void updateColorLayout() {
    // Colour 0 marks swatch 0, because both arrays hold 0 at index 0.
    int color = this.selectedTab == 0 ? this.gpuFilter.getHighlightsTintColor()
        : this.gpuFilter.getShadowsTintColor();
    int[] colors = this.selectedTab == 0 ? this.tintColors : this.shadowColors;
    // Indexing colors[i] requires the container to hold no more children than the array has
    // entries.
    for (int i = 0; i < this.mTintButtonsContainer.getChildCount(); i++) {
      this.mTintButtonsContainer.getChildAt(i).setSelected(colors[i] == color);
    }
  }

  /**
   * Returns every adjust value to neutral, clears both tints and closes the tool.
   */
  void resetUiState() {
    // Stops before TOOL_TINT, because setToolValue(10) would reset only the current tab; both
    // tints are cleared explicitly below.
    for (int tool = 0; tool < TOOL_TINT; tool++) {
      this.setToolValue(tool, NEUTRAL[tool]);
    }
    this.gpuFilter.setHighlightsTintColor(0);
    this.gpuFilter.setHighlightsTint(0.0f);
    this.gpuFilter.setShadowsTintColor(0);
    this.gpuFilter.setShadowsTint(0.0f);
    // Closes the tool and refreshes the swatches and seek bar before the filter is redrawn.
    this.selectTool(-1);
    this.updateFilter(64);
  }

  /**
   * The default branch covers tool 10 and any other index, and returns the intensity for the
   * current tab's tint.
   */
  private float getToolValue(int tool) {
    switch (tool) {
      case 0: return this.gpuFilter.getBrightness();
      case 1: return this.gpuFilter.getContrast();
      case 2: return this.gpuFilter.getWarmth();
      case 3: return this.gpuFilter.getSaturation();
      case 4: return this.gpuFilter.getHighlights();
      case 5: return this.gpuFilter.getShadows();
      case 6: return this.gpuFilter.getFade();
      case 7: return this.gpuFilter.getVignette();
      case 8: return this.gpuFilter.getGrain();
      case 9: return this.gpuFilter.getSharpen();
      default: return this.selectedTab == 0 ? this.gpuFilter.getHighlightsTint()
          : this.gpuFilter.getShadowsTint();
    }
  }

  private void setToolValue(int tool, float value) {
    switch (tool) {
      case 0: this.gpuFilter.setBrightness(value); break;
      case 1: this.gpuFilter.setContrast(value); break;
      case 2: this.gpuFilter.setWarmth(value); break;
      case 3: this.gpuFilter.setSaturation(value); break;
      case 4: this.gpuFilter.setHighlights(value); break;
      case 5: this.gpuFilter.setShadows(value); break;
      case 6: this.gpuFilter.setFade(value); break;
      case 7: this.gpuFilter.setVignette(value); break;
      case 8: this.gpuFilter.setGrain(value); break;
      case 9: this.gpuFilter.setSharpen(value); break;
      // Writes only the current tab's tint intensity; the tint colour is set solely by the
      // swatches.
      default:
        if (this.selectedTab == 0) {
          this.gpuFilter.setHighlightsTint(value);
        } else {
          this.gpuFilter.setShadowsTint(value);
        }
    }
  }
}
