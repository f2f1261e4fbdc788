/*
 * Builds lists of light-effect groups from two sources: a JSON array bundled in the app assets,
 * and the light-effect packs that the cloud store manager reports as available. Both methods
 * expand each group's count into items numbered from 1. Each item's label and image locations come
 * from appending that number to a base string. The asset path adds a leading "None" entry to the
 * first group. The store path points items at the pack's local folder and copies the pack's lock
 * state into them.
 */
package com.jalralin.collagemaker.helper.lightfx;

import android.content.Context;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.StreamUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.storage.MaterialPaths;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.bean.LightFxPack;
import com.jalralin.collagemaker.store.bean.StoreItem;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LightFxUtils {

  /**
   * Returns null, not a partial list, when the asset can't be opened or parsed, so callers must
   * check for null. An empty JSON array gives an empty list. A non-object element makes
   * optJSONObject return null, and the exception that follows is caught, so the whole result
   * becomes null.
   */
  public static List<LightFxGroup> loadLightFxFromAssets(Context context) {
    List<LightFxGroup> lightFxGroupList = null;
    String configPath = "store/lightfx/config.json";
    try {
      InputStream stream = context.getAssets().open(configPath);
      String jsonStr = StreamUtils.readString(stream,"utf-8");
      JSONArray jsonArray = new JSONArray(jsonStr);
      lightFxGroupList = new ArrayList<>(jsonArray.length());
      for (int i = 0; i < jsonArray.length(); i++) {
        final JSONObject jsonObject = jsonArray.optJSONObject(i);
        final LightFxGroup group = new LightFxGroup();
        List<LightFxItem> items = new ArrayList<>();
        group.tabTitle = jsonObject.optString("tabTitle");
        group.packageName = jsonObject.optString("packageName");
        // The keys are read as "packageID" and "packageURL". optString returns an empty string for
        // a missing key, so a key spelled differently yields empty values without any error.
        group.packageId = jsonObject.optString("packageID");
        group.selected = false;
        group.count = jsonObject.optInt("count");
        // Items are numbered from 1 up to count inclusive. A missing or zero count gives no
        // numbered items.
        for (int j = 1; j <= group.count; j++) {
          LightFxItem item = new LightFxItem();

          // For j = 3 the label is the "letter" value plus "3", the thumbnail is the thumbUrl base
          // plus "3.png", and the image is the packageURL base plus "3.jpg".
          item.label = jsonObject.optString("letter") + j;
          item.packageName = jsonObject.optString("packageName");
          item.packageId = jsonObject.optString("packageID");
          item.lightMode = jsonObject.optInt("lightMode");
          item.positionMode = jsonObject.optInt("positionMode");
          item.index = j;
          item.thumbUrl = jsonObject.optString("thumbUrl") + j + ".png";
          item.packageUrl = jsonObject.optString("packageURL") + j + ".jpg";
          item.purchased = false;

          items.add(item);
        }
        // The first group starts with a "None" entry
        if (i == 0) {
          // The None entry leaves packageName, packageId and index at their defaults (null and 0)
          // and uses lightMode 0.
          LightFxItem item = new LightFxItem();
          item.label = "None";
          item.thumbUrl = jsonObject.optString("thumbUrl") + "_none.png";
          item.lightMode = 0;
          items.add(0, item);
          // count is reset after the insert so that it includes the None entry; a config count of
          // 5 ends as 6.
          group.count = items.size();
        }
        group.setItems(items);
        lightFxGroupList.add(group);
      }
    } catch (Exception e) {
      // Discards any groups already built, so one bad element loses the whole list.
      lightFxGroupList = null;
    }
    return lightFxGroupList;
  }

  /**
   * Turns each LightFxPack whose priceType is not -1 into a group and skips every other store
   * item. Never returns null; with no matching packs the list is empty.
   */
  public static List<LightFxGroup> getLocalLightFxGroups() {
    List<LightFxGroup> lightFxGroupList;
    // Iterates over a new list holding the store manager's available light effects rather than
    // over the returned collection itself.
    List<StoreItem> mStoreAssetList = new ArrayList<>(CloudStoreManager.getInstance().getAvailableLightFx());
    // Logs the counts of light effects, downloaded stickers and filters. Only the light-effect
    // list is used below.
    LogUtils.e("LightFxUtils", "LocalStoreLightFxList.size = "
        + mStoreAssetList.size()
        + ",LocalStoreStickerList.size = "
        + CloudStoreManager.getInstance().getDownloadedStickers().size()
        + ",LocalStoreFilterList.size = "
        + CloudStoreManager.getInstance().getAvailableFilters().size());
    lightFxGroupList = new ArrayList<>();
    for (StoreItem storeItem : mStoreAssetList) {
      if (storeItem instanceof LightFxPack) {
        if (storeItem.priceType != -1) {
          String lightFxPath = MaterialPaths.getLightFxPath(CollageMakerApplication.getAppContext(), storeItem.name);
          final LightFxGroup group = new LightFxGroup();
          List<LightFxItem> items = new ArrayList<>();

          group.tabTitle = ((LightFxPack) storeItem).tabTitle;
          group.packageName = storeItem.name;
          group.packageId = storeItem.packageId;
          // selected holds the result of StoreResourceUtils.isLocked for the pack, and the loop
          // copies it into every item's purchased flag.
          group.selected = StoreResourceUtils.isLocked(CollageMakerApplication.getAppContext(), storeItem.name);
          group.count = storeItem.count;
          for (int j = 1; j <= storeItem.count; j++) {
            LightFxItem item = new LightFxItem();

            item.label = storeItem.namePrefix + j;
            item.packageName = storeItem.name;
            item.packageId = storeItem.packageId;
            item.storeAsset = storeItem;
            item.lightMode = ((LightFxPack) storeItem).lightMode;
            item.positionMode = ((LightFxPack) storeItem).positionMode;
            item.index = j;
            // An item counts as free for any priceType other than 0.
            item.free = storeItem.priceType != 0;
            // For pack name "p" and j = 2, the thumbnail is <folder>/icon2.png and the image is
            // <folder>/p2.jpg, where folder is the pack's local light-effect path.
            item.thumbUrl = lightFxPath + "/icon" + j + ".png";
            item.packageUrl = lightFxPath + "/" + storeItem.name + j + ".jpg";
            item.purchased = group.selected;

            items.add(item);
          }
          group.setItems(items);
          lightFxGroupList.add(group);
        }
      }
    }
    return lightFxGroupList;
  }
}
