package com.jalralin.collagemaker.store.bean;

/**
 * The texts of a pack in one language.
 */
public class StoreItem2 {
    public String title;
    public String localName;
    public String description;
    public String price;
}
