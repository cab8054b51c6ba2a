/*
 * Room access to the WeldevoSkuDetails table. Billing SkuDetails are copied into SkuDetails2 rows
 * carrying a no-ads flag, and the full table is observed as LiveData.
 */
package pl.weldevo.gms.payments

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.billing.result.SkuDetails2
import com.android.billingclient.api.SkuDetails

@Dao
interface SkuDetailsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(skuDetails: SkuDetails2)

    /**
     * Returns null when no row has this SKU.
     */
    @Query("select * from WeldevoSkuDetails where sku = :sku")
    fun getSkuDetails(sku: String): SkuDetails2?

    @Query("select * from WeldevoSkuDetails")
    fun getAllSkuDetails(): LiveData<List<SkuDetails2>>

    /**
     * Writes a SkuDetails2 row with the no-ads flag, replacing any row with the same key, and runs
     * the insert synchronously, so the repo calls it from an IO coroutine.
     */
    fun cacheSkuDetails(skuDetails: SkuDetails, hasNoAds: Boolean): SkuDetails {
        // skip the fixed-length prefix that toString() puts before the JSON
        val purchaseInfoJson =
            skuDetails.toString().substring(12)
        insert(
            SkuDetails2(
                sku = skuDetails.sku,
                type = skuDetails.type,
                isNoAds = hasNoAds,
                price = skuDetails.price,
                priceAmountMicros = skuDetails.priceAmountMicros,
                priceCurrencyCode = skuDetails.priceCurrencyCode,
                title = skuDetails.title,
                description = skuDetails.description,
                originalJson = purchaseInfoJson
            )
        )
        // Returns its argument unchanged.
        return skuDetails
    }
}
