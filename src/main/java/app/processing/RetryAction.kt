package app.processing

/**
 * A payment step that failed and can be run again.
 */
class RetryAction(val transactionId: String?, val handler: PaymentResultHandler)
