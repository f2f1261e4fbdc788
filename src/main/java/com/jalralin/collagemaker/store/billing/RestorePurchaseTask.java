/*
 * Takes one queryPurchases result, its sku type and purchase list, and when run turns it into
 * preference flags. Pro is written straight into the preferences, and remove-ads is written
 * through StoreResourceUtils.
 */
package com.jalralin.collagemaker.store.billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;

import java.util.List;

/**
 * Writes what the owned purchases of one kind say: Pro from the subscriptions, remove-ads from
 * the in-app products.
 */
public final class RestorePurchaseTask implements Runnable {
    /**
     * The preference keys are the product ids themselves, the same constants StoreResourceUtils
     * reads.
     */
    private static final String PRO = "vhs.vaporwave.glitcheffects.glitchphotoeditor.glitchcampro";
    private static final String REMOVE_ADS = "vhs.vaporwave.glitcheffects.glitchphotoeditor.removeads";
    private final Context context;
    private final String skuType;
    private final List<Purchase> purchases;

    public RestorePurchaseTask(Context context, String skuType, List<Purchase> purchases) {
        this.context = context;
        this.skuType = skuType;
        this.purchases = purchases;
    }

    private boolean owns(String sku) {
        // A null list counts as owning nothing, so the flags are then written false.
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (sku.equals(purchase.getSku())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void run() {
        if (BillingClient.SkuType.SUBS.equals(skuType)) {
            boolean pro = owns(PRO);
            // Both Pro keys get the same value, so a subscription that is no longer owned clears
            // both keys isPro reads.
            StoreResourceUtils.getPreferences(context).edit().putBoolean(PRO, pro).putBoolean("SubscribePro", pro).apply();
        } else {
            // Any type other than SUBS is handled as in-app.
            StoreResourceUtils.setRemoveAdsPurchased(context, owns(REMOVE_ADS));
        }
    }
}
