/*
 * Plain mutable record; index and type hold -1 until assigned.
 */
package com.jalralin.collagemaker.appdata;

public final class ItemInfo {
    public int index = -1;
    public int type = -1;
    public String path;
    public String label;
}
