package app.billing

import android.app.Activity
import kotlinx.coroutines.flow.Flow

interface BillingService {
    /**
     * The default SKU is appPackageName plus ".noads", so it differs for each app package.
     */
    fun makeNoAdsPayment(gameActivity: Activity, skuCode: String = "$appPackageName.noads")
    val isNoAdsPurchased: Flow<Boolean>
    val appPackageName: String
}
