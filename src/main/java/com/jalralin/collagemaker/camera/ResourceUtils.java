/*
 * String helpers for store and sticker resources: file extensions, sticker PNG paths under the
 * app's sticker directory, parent directory names, and choosing a store item's localized text with
 * fallbacks.
 */
package com.jalralin.collagemaker.camera;

import android.text.TextUtils;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.storage.MaterialPaths;
import com.jalralin.collagemaker.store.bean.StoreItem;
import com.jalralin.collagemaker.store.bean.LocalizedText;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public final class ResourceUtils
{
    /**
     * Returns the text after the last dot, so "a/b.png" gives "png"; null, empty or dot-free input
     * comes back unchanged.
     */
    public static String getSuffixAfterDot(String url)
    {
        if (!TextUtils.isEmpty(url))
        {
            int i = url.lastIndexOf(".");
            if (i >= 0)
            {
                url = url.substring(i + 1);
            }
        }

        return url;
    }


    public static String getPngPath(String thumbPath)
    {
        return  MaterialPaths.getStickerPath(CollageMakerApplication.getAppContext()) + "/" + thumbPath + ".png";
    }


    /**
     * Returns the second-to-last path segment, so "a/b/c.png" gives "b"; a path with only one
     * segment throws inside the try, and the whole path is returned.
     */
    public static String getParentDirName(String path)
    {
        String parentDir = "";
        if (TextUtils.isEmpty(path)) return parentDir;
        parentDir = path;
        try
        {
            String []dirs = path.split(File.separator);
            parentDir = dirs[dirs.length - 2];
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }

        return parentDir;
    }

    /**
     * Tries the device language first, then "en" when that entry is missing or has an empty
     * localName, then the map's first entry in iteration order; an "en" entry is returned even if
     * its name is empty, and an empty map yields null.
     */
    public static LocalizedText getLocalizedItem(StoreItem itemBase) {
        LocalizedText item = null;
        String language = DimensionUtils.getLanguage(CollageMakerApplication.getAppContext());
        item = itemBase.langInfo.langMap.get(language);
        if (item == null || TextUtils.isEmpty(item.localName)) {
            language = "en";
            item = itemBase.langInfo.langMap.get(language);
            if (item == null) {
                if (itemBase.langInfo.langMap.size() > 0) {
                    Iterator<Map.Entry<String, LocalizedText>> iterator = itemBase.langInfo.langMap.entrySet()
                            .iterator();
                    item = iterator.next().getValue();
                }
            }
        }
        return item;
    }
}
