package payment

/**
 * The outcome of a payment: token is set only once the payment is taken.
 */
class PaymentState(val token: String?, val transactionId: String?)
