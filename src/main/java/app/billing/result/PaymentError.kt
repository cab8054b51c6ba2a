package app.billing.result

/**
 * Failed payment. errorType gives the category and errorMessage gives the detail.
 */
data class PaymentError(val errorMessage: String, val errorType: PaymentErrorType) : PaymentResult()
