package com.jalralin.collagemaker.store.bean;

/**
 * A zipped pack whose newest download is listed first.
 */
public class DatedPackItem extends StoreItem {
}
