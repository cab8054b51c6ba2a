// A stand-in for Google Play Billing's SkuDetails, used because Play Billing isn't served here.
// As in the real library it is read from the store's JSON, and toString() is "SkuDetails: " followed by that JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String originalJson;
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) {
        originalJson = jsonSkuDetails;
        try {
            json = new JSONObject(jsonSkuDetails);
        } catch (JSONException e) {
            // Malformed JSON throws IllegalArgumentException here, where the real constructor
            // throws JSONException.
            throw new IllegalArgumentException(e);
        }
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getType() {
        return json.optString("type");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public long getPriceAmountMicros() {
        return json.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("description");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
