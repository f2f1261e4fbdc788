// Stand-in for Google Play Billing 1.x's SkuDetailsResponseListener (not served here).
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
