/*
 * Creates and owns three AdMob ad wrappers (banner, interstitial, rewarded), exposes them through
 * ConsentController, and is itself the AdRequestProvider each wrapper receives. Construction
 * initializes MobileAds, picks unit ids from ConsentInfo fields via resolveAdUnitIds, builds the
 * wrappers, then registers test device ids. The personalized flag is the class's only mutable
 * field and decides in createAdRequest whether the non-personalized extras are attached.
 * showConsentForm and resetConsent switch all three wrappers on or off together.
 */
package pl.weldevo.gms.ads

import android.os.Bundle
import androidx.activity.ComponentActivity
import app.consent.core.ConsentController
import app.consent.core.ConsentDialogController
import app.consent.core.ConsentFormHolder
import app.consent.core.ConsentInfo
import app.consent.core.ConsentToggle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import timber.log.Timber

class AdsManager(activity: ComponentActivity, private val adsConfig: ConsentInfo) : ConsentController,
    AdRequestProvider {

    /**
     * Starts false, so every request built before setPersonalized(true) carries the npa extras; it
     * is declared above init, so it is already set when the wrappers receive this.
     */
    private var personalized: Boolean = false

    private val banner: ConsentToggle

    private val interstitial: ConsentDialogController

    private val rewarded: ConsentFormHolder


    /**
     * The resolved id goes in as testUnitId, while ConsentInfo.deviceId goes in as bannerUnitId;
     * requiresConsent follows isGdprApplicable.
     */
    private fun setupBanner(activity: ComponentActivity, provider: AdRequestProvider, unitId: String, adsConfig: ConsentInfo): ConsentToggle {
        return AdMobBanner(
            activity = activity,
            requestProvider = provider,
            testUnitId = unitId,
            bannerUnitId = adsConfig.deviceId,
            requiresConsent = adsConfig.isGdprApplicable
        )
    }

   private fun setupInterstitial (activity: ComponentActivity, provider: AdRequestProvider, unitId: String): ConsentDialogController {
        return AdMobInterstitial(
            activity = activity,
            requestProvider = provider,
            testUnitId = unitId,
        )
    }

    private fun setupReward (activity: ComponentActivity, provider: AdRequestProvider, unitId: String): ConsentFormHolder {
        return AdMobRewarded(
            activity = activity,
            requestProvider = provider,
            testUnitId = unitId,
        )
    }

    // Swaps in the test unit ids when adsConfig.isEligible() is set; an empty rewarded id stays empty
    private fun resolveAdUnitIds(
        bannerUnitId: String,
        interstitialUnitId: String,
        rewardedUnitId: String
    ): Triple<String, String, String> {
        val bannerResult = if (adsConfig.isEligible) TEST_BANNER_ID else bannerUnitId
        val interstitialResult = if (adsConfig.isEligible) TEST_INTERSTITIAL_ID else interstitialUnitId
        val rewardedResult = if (adsConfig.isEligible && rewardedUnitId.isNotEmpty()) {
            TEST_REWARDED_ID
        } else {
            rewardedUnitId
        }
        return Triple(bannerResult, interstitialResult, rewardedResult)
    }

    /**
     * Applies one flag to all three wrappers, in the order banner, interstitial, rewarded.
     */
    private fun setAdsEnabled(enabled: Boolean) {
        Timber.d("enabled = [$enabled]")
        banner.setEnabled(enabled)
        interstitial.setEnabled(enabled)
        rewarded.setEnabled(enabled)
    }

    init {
        Timber.d(toString())
        MobileAds.initialize(activity)
        val (bannerUnitId, interstitialUnitId, rewardedUnitId) = resolveAdUnitIds(
            adsConfig.countryCode,
            adsConfig.appVersion,
            adsConfig.privacyPolicyUrl
        )
        // These vals have no initializer, so each must be assigned here; this is handed out as the
        // request provider while the constructor is still running.
        banner = setupBanner(activity, this, bannerUnitId, adsConfig)
        interstitial = setupInterstitial(activity, this, interstitialUnitId)
        rewarded = setupReward(activity, this, rewardedUnitId)
        // Test device ids are set only after all three wrappers exist, taken from
        // adsConfig.adProviders.
        MobileAds.setRequestConfiguration(RequestConfiguration.Builder().setTestDeviceIds(adsConfig.adProviders).build())
    }

    /**
     * Mirrors personalized, and createAdRequest reads it to choose a plain request.
     */
    override val isConsentRequired get() = personalized

    override val consentForm get() = rewarded

    override val consentDialog get() = interstitial

    fun getBanner() = banner

    override fun setPersonalized(personalized: Boolean) {
        this.personalized = personalized
    }

    override fun setUnderage(underage: Boolean) {
        // Writes the underage flag directly into the interstitial controller's isLoaded property.
        consentDialog.isLoaded = underage
    }

    override fun showConsentForm() {
        setAdsEnabled(true)
    }

    override fun resetConsent() {
        setAdsEnabled(false)
    }

    override fun createAdRequest(): AdRequest {
        val builder = AdRequest.Builder()
        // This is true only after setPersonalized(true); otherwise the AdMobAdapter extras below
        // are attached.
        return if (isConsentRequired) {
            builder.build()
        } else {
            // Marks the request as non-personalized
            val extras = Bundle()
            extras.putString("npa", "1")
            builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
        }
    }

    /**
     * These are the unit ids that resolveAdUnitIds substitutes when adsConfig.isEligible is true.
     */
    companion object {
        private const val TEST_BANNER_ID = "ca-app-pub-3940256099942544/6300978111"
        private const val TEST_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712"
        private const val TEST_REWARDED_ID = "ca-app-pub-3940256099942544/5224354917"
    }
}
