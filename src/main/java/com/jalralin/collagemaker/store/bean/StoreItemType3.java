/*
 * A StoreItem subclass that adds no fields or behaviour of its own.
 */
package com.jalralin.collagemaker.store.bean;

public class StoreItemType3 extends StoreItem {
}
