// A stand-in for Google Mobile Ads' MobileAds, used because the Google Mobile Ads SDK isn't served here.
// Nothing has to start before stand-in ads load; the request configuration is kept as the SDK keeps it.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static RequestConfiguration requestConfiguration;

    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
