package app.billing.result

/**
 * Only sku and isNoAds are required. Every other field defaults to null, so callers must handle it
 * being absent.
 */
data class SkuDetails2(
    val sku: String,
    val type: String?,
    val isNoAds: Boolean,
    val price: String? = null,
    val priceAmountMicros: Long? = null,
    val priceCurrencyCode: String? = null,
    val title: String? = null,
    val description: String? = null,
    val originalJson: String? = null,
) {
    companion object {

    }
}
