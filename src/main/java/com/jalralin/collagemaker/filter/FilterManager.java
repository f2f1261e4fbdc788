/*
 * Holds one process-wide pair of filter and effect lists and counts entries by name across both.
 * Both lists are loaded through FilterUtils when the shared instance is first requested.
 */
package com.jalralin.collagemaker.filter;

import android.content.Context;
import android.text.TextUtils;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.filter.model.FilterInfo;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.util.Arrays;
import java.util.List;

public class FilterManager {

    /**
     * Set once by getInstance. The public constructor can also make separate instances, each of
     * which reloads both lists.
     */
    private static FilterManager instance;

    private Context context;
    private final List<FilterInfo> filterPacks, effectPacks;
    /**
     * Drawable ids for filter thumbnails, twenty in all, starting with the unfiltered original.
     */
    public static final List<Integer> iconResIds =
            Arrays.asList(
                  R.drawable.filter_original, R.drawable.filter_bright, R.drawable.filter_story, R.drawable.filter_natural,
                  R.drawable.filter_warm, R.drawable.filter_dew, R.drawable.filter_gold, R.drawable.filter_lomo,
                  R.drawable.filter_pink, R.drawable.filter_ginko, R.drawable.filter_vintage, R.drawable.filter_memo,
                  R.drawable.filter_latte, R.drawable.filter_time, R.drawable.filter_dark, R.drawable.filter_antique,
                  R.drawable.filter_grape, R.drawable.filter_harvest, R.drawable.filter_circus, R.drawable.filter_cocoa

            );


    public static FilterManager getInstance() {
        if (instance == null) {
            synchronized (FilterManager.class) {
                if (instance == null) {
                    instance = new FilterManager();
                }
            }
        }
        return instance;
    }

    /**
     * Loading reads two raw resources and queries the store's available filters, so the first
     * getInstance call does that work on the calling thread.
     */
    public FilterManager() {
        this.context = CollageMakerApplication.getAppContext();

        filterPacks = FilterUtils.getFilterInfos(context);
        effectPacks = FilterUtils.getEffectInfos(context);
    }

    public static int[] emptyIds = new int[]{};


    /**
     * Returns how many entries in both lists have exactly this name. TextUtils.equals treats two
     * nulls as equal, so a null name counts every entry that has no name. effectPacks must be
     * non-null, which holds only when the effect resource parsed to a non-empty array.
     */
    public final int countByName(String name) {
        int i = 0;
        for (FilterInfo filterInfo : filterPacks) {
            if (TextUtils.equals(filterInfo.getName(), name)) {
                i++;
            }
        }
        for (FilterInfo filterInfo : effectPacks) {
            if (TextUtils.equals(filterInfo.getName(), name)) {
                i++;
            }
        }
        return i;
    }
}
