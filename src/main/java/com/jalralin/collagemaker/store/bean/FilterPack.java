/*
 * Builds a filter pack from one store JSON entry. readJson fills the shared fields, then the
 * thumbnail prefix, colour and title are read.
 */
package com.jalralin.collagemaker.store.bean;

import com.jalralin.collagemaker.store.CloudStoreManager;

import org.json.JSONObject;

/**
 * A filter pack: count lookup images at downloadUrl + i + ".png" and thumbnails at
 * thumbUrlPrefix + i + ".jpg".
 */
public class FilterPack extends StoreItem {
    public String thumbUrlPrefix;
    public String color;
    public String title;

    public static FilterPack fromJson(JSONObject json) {
        FilterPack pack = new FilterPack();
        pack.readJson(json);
        // A missing thumbURLPrefix reaches storeUrl as null.
        pack.thumbUrlPrefix = CloudStoreManager.storeUrl(json.optString("thumbURLPrefix", null));
        // Without a "color" entry the colour is "#FFFFFF".
        pack.color = json.optString("color", "#FFFFFF");
        pack.title = json.optString("title");
        return pack;
    }
}
