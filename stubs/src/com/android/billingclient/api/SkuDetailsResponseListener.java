// A stand-in for Google Play Billing's SkuDetailsResponseListener, used because Play Billing isn't served here.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
