package app.billing.result

/**
 * Restore outcome for one product, identified by its SKU.
 */
data class PaymentRestored(val sku: String) : PaymentResult()
