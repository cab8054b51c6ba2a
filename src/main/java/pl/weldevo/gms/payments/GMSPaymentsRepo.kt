package pl.weldevo.gms.payments

import androidx.arch.core.util.Function
import app.billing.result.PaymentErrorType
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

class GMSPaymentsRepo {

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
                when(value.any { it.data.sku in repo.purchasedSkus() }){
                    true -> collector.emit(true)
                    else -> collector.emit(false)
                }
            }
        }
    }

    class PurchaseSkuMapper : Function<List<CachedPurchase>, List<String>> {
        override fun apply(input: List<CachedPurchase>): List<String> {
            return input.map { it.data.sku }
        }
    }
}
