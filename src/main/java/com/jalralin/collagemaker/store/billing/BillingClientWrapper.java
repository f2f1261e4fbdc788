/*
 * Two pieces of state are shared: connected, and pendingRequests, a queue of requests kept in the
 * order they were added. Every public request goes through runWhenConnected. It runs at once while
 * connected, and otherwise it is queued and a connection is started. onBillingSetupFinished sets
 * connected and drains the queue, and onBillingServiceDisconnected clears connected so that the
 * next request reconnects. Results go two ways. Purchase flows, the owned-purchase report and
 * retryPurchase reach the PurchasesUpdatedListener, while queryPurchases reports each type to the
 * BillingStateListener. release drops the queued work and ends the client.
 */
package com.jalralin.collagemaker.store.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the store's billing requests once the billing client is connected, connecting again when
 * the service drops.
 */
public final class BillingClientWrapper {
    private final BillingClient billingClient;
    private final PurchasesUpdatedListener purchasesListener;
    /**
     * Requests stay queued while setup keeps failing, and they run in the order they were added.
     */
    private final List<Runnable> pendingRequests = new ArrayList<>();
    private boolean connected;
    private BillingStateListener billingStateListener;

    public interface BillingStateListener {
        void onPurchasesQueried(String skuType, int responseCode, List<Purchase> purchases);
    }

    public BillingClientWrapper(Context context, PurchasesUpdatedListener listener) {
        this(context, listener, true);
    }

    // reportOwned: hand the purchases already owned to the listener once connected
    public BillingClientWrapper(Context context, PurchasesUpdatedListener listener, boolean reportOwned) {
        purchasesListener = listener;
        billingClient = BillingClient.newBuilder(context).setListener(listener).build();
        if (reportOwned) {
            // This request is queued before any connection exists, so it is the first one run
            // after setup succeeds.
            runWhenConnected(new Runnable() {
                @Override
                public void run() {
                    List<Purchase> owned = new ArrayList<>();
                    for (String skuType : new String[]{BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS}) {
                        Purchase.PurchasesResult result = billingClient.queryPurchases(skuType);
                        // Only OK results are added. The listener still gets OK when both queries
                        // fail, just with an empty list.
                        if (result.getResponseCode() == BillingClient.BillingResponse.OK) {
                            owned.addAll(result.getPurchasesList());
                        }
                    }
                    purchasesListener.onPurchasesUpdated(BillingClient.BillingResponse.OK, owned);
                }
            });
        } else {
            // Without reportOwned the client only connects, and nothing runs until a request comes
            // in.
            connect();
        }
    }

    private void connect() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // A setup that is not OK leaves connected false and the requests queued. The next
                // runWhenConnected queues its own request and calls connect again.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    connected = true;
                    // Copying and then clearing means a request that queues more work while
                    // running does not change the list being iterated. It also means no request
                    // runs twice.
                    List<Runnable> requests = new ArrayList<>(pendingRequests);
                    pendingRequests.clear();
                    for (Runnable request : requests) {
                        request.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
            }
        });
    }

    private void runWhenConnected(Runnable request) {
        if (connected) {
            request.run();
        } else {
            // The request is queued before connect, so the drain after setup includes it.
            pendingRequests.add(request);
            connect();
        }
    }

    public void setBillingStateListener(BillingStateListener listener) {
        billingStateListener = listener;
    }

    /**
     * A sku that appears twice keeps its last SkuDetails.
     */
    public static Map<String, SkuDetails> toSkuMap(List<SkuDetails> skuDetailsList) {
        Map<String, SkuDetails> skuMap = new HashMap<>();
        for (SkuDetails skuDetails : skuDetailsList) {
            skuMap.put(skuDetails.getSku(), skuDetails);
        }
        return skuMap;
    }

    public void querySkuDetails(final String skuType, final List<String> skus,
                                final SkuDetailsResponseListener listener) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                // The listener gets the details asynchronously, from the billing client.
                billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build(),
                        listener);
            }
        });
    }

    // Reports the owned in-app products and subscriptions to the billing state listener
    public void queryPurchases() {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                // Subscriptions are reported before in-app products. Each type is reported with
                // its own response code, failures included. With no listener set, the queries
                // still run but are not reported.
                for (String skuType : new String[]{BillingClient.SkuType.SUBS, BillingClient.SkuType.INAPP}) {
                    Purchase.PurchasesResult result = billingClient.queryPurchases(skuType);
                    if (billingStateListener != null) {
                        billingStateListener.onPurchasesQueried(skuType, result.getResponseCode(),
                                result.getPurchasesList());
                    }
                }
            }
        });
    }

    public void launchBillingFlow(final Activity activity, final String sku, final String skuType) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                // The outcome arrives at the PurchasesUpdatedListener given to the builder, not
                // here.
                billingClient.launchBillingFlow(activity,
                        BillingFlowParams.newBuilder().setSku(sku).setType(skuType).build());
            }
        });
    }

    // After a cancelled flow, looks whether the product was bought all the same
    public void retryPurchase(Activity activity, final String sku) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                // The query type comes from the sku suffix, as BillingUtils decides it.
                Purchase.PurchasesResult result = billingClient.queryPurchases(BillingUtils.getSkuType(sku));
                if (result.getResponseCode() == BillingClient.BillingResponse.OK) {
                    for (Purchase purchase : result.getPurchasesList()) {
                        // A match reports the whole purchase list of that type once. No match or a
                        // failed query reports nothing.
                        if (purchase.getSku().equals(sku)) {
                            purchasesListener.onPurchasesUpdated(BillingClient.BillingResponse.OK,
                                    result.getPurchasesList());
                            return;
                        }
                    }
                }
            }
        });
    }

    public void release() {
        // Pending requests are cleared first, so nothing queued runs after release.
        pendingRequests.clear();
        connected = false;
        billingClient.endConnection();
    }
}
