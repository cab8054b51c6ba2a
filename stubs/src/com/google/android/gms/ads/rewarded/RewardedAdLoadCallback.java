// A stand-in for Google Mobile Ads' RewardedAdLoadCallback, used because the Google Mobile Ads SDK isn't served here.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }
}
