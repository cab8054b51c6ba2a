package pl.weldevo.gms.ads

import androidx.activity.ComponentActivity
import app.consent.core.ConsentFormHolder
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * The rewarded ad: [loadForm] shows it and reports whether the reward was earned. An ad shows once,
 * so a new one is loaded after it; an empty unit id means no rewarded ads.
 */
class AdMobRewarded(
    private val activity: ComponentActivity,
    private val requestProvider: AdRequestProvider,
    private val testUnitId: String,
) : ConsentFormHolder {

    var rewardedAd = RewardedAd(activity, testUnitId)
        private set
    private var enabled = true

    override val isLoaded: Boolean
        get() = enabled && rewardedAd.isLoaded

    init {
        load()
    }

    private fun load() {
        // No request is made while disabled, without a unit id, or while a loaded ad is still
        // waiting to be shown.
        if (!enabled || testUnitId.isEmpty() || rewardedAd.isLoaded) return
        // A fresh RewardedAd each time, so the rewardedAd reference changes after every show.
        rewardedAd = RewardedAd(activity, testUnitId)
        rewardedAd.loadAd(requestProvider.createAdRequest(), object : RewardedAdLoadCallback() {})
    }

    override fun loadForm(onResult: (Boolean) -> Unit) {
        // When nothing is loaded or ads are disabled, it reports false at once and shows nothing.
        if (!isLoaded) return onResult(false)
        var earned = false
        rewardedAd.show(activity, object : RewardedAdCallback() {
            override fun onUserEarnedReward(reward: RewardItem) {
                earned = true
            }

            override fun onRewardedAdClosed() {
                // If the ad is closed before the reward, earned stays false.
                onResult(earned)
                load()
            }
        })
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        // Enabling again loads straight away. Disabling keeps a loaded ad, but isLoaded then reads
        // false.
        load()
    }
}
