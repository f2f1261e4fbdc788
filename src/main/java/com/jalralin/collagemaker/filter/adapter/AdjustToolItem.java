/*
 * An immutable value built once per row; both ids are fixed at construction and are only read
 * afterwards.
 */
package com.jalralin.collagemaker.filter.adapter;

/**
 * One row of the adjust tool list: its icon and its name, as resource ids.
 */
public final class AdjustToolItem
{
  private final int iconResId;
  private final int nameResId;

  public AdjustToolItem(int iconResId, int nameResId)
  {
    this.iconResId = iconResId;
    this.nameResId = nameResId;
  }

  public final int getIconResId()
  {
    return iconResId;
  }

  public final int getNameResId()
  {
    return nameResId;
  }
}
