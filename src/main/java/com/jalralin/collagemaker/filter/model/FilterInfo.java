/*
 * Describes one filter choice: names, a color, a store item, ordering, strength and selection
 * flags, together with a FilterProperty, the type FilterApplier takes as its config. Some setters
 * write to a field and also into that property, while the filter and effect ids are written only
 * into the property.
 */
package com.jalralin.collagemaker.filter.model;

import com.jalralin.collagemaker.store.bean.StoreItem;

import jp.co.cyberagent.android.gpuimage.FilterProperty;

/**
 * Name, path and display name go both to fields here and into filterProperty. They stay in
 * step only through these setters.
 */
public final class FilterInfo
  implements Cloneable
{
  private String name;
  private String displayName;
  /**
   * Default color, kept until setColor is called.
   */
  private int color=-14935012;
  private String path;
  private String key;
  private String tag;
  /**
   * No range is enforced here.
   */
  private int strength;
  private int index;
  private int sortOrder;
  /**
   * Created with each instance, so getFilterProperty returns a non-null value unless
   * setFilterProperty is given null.
   */
  private FilterProperty filterProperty=new FilterProperty();
  private boolean selected;
  private boolean startPointMiddle;
  private boolean randomEffectTime;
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
   * The filter and effect ids are kept only in filterProperty. No field here holds them.
   */
  public final void setFilterId(int filterId)
  {
    this.filterProperty.setFilterId(filterId);
  }

  public final void setEffectId(int effectId)
  {
    this.filterProperty.setEffectId(effectId);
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

  public final String getDisplayName()
  {
    return displayName;
  }

  public final void setDisplayName(String displayName)
  {
    this.displayName=displayName;
    this.filterProperty.setDisplayName(displayName);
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

  /**
   * Returns the live object, so changes made through it show in this info and in any clone that
   * shares it.
   */
  public final FilterProperty getFilterProperty()
  {
    return filterProperty;
  }

  /**
   * Replaces the whole object, so name, path, display name and ids set earlier are no longer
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

  public final boolean isStartPointMiddle()
  {
    return this.startPointMiddle;
  }

  public final void setStartPointMiddle(boolean startPointMiddle)
  {
    this.startPointMiddle = startPointMiddle;
  }

  public final void setRandomEffectTime(boolean randomEffectTime)
  {
    this.randomEffectTime = randomEffectTime;
  }

  public final boolean isRandomEffectTime()
  {
    return this.randomEffectTime;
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
   * Object.clone makes a shallow copy: the clone shares filterProperty and storeItem with this
   * info. Calling setName on the clone therefore also changes the filter name in the original's
   * property, while the original's name field stays as it was.
   */
  @Override
  public final Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();
  }

  /**
   * Only the name and the property are printed; the other fields are left out.
   */
  @Override
  public final String toString()
  {
    return "FilterInfo{name='" + name + '\'' + ", mFilterProperty=" + this.filterProperty + '}';
  }
}
