/*
 * Builds a light FX pack from one store JSON entry. readJson fills the shared fields, then the
 * icon prefix, tab title and both modes are read.
 */
package com.jalralin.collagemaker.store.bean;

import com.jalralin.collagemaker.store.CloudStoreManager;

import org.json.JSONObject;

/**
 * A light FX pack: count images at downloadUrl + i + ".jpg" and icons at
 * iconUrlPrefix + i + ".png".
 */
public class LightFxPack extends StoreItem {
    public String iconUrlPrefix;
    public String tabTitle;
    public int lightMode;
    public int positionMode;

    public static LightFxPack fromJson(JSONObject json) {
        LightFxPack pack = new LightFxPack();
        pack.readJson(json);
        pack.iconUrlPrefix = CloudStoreManager.storeUrl(json.optString("iconURLPrefix", null));
        pack.tabTitle = json.optString("tabTitle");
        // optInt gives 0 when a mode is absent or not numeric.
        pack.lightMode = json.optInt("lightMode");
        pack.positionMode = json.optInt("positionMode");
        return pack;
    }
}
