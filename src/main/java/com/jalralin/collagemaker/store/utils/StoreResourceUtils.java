/*
 * Reads and writes the store flags in the single preferences file from AppPreferences, so a value
 * written by one method is seen by every other method at once. Product ids and pack names are used
 * directly as boolean keys, and suffixes such as "DownloadTime" and "Price" make further keys.
 * Several public methods only return another method's result.
 */
package com.jalralin.collagemaker.store.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;

/**
 * What the store's purchases and unlocks left in the app's preferences: "SubscribePro" and the pro
 * product for Pro, the remove-ads product, and per pack its name (false once unlocked) and
 * name + "Time" (when an ad unlocked it).
 */
public final class StoreResourceUtils {
    private static final String PRO = "vhs.vaporwave.glitcheffects.glitchphotoeditor.glitchcampro";
    private static final String REMOVE_ADS = "vhs.vaporwave.glitcheffects.glitchphotoeditor.removeads";

    public static SharedPreferences getPreferences(Context context) {
        return AppPreferences.getPreferences(context);
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return getPreferences(context);
    }

    public static void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Uses the application context, so listeners attach to the same file whichever screen
        // calls this.
        getPreferences(CollageMakerApplication.getAppContext()).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPreferences(CollageMakerApplication.getAppContext()).unregisterOnSharedPreferenceChangeListener(listener);
    }

    // Pro: the subscription or the pro product was bought
    public static boolean isPro(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Either key being true is enough. With neither written, the result is false.
        return preferences.getBoolean("SubscribePro", false) || preferences.getBoolean(PRO, false);
    }

    public static boolean isProUser(Context context) {
        return isPro(context);
    }

    public static boolean isSubscribedPro(Context context) {
        return isPro(context);
    }

    // The watermark and other free-version items are unlocked for everyone but Pro users
    public static boolean isUnlocked(Context context) {
        return !isPro(context);
    }

    public static boolean isRemoveAdsPurchased(Context context) {
        return getPreferences(context).getBoolean(REMOVE_ADS, false);
    }

    public static boolean isAdRemoved(Context context) {
        return isRemoveAdsPurchased(context);
    }

    public static void setRemoveAdsPurchased(Context context, boolean purchased) {
        getPreferences(context).edit().putBoolean(REMOVE_ADS, purchased).apply();
    }

    // Ads show, and unlock packs, until Pro or remove-ads is bought
    public static boolean isAdEnabled(Context context) {
        // Returns true only when neither Pro nor remove-ads is set. Either flag makes it false.
        return !isPro(context) && !isRemoveAdsPurchased(context);
    }

    public static boolean shouldShowAds(Context context) {
        return isAdEnabled(context);
    }

    // A pack is locked until a purchase, an ad or its being free unlocks it
    public static boolean isLocked(Context context, String name) {
        // The default is true, so a pack whose name was never written counts as locked until
        // setLocked(name, false).
        return getPreferences(context).getBoolean(name, true);
    }

    public static boolean isUnlocked(Context context, String name) {
        return isLocked(context, name);
    }

    public static void setLocked(Context context, String name, boolean locked) {
        // apply updates the in-memory values at once and writes to disk asynchronously.
        getPreferences(context).edit().putBoolean(name, locked).apply();
    }

    public static long getDownloadTime(Context context, String name) {
        // Reads the key name + "DownloadTime", and gives 0 when it was never stored.
        return getPreferences(context).getLong(name + "DownloadTime", 0L);
    }

    public static void saveProPurchase(Context context, String sku, String price) {
        // Stores the price under sku + "Price", e.g. "x.removeads" becomes the key
        // "x.removeadsPrice". getPrice reads that same key.
        getPreferences(context).edit().putString(sku + "Price", price).apply();
    }

    public static String getPrice(Context context, String sku, String defaultPrice) {
        // defaultPrice is returned until saveProPurchase has stored a price for this sku.
        return getPreferences(context).getString(sku + "Price", defaultPrice);
    }
}
