package core.api.base.config

import app.consent.viewmodel.ConsentViewState
import app.consent.viewmodel.StoreVendor
import pl.weldevo.gms.payments.PaymentsConfig

/**
 * The app's ad unit ids, store and flags. It is the [ConsentViewState] the ads read:
 * AdsManager takes the banner, interstitial and rewarded unit ids from countryCode, appVersion and
 * privacyPolicyUrl, the banner's own id from deviceId, and swaps in the test ids when isEligible.
 */
class AppConfig(
    val bannerAdUnitId: String,
    val iterstitialAdUnitId: String,
    val rewardedAdUnitId: String,
    override val storeVendor: StoreVendor,
    val debugMode: Boolean,
    val testAds: Boolean,
    val paymentsConfig: PaymentsConfig = PaymentsConfig(),
    override val isGdprApplicable: Boolean = true
) : ConsentViewState {

    override val countryCode: String get() = bannerAdUnitId
    override val appVersion: String get() = iterstitialAdUnitId
    override val privacyPolicyUrl: String get() = rewardedAdUnitId
    override val deviceId: String get() = bannerAdUnitId
    override val isEligible: Boolean get() = testAds
    override val adProviders: List<String> get() = emptyList()
    override val isLoading: Boolean get() = false
    /**
     * Consent is needed exactly when GDPR is set to apply, which is true by default.
     */
    override val isConsentNeeded: Boolean get() = isGdprApplicable
    /**
     * Taken once, when the config is built. updatedAt returns this same value, so the two never
     * differ.
     */
    override val createdAt: Long = System.currentTimeMillis()
    override val updatedAt: Long get() = createdAt

    /**
     * Always three ids, in the order banner, interstitial, rewarded.
     */
    override fun getAdNetworkIds(): Array<String> = arrayOf(bannerAdUnitId, iterstitialAdUnitId, rewardedAdUnitId)
}
