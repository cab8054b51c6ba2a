package pl.weldevo.gms.payments

import android.app.Activity
import app.billing.BillingViewModelBase

/** Play Billing payments: the no-ads purchase and the purchases cached in [LocalBillingDb]. */
class BillingPayments(activity: Activity, paymentsConfig: PaymentsConfig) : BillingViewModelBase(activity) {

    override val viewState = GMSPaymentsRepo(
        activity.applicationContext, paymentsConfig, listOf("${activity.packageName}.noads")
    )

    override fun makeNoAdsPayment(gameActivity: Activity, skuCode: String) {
        viewState.launchPurchase(gameActivity, skuCode)
    }
}
