/*
 * Holds one pack's store data, filled by the fromJson builders of its subclasses through readJson.
 * Prices, lock state and folders all look the pack up by name.
 */
package com.jalralin.collagemaker.store.bean;

import com.jalralin.collagemaker.store.CloudStoreManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * One pack of the store. Its name keys the pack's lock preference, download state and folder;
 * packageId is the product the store sells it as.
 */
public class StoreItem {
    public String name;
    /**
     * Keeps the whole entry's JSON text as it was read.
     */
    public String json;
    public String packageId;
    // 0 and -1 are free, 1 is unlocked by an ad or a remove-ads purchase, 2 is bought
    public int activeType;
    public int count;
    public int order;
    public int orderInTab;
    public int startVersion;
    public boolean showInTab;
    public long downloadTime;
    public String downloadUrl;
    public String iconUrl;
    public String thumbUrl;
    public String packageUrl;
    public String namePrefix;
    public int priceType;
    public LangInfo langInfo = new LangInfo();

    public static class LangInfo {
        public Map<String, LocalizedText> langMap = new HashMap<>();
    }

    /**
     * Only activeType 1 counts, so the free values 0 and -1 and the bought value 2 give false.
     */
    public boolean isAdUnlockType() {
        return activeType == 1;
    }

    /**
     * Reads the fields that every pack list shares. As for stickers, the name is the lower-case
     * part of packageID after its last dot.
     */
    final void readJson(JSONObject json) {
        this.json = json.toString();
        // Locale.ENGLISH keeps the lower-casing the same whatever the device language is. For
        // "Com.X.Stickers.Neon" this gives "com.x.stickers.neon" and the name "neon". With no dot,
        // the whole id is the name.
        packageId = json.optString("packageID").toLowerCase(Locale.ENGLISH);
        name = packageId.substring(packageId.lastIndexOf(".") + 1);
        activeType = json.optInt("activeType");
        count = json.optInt("count");
        order = json.optInt("order");
        orderInTab = json.optInt("orderInTab");
        startVersion = json.optInt("startVersion");
        showInTab = json.optBoolean("showInTab");
        // URLs read with a null fallback, so a missing field reaches storeUrl as null.
        downloadUrl = CloudStoreManager.storeUrl(json.optString("downloadURL", null));
        iconUrl = CloudStoreManager.storeUrl(json.optString("iconURL", null));
        namePrefix = json.optString("namePrefix");
        // Each language key maps to one LocalizedText. A value that is not an object is skipped.
        // The map is not cleared first, so reading a second entry adds to the languages already
        // there.
        JSONObject texts = json.optJSONObject("langInfo");
        if (texts != null) {
            for (Iterator<String> keys = texts.keys(); keys.hasNext(); ) {
                String language = keys.next();
                JSONObject text = texts.optJSONObject(language);
                if (text != null) {
                    LocalizedText item = new LocalizedText();
                    item.title = text.optString("title");
                    item.localName = text.optString("localName");
                    item.description = text.optString("description");
                    item.price = text.optString("price");
                    langInfo.langMap.put(language, item);
                }
            }
        }
    }
}
