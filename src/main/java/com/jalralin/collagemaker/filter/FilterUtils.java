/*
 * Builds the filter and effect lists from bundled JSON resources and downloaded store packs, and
 * looks entries up by their index. getFilterInfos puts a placeholder entry first, then the bundled
 * filters, then one entry per image in each available store filter pack. getEffectInfos returns
 * the parsed effect list directly. The lookup helpers match on FilterInfo index rather than list
 * position and give null or -1 when nothing matches. Other helpers run a GPUImage filter over a
 * bitmap, check OpenGL ES 2.0 support and decide availability from StoreResourceUtils pro and lock
 * checks.
 */
package com.jalralin.collagemaker.filter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.filter.model.FilterInfo;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.bean.FilterPack;
import com.jalralin.collagemaker.store.bean.StoreItem;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;
import com.jalralin.collagemaker.storage.MaterialPaths;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;

public final class FilterUtils {
    public static final List<String> packNames = Arrays.asList("", "", "", "",
            "", "", "", "", "", "",
            "");

    public static final List<String> effectNames = Arrays.asList("", "", "", "",
            "", "", "", "", "", "",
            "", "", "", "");

    /**
     * Joins lines with no separator and stops at the first empty line as well as at end of stream.
     * Returns null if opening or reading the resource fails.
     */
    private static String readRawResource(Context context, int resId) {
        String text = null;
        try (InputStreamReader inputStreamReader = new InputStreamReader(context.getResources().openRawResource(resId));
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            StringBuilder body = new StringBuilder();
            while (true) {
                String line = bufferedReader.readLine();
                if (TextUtils.isEmpty(line)) {
                    break;
                }
                body.append(line);
            }
            text = body.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    public static List<FilterInfo> getFilterInfos(Context context) {
        List<FilterInfo> filterList = new ArrayList<>();
        List<FilterInfo> filterPacks = FilterJsonParser.parseFilterPacks(readRawResource(
                context,
                R.raw.filter_packs));

        List<FilterInfo> storeFilterPacks = getStoreFilterInfos();

        // The placeholder sits at position 0 with index and filter id -1 and the largest sort
        // order. Because findFilterInfo rejects negative keys, it can never be found by index.
        FilterInfo filterPack = new FilterInfo();
        filterPack.setIndex(-1);
        filterPack.setFilterId(-1);
        filterPack.setSortOrder(Integer.MAX_VALUE);
        filterList.add(filterPack);
        if (filterPacks != null && filterPacks.size() > 0) {
            filterList.addAll(filterPacks);
        }
        if (storeFilterPacks.size() > 0) {
            filterList.addAll(storeFilterPacks);
        }
        return filterList;
    }

    public static List<FilterInfo> getEffectInfos(Context context) {
        return FilterJsonParser.parseEffectPacks(readRawResource(
                context,
                R.raw.effect_packs));
    }

    //Store filter
    private static List<FilterInfo> getStoreFilterInfos() {
        // Only FilterPack items produce entries. A pack with count n yields n entries, numbered 1
        // to n in their name and strength.
        final List<StoreItem> storeFilterPacks = new ArrayList<>(CloudStoreManager.getInstance()
                .getAvailableFilters());
        List<FilterInfo> filterPacks = new ArrayList<>();

        // Packs take sort orders from 11 upward, and their filters take indexes and filter ids
        // from 20 upward, counting across all packs. For example, two packs of 3 give sort orders
        // 11,11,11,12,12,12 and indexes 20 to 25.
        int packSortIndex = 10;
        int filterSortIndex = 19;
        for (StoreItem filterPack : storeFilterPacks) {
            if (filterPack instanceof FilterPack) {
                String path;
                packSortIndex += 1;
                path = MaterialPaths.getFilterPath(CollageMakerApplication.getAppContext(),
                        filterPack.name);
                for (int index = 1; index <= filterPack.count; index++) {
                    FilterInfo filterInfo = new FilterInfo();
                    // An unparsable pack color makes Color.parseColor throw, and nothing here
                    // catches it.
                    filterInfo.setColor(Color.parseColor(((FilterPack) filterPack).color));
                    filterInfo.setName(((FilterPack) filterPack).title + "-" + index);
                    filterInfo.setDisplayName(((FilterPack) filterPack).title + "-" + index);
                    filterInfo.setKey(filterPack.name);
                    filterInfo.setTag(filterPack.packageId);
                    filterInfo.setSortOrder(packSortIndex);
                    filterSortIndex += 1;
                    filterInfo.setIndex(filterSortIndex);
                    filterInfo.setFilterId(filterSortIndex);
                    filterInfo.setStrength(index);
                    // Thumbnails and lookup images come from the pack's material folder:
                    // thumbN.jpg, and the pack name followed by N with .png.
                    filterInfo.setLabel(path + "/thumb" + index + ".jpg");
                    filterInfo.getFilterProperty().setEffectName(path + "/" + filterPack.name + index + ".png");
                    // activeType 2 marks every filter of the pack as selected.
                    filterInfo.setSelected(filterPack.activeType == 2);
                    filterInfo.setStoreItem(filterPack);
                    filterPacks.add(filterInfo);
                }
            }
        }
        return filterPacks;
    }

    /**
     * Returns the first entry whose index equals key, or null. A null or empty list or a negative
     * key only logs an error.
     */
    public static FilterInfo findFilterInfo(List<FilterInfo> filterInfoList, int key) {
        FilterInfo targetFilterInfo = null;
        if (filterInfoList != null && filterInfoList.size() > 0 && key >= 0) {
            for (int i = 0; i < filterInfoList.size(); ++i) {
                FilterInfo filterInfo = filterInfoList.get(i);

                if (filterInfo != null && filterInfo.getIndex() == key) {
                    targetFilterInfo = filterInfo;
                    break;
                }
            }
        } else {
            LogUtils.e("getFilterInfoPosition", "getFilterInfoPosition failed, filterId=" + key);
        }

        return targetFilterInfo;
    }


    /**
     * Same matching as findFilterInfo, but returns the list position, or -1. Since the placeholder
     * comes first, an entry's position differs from its index.
     */
    public static int findFilterPosition(List<FilterInfo> filterInfoList, int key) {
        int position = -1;
        if (filterInfoList != null && filterInfoList.size() > 0 && key >= 0) {
            for (int i = 0; i < filterInfoList.size(); ++i) {
                FilterInfo filterInfo = filterInfoList.get(i);
                if (filterInfo != null && filterInfo.getIndex() == key) {
                    position = i;
                    break;
                }
            }
        } else {
            LogUtils.e("getFilterInfoPosition", "getFilterInfoPosition failed, filterId=" + key);
        }
        return position;
    }


    public static Bitmap applyGpuFilter(Context context, Bitmap bitmap,
            GPUImageFilter filter, GPUImageRenderer gPUImageRenderer) {
        GPUImage image = new GPUImage(context);
        image.setFilter(filter);
        // The output has the input's width and height, and the filter reaches the render through
        // the renderer passed in.
        return GPUImage.getBitmapWithFilterApplied(bitmap, gPUImageRenderer, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Checks if OpenGL ES 2.0 is supported.
     *
     * @param context The object used to get the service.
     *
     * @return true if so; otherwise false.
     */
    public static boolean supportsOpenGlEs2(final Context context) {
        final ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 means version
        // 2.0.
        return configurationInfo.reqGlEsVersion >= 0x20000;
    }

    /**
     * Returns false only when the user is not pro, the filter and its tag are non-null, and
     * StoreResourceUtils reports the tag as locked; every other case returns true.
     */
    public static boolean isFilterMissing(Context context, FilterInfo filterInfo) {
        if (StoreResourceUtils.isPro(context) || filterInfo == null) {
            return true;
        }

        if (filterInfo.getTag() == null) {
            return true;
        }

        if (!StoreResourceUtils.isLocked(context, filterInfo.getTag())) {
            return true;
        } else {
            return false;
        }
    }

}
