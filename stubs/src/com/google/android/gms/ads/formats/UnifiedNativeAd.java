// A stand-in for Google Mobile Ads' UnifiedNativeAd, used because the Google Mobile Ads SDK isn't served here.
// A stand-in native ad has a headline, a body naming its ad unit and a call to action; it has no icon, price, store or rating.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdRequest;

public class UnifiedNativeAd {
    private final String adUnitId;
    private final AdRequest adRequest;

    public UnifiedNativeAd(String adUnitId, AdRequest adRequest) {
        this.adUnitId = adUnitId;
        this.adRequest = adRequest;
    }

    /** Stand-in only: the request this ad was loaded with (the real SDK sends it to the ad server). */
    public AdRequest getAdRequest() {
        return adRequest;
    }

    public String getHeadline() {
        return "Test ad";
    }

    public String getBody() {
        return "Ad unit " + adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public interface Image {
        Drawable getDrawable();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
