/*
 * Decides from a product id which billing type to query or buy it as.
 */
package com.jalralin.collagemaker.store.billing;

import com.android.billingclient.api.BillingClient;

public final class BillingUtils {

    // Pro by the month is a subscription; Pro for good, remove-ads and the packs are bought once
    public static String getSkuType(String sku) {
        // "a.vip.monthly" gives SUBS. "a.removeads" or any other suffix gives INAPP.
        return sku.endsWith(".glitchcampro") || sku.endsWith(".vip.monthly") ? BillingClient.SkuType.SUBS
                : BillingClient.SkuType.INAPP;
    }
}
