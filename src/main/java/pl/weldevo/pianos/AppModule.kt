/*
 * Factory functions that build the payments, consent-controller, consent-state and native-ads
 * objects from the application, the activity and the config. Each call constructs a new instance;
 * nothing is cached here.
 */
package pl.weldevo.pianos

import core.api.base.config.AppConfig
import app.main.CoreMainActivity
import core.api.impl.consent.DefaultConsentStateStore
import app.billing.PurchaseCallbacks

import android.app.Application

import pl.weldevo.gms.ads.AdsManager
import pl.weldevo.gms.payments.BillingPayments

object AppModule {

    fun createCoreModule(application: Application, appConfig: AppConfig): DefaultConsentStateStore {
        return DefaultConsentStateStore(application, appConfig)
    }

    fun createPaymentsManager(coreMainActivity: CoreMainActivity, appConfig: AppConfig): PurchaseCallbacks {
        return BillingPayments(coreMainActivity, paymentsConfig = appConfig.paymentsConfig)
    }

    fun createAdsManager(coreMainActivity: CoreMainActivity, appConfig: AppConfig): AdsManager {
        return AdsManager(coreMainActivity, appConfig)
    }

    fun createNativeAdsManager(application: Application): AdMobNativeAdsManager {
        // AdMob native ads manager
        return AdMobNativeAdsManager(application)
    }
}
