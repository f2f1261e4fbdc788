package com.jalralin.collagemaker.filter.model;

import com.jalralin.collagemaker.store.bean.StoreItem;

import jp.co.cyberagent.android.gpuimage.FilterProperty;

/**
 * Name, path and category are written both to fields here and into filterProperty. They stay in
 * step only through these setters.
 */
public final class FilterInfo
  implements Cloneable
{
  private String name;
  private String category;
  /**
   * As ARGB this is 0xFF1C1C1C, fully opaque.
   */
  private int color=-14935012;
  private String path;
  private String key;
  private String tag;
  private int strength;
  private int index;
  private int sortOrder;
  private FilterProperty filterProperty=new FilterProperty();
  private boolean selected;
  private boolean enabled;
  private boolean locked;
  private StoreItem storeItem;
  private String label;

  public final int getIndex()
  {
    return this.index;
  }

  public final void setIndex(int index)
  {
    this.index = index;
  }

  public final String getLabel()
  {
    return this.label;
  }

  public final void setLabel(String label)
  {
    this.label = label;
  }

  /**
   * Min and max are kept only in filterProperty. No field here holds them.
   */
  public final void setPropertyMin(int propertyMin)
  {
    this.filterProperty.setFilterId(propertyMin);
  }

  public final void setPropertyMax(int propertyMax)
  {
    this.filterProperty.setEffectId(propertyMax);
  }

  public final int getColor()
  {
    return color;
  }

  public final void setColor(int color)
  {
    this.color=color;
  }

  public final String getName()
  {
    return name;
  }

  public final void setName(String name)
  {
    this.name=name;
    this.filterProperty.setFilterName(name);
  }

  public final String getPath()
  {
    return this.path;
  }

  public final void setPath(String path)
  {
    this.path=path;
    this.filterProperty.setConfigName(path);
  }

  public final String getCategory()
  {
    return category;
  }

  public final void setDisplayName(String category)
  {
    this.category=category;
    this.filterProperty.setDisplayName(category);
  }

  public final String getKey()
  {
    return this.key;
  }

  public final void setKey(String key)
  {
    this.key = key;
  }

  public final int getSortOrder()
  {
    return this.sortOrder;
  }

  public final void setSortOrder(int sort)
  {
    this.sortOrder = sort;
  }

  public final String getTag()
  {
    return this.tag;
  }

  public final void setTag(String tag)
  {
    this.tag = tag;
  }

  public final int getStrength()
  {
    return this.strength;
  }

  public final void setStrength(int strength)
  {
    this.strength = strength;
  }

  public final FilterProperty getFilterProperty()
  {
    return filterProperty;
  }

  /**
   * Replaces the whole object, so name, path, category, min and max set earlier are no longer
   * reflected in it.
   */
  public final void setFilterProperty(FilterProperty config)
  {
    filterProperty=config;
  }

  public final void setSelected(boolean selected)
  {
    this.selected = selected;
  }

  public final boolean isSelected()
  {
    return this.selected;
  }

  public final boolean isEnabled()
  {
    return this.enabled;
  }

  public final void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public final void setLocked(boolean locked)
  {
    this.locked = locked;
  }

  public final boolean isLocked()
  {
    return this.locked;
  }

  public final void setStoreItem(StoreItem storeItem)
  {
    this.storeItem = storeItem;
  }

  public final StoreItem getStoreItem()
  {
    return this.storeItem;
  }

  /**
   * Object.clone is shallow, so the copy shares filterProperty and storeItem with the original.
   * Changing one changes the other.
   */
  @Override
  public final Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();
  }

  @Override
  public final String toString()
  {
    // Shows only the name and the property object.
    return "FilterInfo{name='" + name + '\'' + ", mFilterProperty=" + this.filterProperty + '}';
  }
}
