/*
 * A StoreItem subclass with no fields or behaviour of its own.
 */
package com.jalralin.collagemaker.store.bean;

public class StoreItemType4 extends StoreItem {
}
