/*
 * Supplies the core module's config and its payments, consent-controller and consent-state
 * objects, choosing the store vendor from the build flavor.
 */
package pl.weldevo.pianos

import core.api.base.config.AppConfig
import core.api.base.main.BaseCoreModule
import app.main.CoreMainActivity
import app.consent.core.ConsentController
import app.consent.state.ConsentStateStore
import app.billing.PurchaseCallbacks
import app.consent.viewmodel.StoreVendor

import pl.weldevo.pianolessonschristmas.BuildConfig

/**
 * Dependency injection container for core components.
 */
class PianoCoreModule(override val coreMainActivity: CoreMainActivity) : BaseCoreModule(coreMainActivity) {
    /**
     * Built once on first read. Flavors other than huawei and samsung, including unknown ones, map
     * to GOOGLE_PLAY.
     */
    override val appConfig: AppConfig by lazy {
        val storeVendor = when (BuildConfig.FLAVOR) {
            "play" -> StoreVendor.GOOGLE_PLAY
            "huawei" -> StoreVendor.HUAWEI
            "samsung" -> StoreVendor.SAMSUNG
            else -> StoreVendor.GOOGLE_PLAY
        }
        // Both debug mode and test ads are off in this config.
        AppConfig(
            bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID",
            iterstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID",
            rewardedAdUnitId = "YOUR_REWARDED_AD_UNIT_ID",
            storeVendor = storeVendor,
            debugMode = false,
            testAds = false
        )
    }
    /**
     * A custom getter, so every read asks AppModule for a new BillingPayments instance instead of
     * reusing one.
     */
    override val purchaseCallbacks: PurchaseCallbacks
        get() = AppModule.createPaymentsManager(coreMainActivity, appConfig)

    /**
     * Each read likewise builds a new AdsManager to serve as the consent controller.
     */
    override val consentController: ConsentController
        get() = AppModule.createAdsManager(coreMainActivity, appConfig)

    override val consentStateStore: ConsentStateStore
        get() = AppModule.createCoreModule(coreMainActivity.application, appConfig)
}
