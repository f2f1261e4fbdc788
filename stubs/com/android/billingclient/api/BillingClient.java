// Stand-in for Google Play Billing 1.x's BillingClient (not served here). This store answers
// unpaid: it connects, knows no products, owns no purchases, and every purchase flow ends with
// USER_CANCELED and no purchase. Only a test's own call to addTestPurchase adds a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_DISCONNECTED = -1;
    }

    private static final Map<String, List<Purchase>> ownedPurchases = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: records a purchase of sku that queryPurchases(skuType) reports from now on. */
    public static synchronized void addTestPurchase(String skuType, String sku) {
        List<Purchase> list = ownedPurchases.get(skuType);
        if (list == null) {
            list = new ArrayList<>();
            ownedPurchases.put(skuType, list);
        }
        list.add(new Purchase(sku));
    }

    /** For tests only: forgets every purchase that addTestPurchase recorded. */
    public static synchronized void clearTestPurchases() {
        ownedPurchases.clear();
    }

    public static Builder newBuilder(Context context) {
        // Context is ignored here; the library's builder keeps it.
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Ready at once with OK posted; the library's client binds to the Play service
        // asynchronously and can report a disconnection.
        ready = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final int code = ready ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // No product of this app is known to this store, so no details come back.
                responseListener.onSkuDetailsResponse(code, new ArrayList<SkuDetails>());
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        synchronized (BillingClient.class) {
            List<Purchase> owned = ownedPurchases.get(skuType);
            return new Purchase.PurchasesResult(BillingResponse.OK,
                    owned == null ? new ArrayList<Purchase>() : new ArrayList<>(owned));
        }
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Activity and params are ignored and no purchase screen opens, unlike the
                // library.
                listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            }
        });
        return BillingResponse.OK;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            // Builds even with a null listener; the library's build throws for a missing listener.
            return new BillingClient(listener);
        }
    }
}
