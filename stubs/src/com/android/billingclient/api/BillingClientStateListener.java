// A stand-in for Google Play Billing's BillingClientStateListener, used because Play Billing isn't served here.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
