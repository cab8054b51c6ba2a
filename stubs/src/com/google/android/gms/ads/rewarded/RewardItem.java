// A stand-in for Google Mobile Ads' RewardItem, used because the Google Mobile Ads SDK isn't served here.
// The project only needs to know that a reward was granted, not what it was.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
