/*
 * Builds the ad source list for each ad slot. Each add*AdSources method appends c_2 entries to the
 * caller's list, but only when AppPreferences reports the "Admob" type as enabled. It then passes
 * the list to one lazily created AdSourceFilter, together with an order key and a default JSON
 * string, and returns the filter's result. Callers should keep the returned value rather than the
 * list they passed in, because every path except card type 1 replaces it with what the filter
 * returns. All state is static, so every caller shares the same filter instance.
 */
package com.jalralin.collagemaker.advertisement;

import android.content.Context;

import com.jalralin.collagemaker.appdata.AppPreferences;

public final class AdLoaderHelper {
    private static int currentType = -1;
    private static AdSourceFilter adManager;

    /**
     * Creates the shared filter on first use and reuses it afterwards; every public method reaches
     * the filter through here rather than through the field.
     */
    private static AdSourceFilter getAdManager() {
        if (adManager == null) {
            adManager = new AdSourceFilter();
        }
        return adManager;
    }

    /**
     * Entries depend on adType: 3 adds one entry with "r", 4 adds one with "h", and any other
     * value adds two, "h" then "r". With Admob disabled nothing is added, but the list still goes
     * to setAdConfig with adType.
     */
    public static com.obrobex.baseadlib.a.d addAdSources(Context context, com.obrobex.baseadlib.a.d adConfig, int adType) {
        if (adType == 3) {
            if (AppPreferences.isEnableAdType(context, "Admob")) {
                adConfig.add(new com.obrobex.baseadlib.a.c_2(
                        "h", "r",
                        new com.obrobex.baseadlib.a.a_2("afgasdfasfasdf")
                ));
            }
        } else if (adType == 4) {
            if (AppPreferences.isEnableAdType(context, "Admob")) {
                adConfig.add(new com.obrobex.baseadlib.a.c_2(
                        "h", "h",
                        new com.obrobex.baseadlib.a.a_2("asdfasf12tfgasdfsdf")
                ));
            }
        } else {
            if (AppPreferences.isEnableAdType(context, "Admob")) {
                adConfig.add(new com.obrobex.baseadlib.a.c_2("h", "h",
                        new com.obrobex.baseadlib.a.a_2("afasdfasdf141")));
                adConfig.add(new com.obrobex.baseadlib.a.c_2("h", "r",
                        new com.obrobex.baseadlib.a.a_2("asdfgshfgasdf1")));
            }
        }
        return getAdManager().setAdConfig(context, adConfig, adType);
    }

    public static com.obrobex.baseadlib.a.d addHomeAdSources(Context context , com.obrobex.baseadlib.a.d configAd) {
        if (AppPreferences.isEnableAdType(context, "Admob")) {
            configAd.add(new com.obrobex.baseadlib.a.c_2(
                    "h", "h",
                    new com.obrobex.baseadlib.a.a_2("casddfgasdf")
            ));
            configAd.add(new com.obrobex.baseadlib.a.c_2(
                    "h", "r",
                    new com.obrobex.baseadlib.a.a_2("asdfagasdfasfd")
            ));
        }
        // The order key "order_funny" and its default string go to a_2.c, and setFilterFunnyList
        // uses that result to decide the list that is returned.
        configAd = getAdManager().setFilterFunnyList(
                com.obrobex.baseadlib.b.a_2.c(context, "order_funny", "[\"a-n-h\",\"a-n-r\"]"), configAd);
        return configAd;
    }

    public static com.obrobex.baseadlib.a.d addCardAdSources(Context context, com.obrobex.baseadlib.a.d adConfig, int type) {
        // Type 1 adds a single entry without checking AppPreferences and returns without any
        // filtering; every other type reaches the ordering step under default.
        switch (type) {
            case 1:
                adConfig.add(new com.obrobex.baseadlib.a.c_2("n", "n", new com.obrobex.baseadlib.a.a_2("")));
                break;
            case 4:
                if (AppPreferences.isEnableAdType(context, "Admob")) {
                    adConfig.add(new com.obrobex.baseadlib.a.c_2(
                            "h", "h",
                            new com.obrobex.baseadlib.a.a_2("ca-app-pub-0000000000000000/0000000000")
                    ));
                    adConfig.add(new com.obrobex.baseadlib.a.c_2(
                            "h", "r",
                            new com.obrobex.baseadlib.a.a_2("asdfga13123412")
                    ));
                }
                // type 4 continues into the default ordering
            default:
                // Key and default start as the result-screen values, and only types 2, 3 and 5
                // override them, so types 0, 4 and any unlisted value filter with
                // "order_card_result". Example: type 4 with Admob enabled adds two entries, falls
                // through, and is filtered with order_card_result.
                String spName = "order_card_result";
                String spValue = "[\"a-n-h\",\"a-n-r\"]";
                switch (type) {
                    case 2:
                    case 3:
                        spName = "order_card_home";
                        spValue = "[\"a-n-h\",\"f-n-h\",\"vk\"]";
                        break;
                    case 5:
                        spName = "order_card_exit_app";
                        spValue = "[\"a-n-h\",\"f-n-h\",\"a-n-r\"]";
                        break;
                }

                adConfig = getAdManager().setFilterCardList(
                        com.obrobex.baseadlib.b.a_2.c(context, spName, spValue), adConfig);
                break;
        }
        return adConfig;
    }

    public static com.obrobex.baseadlib.a.d addBannerAdSources(Context context, com.obrobex.baseadlib.a.d adConfig) {
        // Adds no entries itself; the incoming list is handed to setFilterBannerList with the
        // "order_banner" key, which is read through a_2.b rather than a_2.c.
        adConfig = getAdManager().setFilterBannerList(com.obrobex.baseadlib.b.a_2.b(context, "order_banner",
                "[\"a-b-h\", \"a-n-h\", \"f-n-h\", \"f-b-h\", \"a-b-r\", \"s\"]"), adConfig);
        return adConfig;
    }

    public static com.obrobex.baseadlib.a.d addVideoAdSources(Context context, com.obrobex.baseadlib.a.d adConfig) {
        if (AppPreferences.isEnableAdType(context, "Admob")) {
            adConfig.add(new com.obrobex.baseadlib.a.c_2(
                    "h", "h",
                    new com.obrobex.baseadlib.a.a_2("asdfbafgasdfasdfasdf")
            ));
        }

        // Here the order key goes through a_2.d, and setFilterVideoList decides what becomes of
        // the single Admob entry added above.
        adConfig = getAdManager().setFilterVideoList(com.obrobex.baseadlib.b.a_2.d(context, "order_video",
                "[\"a-v-h\",\"f-v-r\"]"), adConfig);
        return adConfig;
    }
}
