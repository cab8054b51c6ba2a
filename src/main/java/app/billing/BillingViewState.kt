package app.billing

import androidx.lifecycle.LiveData
import app.billing.result.PaymentResult
import app.billing.result.SkuDetails2
import app.ui.extensions.SingleLiveEvent
import kotlinx.coroutines.flow.Flow

/**
 * Billing state for the UI: product details, no-ads ownership, payment outcomes and restored
 * product ids.
 */
interface BillingViewState {
    fun refreshPurchases()
    val skuDetailsLiveData: LiveData<List<SkuDetails2>>
    val isNoAdsPurchased: Flow<Boolean>
    val paymentResultFlow: SingleLiveEvent<PaymentResult>
    val restoredSkusLiveData: LiveData<List<String>>
}
