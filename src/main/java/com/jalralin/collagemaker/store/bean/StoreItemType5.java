/*
 * A StoreItem subclass that adds nothing to StoreItem.
 */
package com.jalralin.collagemaker.store.bean;

public class StoreItemType5 extends StoreItem {
}
