/*
 * Builds material folders under the save path from AppPreferences and asks for each folder to be
 * created on first request. Stickers share one .sticker folder. Backgrounds, fonts, filters, light
 * effects and frames each get a subfolder named after the item. Each call rebuilds the path from
 * the current save path, so a changed preference yields new folders.
 */
package com.jalralin.collagemaker.storage;

import android.content.Context;

import com.jalralin.baseutils.utils.FileCheckUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;

public final class MaterialPaths {

    /**
     * Returns the same folder on every call; for example, a save path of /sdcard/App gives
     * /sdcard/App/.sticker.
     */
    public static String getStickerPath(Context context) {
        String stickerPath = AppPreferences.getSavePath(context) + "/.sticker";
        if (!FileCheckUtils.exists(stickerPath)) {
            FileCheckUtils.mkdirs(stickerPath);
        }
        return stickerPath;
    }

    public static String getBackgroundPath(Context context, String bgName) {
        // The item name becomes a directory of its own; for example, bgName "blue" gives <save
        // path>/.bg/blue, which is created as a folder.
        String photoBgPath = AppPreferences.getSavePath(context) + "/.bg/" + bgName;
        if (!FileCheckUtils.exists(photoBgPath)) {
            FileCheckUtils.mkdirs(photoBgPath);
        }
        return photoBgPath;
    }

    public static String getFontPath(Context context, String fontName) {
        // Follows the background scheme: .font plus the font name, so that font's files live
        // inside a folder of that name.
        String fontPath = AppPreferences.getSavePath(context) + "/.font" + "/" + fontName;
        if (!FileCheckUtils.exists(fontPath)) {
            FileCheckUtils.mkdirs(fontPath);
        }
        return fontPath;
    }

    public static String getFilterPath(Context context, String filterName) {
        String filterPath = AppPreferences.getSavePath(context) + "/.filter" + "/" + filterName;
        if (!FileCheckUtils.exists(filterPath)) {
            FileCheckUtils.mkdirs(filterPath);
        }
        return filterPath;
    }

    public static String getLightFxPath(Context context, String lightName) {
        String lightPath = AppPreferences.getSavePath(context) + "/.lightfx" + "/" + lightName;
        if (!FileCheckUtils.exists(lightPath)) {
            FileCheckUtils.mkdirs(lightPath);
        }
        return lightPath;
    }

    public static String getFramePath(Context context, String frameName) {
        String framePath = AppPreferences.getSavePath(context) + "/.frame" + "/" + frameName;
        if (!FileCheckUtils.exists(framePath)) {
            FileCheckUtils.mkdirs(framePath);
        }
        return framePath;
    }
}
