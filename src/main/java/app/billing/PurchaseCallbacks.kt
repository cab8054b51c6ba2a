package app.billing

import android.content.Intent

/**
 * Extends BillingService, so implementers must also supply the purchase call, the no-ads flow and
 * the package name.
 */
interface PurchaseCallbacks : BillingService {
    fun onPaymentResult(requestCode: Int, resultCode: Int, data: Intent)
    fun refreshPurchases()
}
