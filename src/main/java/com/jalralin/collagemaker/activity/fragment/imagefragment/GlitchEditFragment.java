/*
 * Glitch-type (1) list that loads effect entries in onCreate, before the base setup needs them.
 * While a locked entry is being previewed (refreshPending), back press or view teardown calls
 * resetFilter. resetFilter edits gpuFilter in place: only the effect fields go to the no-glitch
 * state (id 0, disabled, "No Glitch" config, no class), the filter fields stay, and position 0 is
 * selected. Otherwise back press calls showFragment with this class.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.os.Bundle;
import android.view.View;

import com.jalralin.collagemaker.filter.FilterUtils;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

public class GlitchEditFragment extends BaseFilterFragment {
  @Override
  final int getFilterType() {
    return 1;
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.fragment_filter_edit_layout;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.filterInfos = FilterUtils.getEffectInfos(this.appContext);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  private void resetFilter() {
    this.refreshPending = false;
    this.prefKey = null;
    this.hideProLayout();
    this.gpuFilter.setEffectId(0);
    this.gpuFilter.setEnabled(false);
    this.gpuFilter.setConfigName("No Glitch");
    this.gpuFilter.setEffectClassName(null);
    this.adapter.setSelectedPosition(0);
    this.layoutManager.scrollToPositionWithOffset(0, this.centerOffset);
    this.hideSeekBar();
    this.showFilterTip("No Glitch");
    // With no effect class and position 0 selected, the seek bar pass inside updateFilter keeps
    // the bar hidden.
    this.updateFilter(16);
  }

  public final void onBackPressed() {
    if (this.refreshPending) {
      resetFilter();
    } else {
      this.showFragment(this.getClass());
    }
  }

  @Override
  public void onDestroyView() {
    if (this.refreshPending) {
      this.resetFilter();
    }
    super.onDestroyView();
  }
}
