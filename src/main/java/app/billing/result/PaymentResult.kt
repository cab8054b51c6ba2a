package app.billing.result

/**
 * Sealed, so an exhaustive when over results needs a branch for each subclass.
 */
sealed class PaymentResult
