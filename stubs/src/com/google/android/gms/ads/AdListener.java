// A stand-in for Google Mobile Ads' AdListener, used because the Google Mobile Ads SDK isn't served here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
