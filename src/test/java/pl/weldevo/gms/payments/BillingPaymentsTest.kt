/*
 * Checks that the no-ads purchase counts only once the billing client reports it owned. A payment
 * attempt first ends in USER_CANCELED with nothing purchased. After grantPurchase, the
 * isNoAdsPurchased flow turns true and the cached sku is flagged as no-ads. The local billing
 * database is forgotten before and after, so each run opens a fresh one.
 */
package pl.weldevo.gms.payments

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.Observer
import app.billing.result.PaymentError
import app.billing.result.PaymentErrorType
import app.billing.result.PaymentResult
import com.android.billingclient.api.BillingClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BillingPaymentsTest {

    /**
     * Runs both before and after the test.
     */
    @Before
    @After
    fun forgetDb() = forgetLocalBillingDb()

    @Test
    fun noAdsIsPurchasedOnlyWhenTheStoreReportsThePurchaseOwned() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val payments = BillingPayments(activity, PaymentsConfig())
        val results = mutableListOf<PaymentResult>()
        payments.paymentResultFlow.observeForever { results.add(it) }
        val removed = Observer<PaymentResult> { results.add(it) } // an observer that leaves gets no more results
        payments.paymentResultFlow.observe(activity, removed)
        // Removed right after observing, so results.single() also proves it got nothing.
        payments.paymentResultFlow.removeObserver(removed)

        payments.makeNoAdsPayment(activity)
        // Runs the posted main-looper work so the payment result reaches the observers.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PaymentErrorType.USER_CANCELED, (results.single() as PaymentError).errorType)
        assertFalse(runBlocking(Dispatchers.IO) { payments.isNoAdsPurchased.first() })

        // The sku is the package name followed by .noads.
        BillingClient.grantPurchase(activity, "${activity.packageName}.noads")
        runBlocking(Dispatchers.IO) {
            // Waits up to five seconds for the flow to report true; a timeout fails the test.
            withTimeout(5000) { payments.isNoAdsPurchased.first { it } }
            val cachedSku = payments.viewState.localBillingDb().getSkuDetailsDao().getSkuDetails("${activity.packageName}.noads")
            assertEquals(true, cachedSku?.isNoAds)
        }
    }
}
