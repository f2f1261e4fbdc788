/*
 * Describes one light-effect entry: package identity, modes, label, image locations, its 1-based
 * index, purchase and free flags, and an optional store item.
 */
package com.jalralin.collagemaker.helper.lightfx;

import com.jalralin.collagemaker.store.bean.StoreItem;

public final class LightFxItem {
  public String packageName;
  public String packageId;
  public int positionMode;
  public int lightMode;
  public String label;
  public String thumbUrl;
  public String packageUrl;
  public int index;
  public boolean purchased;
  public boolean free;
  public StoreItem storeAsset;
}
