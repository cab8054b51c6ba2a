// A stand-in for Google Play Billing's BillingClient, used because Play Billing isn't served here.
// It answers as a store where nothing gets paid: every product asked for is offered, no purchase is owned and
// a started purchase flow ends as cancelled by the user. Only a test's own call to grantPurchase makes a purchase
// owned (kept in the app's own preferences, as the Play account would keep it); queryPurchases and the purchase
// updates report it from then on.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    private static final List<BillingClient> connectedClients = new ArrayList<>();

    private final Context context;
    private final PurchasesUpdatedListener listener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Stand-in only, for tests: makes the purchase of sku owned and tells the connected clients of this app. */
    public static void grantPurchase(Context context, String sku) {
        String json = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + UUID.randomUUID()
                + "\",\"purchaseState\":" + Purchase.PurchaseState.PURCHASED + "}";
        ownedPurchases(context).edit().putString(sku, json).commit();
        List<Purchase> purchases = Collections.singletonList(new Purchase(json, ""));
        for (BillingClient client : new ArrayList<>(connectedClients)) {
            if (client.context == context.getApplicationContext()) {
                client.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
            }
        }
    }

    private static SharedPreferences ownedPurchases(Context context) {
        return context.getSharedPreferences("billing_stand_in_purchases", Context.MODE_PRIVATE);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connectedClients.add(this);
        // Setup finishes before this returns, always with OK; Play Billing reports it later, once
        // its service is bound.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> skuDetailsList = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            skuDetailsList.add(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"" + params.getSkuType()
                    + "\",\"title\":\"" + sku + "\"}"));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), skuDetailsList);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        BillingResult result = ownedPurchases(context).contains(sku)
                ? new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned: " + sku)
                : new BillingResult(BillingResponseCode.USER_CANCELED, "Not paid: " + sku);
        // The listener hears this before launchBillingFlow returns the same code; Play Billing
        // returns OK once its purchase screen opens and reports the outcome later.
        listener.onPurchasesUpdated(result, null);
        return result;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (Object json : ownedPurchases(context).getAll().values()) {
            purchases.add(new Purchase((String) json, ""));
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), purchases);
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
