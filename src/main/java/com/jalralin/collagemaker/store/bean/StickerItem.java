/*
 * Adds display and timing fields to StoreItem and holds values only.
 */
package com.jalralin.collagemaker.store.bean;

public class StickerItem extends StoreItem {
    public int stickerType;
    public boolean needMultiply;
    public float defaultScale;
    public String previewUrl;
    public long savedDownloadTime;
}
