package paymentui

/**
 * Class to store Token and Category name.
 */
data class PaymentParameters(val token: String, val categories: String)
