/*
 * Holds one tab of light effects. It has a title, package identifiers, an item count, a selection
 * flag and the list of items built for it.
 */
package com.jalralin.collagemaker.helper.lightfx;

import java.util.List;

public final class LightFxGroup {
  public String tabTitle;
  public String packageName;
  public String packageId;
  public int count;
  public boolean selected;
  private List<LightFxItem> items;

  public final List<LightFxItem> getItems() {
    return items;
  }

  public final void setItems(List<LightFxItem> items) {
    this.items = items;
  }
}
