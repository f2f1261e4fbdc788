package com.jalralin.collagemaker.store.bean;

/**
 * A zipped pack, unpacked in its own folder.
 */
public class ZipPackItem extends StoreItem {
}
