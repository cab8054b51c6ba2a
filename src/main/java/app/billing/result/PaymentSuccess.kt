package app.billing.result

/**
 * Completed purchase of the product with this SKU.
 */
data class PaymentSuccess(val sku: String) : PaymentResult()
