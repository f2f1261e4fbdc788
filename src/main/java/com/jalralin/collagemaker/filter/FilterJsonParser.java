/*
 * Turns JSON arrays read from bundled resources into FilterInfo lists, one array element per
 * filter or effect. parseFilterPacks and parseEffectPacks each parse the text as a JSONArray and
 * hand each object to a per-item parser. That parser copies only the keys that are present,
 * leaving the rest at FilterInfo defaults. Filter items get a fresh FilterProperty holding a
 * lookup image name. Effect items carry a class name, timing flags and a product key, can be
 * skipped by minimum SDK level, and are preceded by a "No Glitch" entry.
 */
package com.jalralin.collagemaker.filter;

import android.graphics.Color;
import android.os.Build;

import com.jalralin.baseutils.utils.TimeUtils;
import com.jalralin.collagemaker.filter.model.FilterInfo;
import jp.co.cyberagent.android.gpuimage.FilterProperty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FilterJsonParser {

    /**
     * Returns null for an empty array or for any exception while parsing. This includes an
     * unparsable color string in any single item, because Color.parseColor throws an exception
     * that parseFilterPack does not catch.
     */
    public static List<FilterInfo> parseFilterPacks(String jsonString) {
        try {
            final JSONArray packs = new JSONArray(jsonString);
            if (packs.length() > 0) {
                List<FilterInfo> filterInfos = new ArrayList<>(packs.length());
                for (int i = 0; i < packs.length(); i++) {
                    FilterInfo filterInfo = parseFilterPack(packs.getJSONObject(i));
                    if (filterInfo != null) {
                        filterInfos.add(filterInfo);
                    }
                }
                return filterInfos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A JSONException midway still returns the partly filled FilterInfo, because the object is
     * created before the first key is read.
     */
    private static FilterInfo parseFilterPack(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        FilterInfo filterInfo = null;
        try {
            filterInfo = new FilterInfo();
            filterInfo.setFilterProperty(new FilterProperty());

            if (jsonObject.has("")) {
                // The same integer becomes both the index and the filter id.
                final int index = jsonObject.getInt("");
                filterInfo.setIndex(index);
                filterInfo.setFilterId(index);
            }
            if (jsonObject.has("itemType")) {
                filterInfo.setSortOrder(jsonObject.getInt("itemType"));
            }
            if (jsonObject.has("name")) {
                // The name fills both the internal name and the displayed label.
                filterInfo.setName(jsonObject.getString("name"));
                filterInfo.setDisplayName(jsonObject.getString("name"));
            }
            if (jsonObject.has("color")) {
                filterInfo.setColor(Color.parseColor(jsonObject.getString("color")));
            }
            if (jsonObject.has("lookupImageName")) {
                filterInfo.getFilterProperty().setEffectName(jsonObject.getString("lookupImageName"));
            }
            if (jsonObject.has("productID")) {
                filterInfo.setTag(jsonObject.getString("productID"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return filterInfo;
    }

    /**
     * Only JSONException is caught here, and null is returned for an empty array or a parse
     * failure. Once the array has any element, the "No Glitch" entry is added even if every item
     * was skipped for SDK level.
     */
    public static List<FilterInfo> parseEffectPacks(String jsonString) {
        List<FilterInfo> filterInfos = null;
        try {
            final JSONArray packs = new JSONArray(jsonString);
            if (packs.length() > 0) {
                filterInfos = new ArrayList<>(packs.length());
                for (int i = 0; i < packs.length(); i++) {
                    FilterInfo filterInfo = parseEffectPack(packs.getJSONObject(i));
                    if (filterInfo != null) {
                        filterInfos.add(filterInfo);
                    }
                }

                FilterInfo filterInfo = new FilterInfo();
                filterInfo.setIndex(0);
                filterInfo.setEffectId(0);
                filterInfo.setPath("No Glitch");
                filterInfo.setDisplayName("No Glitch");

                // Inserting at 0 shifts every parsed effect one position later, and the
                // placeholder takes index and effect id 0.
                filterInfos.add(0, filterInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return filterInfos;
    }

    private static FilterInfo parseEffectPack(JSONObject jsonObject) {
        // Items whose minSDKVersion is above the running API level are dropped. optInt gives 0 for
        // a non-numeric value, which keeps the item.
        if (jsonObject == null || (jsonObject.has("minSDKVersion")
                && Build.VERSION.SDK_INT < jsonObject.optInt("minSDKVersion"))) {
            return null;
        }
        FilterInfo filterInfo = new FilterInfo();
        try {
            if (jsonObject.has("")) {
                final int index = jsonObject.getInt("");
                filterInfo.setIndex(index);
                filterInfo.setEffectId(index);
            }
            if (jsonObject.has("itemType")) {
                filterInfo.setSortOrder(jsonObject.getInt("itemType"));
            }
            if (jsonObject.has("name")) {
                // For effects the name is stored as the path as well as the display name.
                filterInfo.setPath(jsonObject.getString("name"));
                filterInfo.setDisplayName(jsonObject.getString("name"));
            }
            if (jsonObject.has("color")) {
                filterInfo.setColor(Color.parseColor(jsonObject.getString("color")));
            }
            if (jsonObject.has("isTimeEnabled")) {
                filterInfo.getFilterProperty().setEnabled(jsonObject.getBoolean("isTimeEnabled"));
            }
            if (jsonObject.has("effectClassName")) {
                filterInfo.getFilterProperty().setEffectClassName(jsonObject.getString("effectClassName"));
            }
            if (jsonObject.has("productID")) {
                String productID = jsonObject.getString("productID");
                // The full productID is kept as the tag, and only its last segment becomes the
                // key.
                filterInfo.setTag(productID);

                if (productID != null) {
                    // The key is the text after the last dot, so a.b.glitch gives glitch; with no
                    // dot the whole id is kept.
                    int index = productID.lastIndexOf(".");
                    if (index >= 0) {
                        productID = productID.substring(index + 1);
                    }
                    filterInfo.setKey(productID);
                }
            }
            if (jsonObject.has("startPointMiddle")) {
                filterInfo.setStartPointMiddle(jsonObject.getBoolean("startPointMiddle"));
            }
            if (jsonObject.has("enableRandomEffectTime")) {
                filterInfo.setRandomEffectTime(jsonObject.getBoolean("enableRandomEffectTime"));
            }
            if (jsonObject.has("defaultTime")) {
                // defaultTime is stored in the tint strength slot; without it
                // TimeUtils.getDefaultTime() is used.
                filterInfo.getFilterProperty().setTintStrength(jsonObject.getInt("defaultTime"));
            } else {
                filterInfo.getFilterProperty().setTintStrength(TimeUtils.getDefaultTime());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return filterInfo;
    }
}
