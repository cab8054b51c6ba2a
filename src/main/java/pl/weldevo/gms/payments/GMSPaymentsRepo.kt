/*
 * Connects to Play Billing as soon as it is built. Once setup succeeds, it queries SKU details for
 * the configured no-ads SKUs and the current in-app purchases. Purchases from that query and from
 * the purchase callback are kept only if PURCHASED and signature-verified, then written to the
 * database on an IO coroutine. Any non-OK billing response goes through handleBillingResult, which
 * posts a PaymentError on the same event stream that carries PaymentSuccess. The exposed views are
 * read lazily from the database, so they change as those writes land rather than when the billing
 * calls return.
 */
package pl.weldevo.gms.payments

import android.app.Activity
import android.content.Context
import androidx.arch.core.util.Function
import androidx.lifecycle.Transformations
import androidx.lifecycle.asLiveData
import app.billing.BillingViewState
import app.billing.LicenseVerifier
import app.billing.result.PaymentError
import app.billing.result.PaymentErrorType
import app.billing.result.PaymentResult
import app.billing.result.PaymentSuccess
import app.ui.extensions.SimpleLiveEvent
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

/**
 * The Play Billing side of the payments: SKU details and verified purchases go into [LocalBillingDb],
 * and the views (no-ads state, SKU details, restored SKUs) are read from it.
 */
class GMSPaymentsRepo(
    private val context: Context,
    private val paymentsConfig: PaymentsConfig,
    private val noAdsSkus: List<String>
) : BillingViewState, PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Single event stream for both outcomes, written with postValue from billing callbacks and
     * from error reporting.
     */
    override val paymentResultFlow = SimpleLiveEvent<PaymentResult>()
    override val skuDetailsLiveData by lazy { localBillingDb().getSkuDetailsDao().getAllSkuDetails() }
    /**
     * Emits true whenever any stored purchase has a SKU from noAdsSkus, and is recomputed on every
     * emission of the purchases table.
     */
    override val isNoAdsPurchased by lazy { SkuFilterFlow(localBillingDb().getPurchaseDao().getPurchases(), this) }
    /**
     * The purchases Flow is turned into LiveData and mapped to the SKU of each stored purchase.
     */
    override val restoredSkusLiveData by lazy {
        Transformations.map(localBillingDb().getPurchaseDao().getPurchases().asLiveData(), PurchaseSkuMapper())
    }

    /**
     * Pending purchases are enabled and this repo is the purchases listener, so onPurchasesUpdated
     * receives every purchase flow result.
     */
    private val billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build()

    init {
        // Setup is asynchronous; nothing is queried until onBillingSetupFinished reports OK.
        billingClient.startConnection(this)
    }

    fun localBillingDb() = LocalBillingDb.getInstance(context)

    /**
     * Returns the configured no-ads list, not the SKUs actually owned; it serves as the set that
     * marks SKU details and purchases as no-ads.
     */
    fun purchasedSkus() = noAdsSkus

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // A failed setup reports the error and skips both queries, and no reconnect is attempted
        // here.
        if (billingResult.responseCode != BillingResponseCode.OK) return handleBillingResult(billingResult)
        val params = SkuDetailsParams.newBuilder().setSkusList(noAdsSkus).setType(BillingClient.SkuType.INAPP).build()
        billingClient.querySkuDetailsAsync(params, SkuDetailsListener())
        // Runs right after the SKU details query starts, without waiting for its answer.
        refreshPurchases()
    }

    override fun onBillingServiceDisconnected() {
        // Reconnects at once, and a successful setup then repeats both queries.
        billingClient.startConnection(this)
    }

    override fun refreshPurchases() {
        // A null purchase list is treated as empty, so nothing is stored.
        storePurchases(billingClient.queryPurchases(BillingClient.SkuType.INAPP).purchasesList.orEmpty())
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if (billingResult.responseCode != BillingResponseCode.OK) return handleBillingResult(billingResult)
        // Only purchases that pass verification post a PaymentSuccess, one per purchase, so a
        // pending purchase produces no event at all.
        storePurchases(purchases.orEmpty()).forEach { paymentResultFlow.postValue(PaymentSuccess(it.sku)) }
    }

    private fun storePurchases(purchases: List<Purchase>): List<Purchase> {
        // Keeps purchases in PURCHASED state whose originalJson matches its signature under the
        // configured public key.
        val verified = purchases.filter {
            it.purchaseState == Purchase.PurchaseState.PURCHASED &&
                LicenseVerifier.verifyPurchase(paymentsConfig.base64PublicKey, it.originalJson, it.signature)
        }
        // Fire-and-forget scope per call, so the verified list is returned before the insert has
        // finished.
        CoroutineScope(Job() + Dispatchers.IO).launch {
            val dao = localBillingDb().getPurchaseDao()
            // Purchases already stored, matched on the whole serialized purchase, are skipped
            // before insertion.
            dao.insertPurchases(verified.filter { dao.findPurchase(it) == null }.toTypedArray())
        }
        return verified
    }

    fun launchPurchase(activity: Activity, sku: String) {
        // launchBillingFlow needs a SkuDetails object, so the single SKU is looked up first.
        val params = SkuDetailsParams.newBuilder().setSkusList(listOf(sku)).setType(BillingClient.SkuType.INAPP).build()
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            val skuDetails = skuDetailsList?.firstOrNull()
            // With no details, the result is reported instead; for example, an OK response with an
            // empty list maps to PaymentErrorType.ERROR carrying its debug message.
            if (skuDetails == null) handleBillingResult(billingResult)
            else billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build())
        }
    }

    /**
     * Translates a response code to PaymentErrorType; codes not listed, OK included, become ERROR.
     */
    fun handleBillingResult(billingResult: BillingResult) {
        val errorType = when (billingResult.responseCode) {
            BillingResponseCode.SERVICE_TIMEOUT -> PaymentErrorType.SERVICE_TIMEOUT
            BillingResponseCode.FEATURE_NOT_SUPPORTED -> PaymentErrorType.FEATURE_NOT_SUPPORTED
            BillingResponseCode.SERVICE_DISCONNECTED -> PaymentErrorType.SERVICE_DISCONNECTED
            BillingResponseCode.USER_CANCELED -> PaymentErrorType.USER_CANCELED
            BillingResponseCode.SERVICE_UNAVAILABLE -> PaymentErrorType.SERVICE_UNAVAILABLE
            BillingResponseCode.BILLING_UNAVAILABLE -> PaymentErrorType.BILLING_UNAVAILABLE
            BillingResponseCode.ITEM_UNAVAILABLE -> PaymentErrorType.ITEM_UNAVAILABLE
            BillingResponseCode.DEVELOPER_ERROR -> PaymentErrorType.DEVELOPER_ERROR
            BillingResponseCode.ITEM_ALREADY_OWNED -> PaymentErrorType.ITEM_ALREADY_OWNED
            BillingResponseCode.ITEM_NOT_OWNED -> PaymentErrorType.ITEM_NOT_OWNED
            else -> PaymentErrorType.ERROR
        }
        // An already-owned item triggers a purchase refresh so the stored purchases catch up, and
        // the error is still reported.
        if (errorType == PaymentErrorType.ITEM_ALREADY_OWNED) refreshPurchases()
        reportError(errorType, billingResult.debugMessage)
    }

    fun reportError(errorType: PaymentErrorType, message: String) {
        paymentResultFlow.postValue(PaymentError(message, errorType))
    }

    /**
     * Answers the setup-time details query for noAdsSkus by caching each returned SKU.
     */
    inner class SkuDetailsListener : SkuDetailsResponseListener {
        override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {

            val billingResponseCode: Int = billingResult.responseCode
            when {
                billingResponseCode != BillingResponseCode.OK -> {
                    Timber.e(billingResult.debugMessage)
                    handleBillingResult(billingResult)
                }
                else -> {
                    Timber.d("skuDetailsList "+skuDetailsList?.joinToString("\n"))
                    skuDetailsList?.apply {
                        if (isNotEmpty())
                            for (skuDetails in skuDetailsList){
                                // One coroutine per SKU, so a failed insert reports
                                // DEVELOPER_ERROR with the exception message and leaves the other
                                // SKUs unaffected.
                                CoroutineScope(Job() + Dispatchers.IO).launch {
                                    try {
                                        Timber.d("inserting "+skuDetails)
                                        localBillingDb()
                                            .getSkuDetailsDao()
                                            .cacheSkuDetails(skuDetails, skuDetails.sku in purchasedSkus())
                                    } catch (e: Exception) {
                                        Timber.e(e)
                                        reportError(
                                            PaymentErrorType.DEVELOPER_ERROR,
                                            "querySkuDetailsAsync = ${e.message}"
                                        )
                                    }
                                }
                            }
                    }


                }
            }
        }
    }

    /**
     * Cold Flow that maps each list of stored purchases to one Boolean; every collect subscribes
     * to the upstream anew.
     */
    class SkuFilterFlow(
        private val upstream: Flow<List<CachedPurchase>>, private val repo: GMSPaymentsRepo) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            upstream.collect(SkuFilterCollector(collector, repo))
        }
        private class SkuFilterCollector(
            private val collector: FlowCollector<Boolean>,
            private val repo: GMSPaymentsRepo
        ) : FlowCollector<List<CachedPurchase>> {
            override suspend fun emit(value: List<CachedPurchase>) {
                // For example, stored SKUs [a, b] with no-ads list [b] emit true, and an empty
                // table emits false.
                when(value.any { it.data.sku in repo.purchasedSkus() }){
                    true -> collector.emit(true)
                    else -> collector.emit(false)
                }
            }
        }
    }

    /**
     * Keeps the order and any duplicates of the stored purchases.
     */
    class PurchaseSkuMapper : Function<List<CachedPurchase>, List<String>> {
        override fun apply(input: List<CachedPurchase>): List<String> {
            return input.map { it.data.sku }
        }
    }
}
