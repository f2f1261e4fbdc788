// Stand-in for Google Play Billing 1.x's BillingClientStateListener (not served here).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
