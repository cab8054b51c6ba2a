package app.billing

import android.app.Activity
import android.content.Intent

abstract class BillingViewModelBase(activity: Activity) : PurchaseCallbacks, BillingViewState {
    /**
     * Package name is read on first use, not at construction.
     */
    private val packageName: String by lazy { activity.packageName }
    override val appPackageName: String get() = packageName
    override fun onPaymentResult(requestCode: Int, resultCode: Int, data: Intent) = Unit

    abstract val viewState: BillingViewState

    override fun refreshPurchases() {
        viewState.refreshPurchases()
    }

    /**
     * These read the abstract viewState lazily, because it is not yet initialized while this base
     * constructor runs.
     */
    override val skuDetailsLiveData by lazy { viewState.skuDetailsLiveData }
    override val isNoAdsPurchased by lazy { viewState.isNoAdsPurchased }
    override val paymentResultFlow by lazy { viewState.paymentResultFlow }
    override val restoredSkusLiveData by lazy { viewState.restoredSkusLiveData }
}
