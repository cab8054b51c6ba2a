// A stand-in for Google Mobile Ads' RewardedAdCallback, used because the Google Mobile Ads SDK isn't served here.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdClosed() {
    }
}
