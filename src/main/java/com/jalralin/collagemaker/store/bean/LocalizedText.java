/*
 * A plain holder that StoreItem.readJson fills from one langInfo language object.
 */
package com.jalralin.collagemaker.store.bean;

/**
 * The texts of a pack in one language.
 */
public class LocalizedText {
    public String title;
    public String localName;
    public String description;
    public String price;
}
