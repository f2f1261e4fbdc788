/*
 * A plain holder for a version number, the sticker entries and the pack texts.
 */
package com.jalralin.collagemaker.store.bean;

import java.util.List;

/**
 * The sticker list as read from sticker.json.
 */
public class StickerConfig {
    public int version;
    public List<StickerItem> items;
    public StickerPackInfo info;
}
