/*
 * Filter-type (0) list that loads filter entries in onCreate, before the base onViewCreated needs
 * them. While a locked entry is being previewed (refreshPending), back press and view teardown
 * call resetFilter. resetFilter builds a fresh FilterProperty but carries over the glitch fields,
 * so only the filter part is cleared, then selects position 1 and pushes the result. Without a
 * pending reset, back press calls showFragment with this class.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.os.Bundle;
import android.view.View;

import com.jalralin.collagemaker.filter.FilterUtils;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import jp.co.cyberagent.android.gpuimage.FilterProperty;

public class FilterEditFragment extends BaseFilterFragment {
  @Override
  final int getFilterType() {
    return 0;
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.fragment_filter_edit_layout;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.filterInfos = FilterUtils.getFilterInfos(this.appContext);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  private void resetFilter() {
    this.refreshPending = false;
    this.prefKey = null;
    this.hideProLayout();
    FilterProperty old = this.gpuFilter;
    this.gpuFilter = new FilterProperty();
    this.gpuFilter.setEffectId(old.getEffectId());
    this.gpuFilter.setLevel(old.getLevel());
    this.gpuFilter.setTintStrength(old.getTintStrength());
    this.gpuFilter.setEnabled(old.getEnabled());
    this.gpuFilter.setConfigName(old.getConfigName());
    this.gpuFilter.setEffectClassName(old.getEffectClassName());
    this.adapter.setSelectedPosition(1);
    this.layoutManager.scrollToPositionWithOffset(1, this.centerOffset);
    this.hideSeekBar();
    this.showFilterTip("No Filter");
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
    // The reset must run before super.onDestroyView, which clears refreshPending and releases the
    // adapter.
    if (this.refreshPending) {
      this.resetFilter();
    }
    super.onDestroyView();
  }
}
