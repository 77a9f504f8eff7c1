/*
 * Carries the payment text and customer mobile number, either of which may be null.
 */
package app.cyrazo

data class CyrazoInitialConfig(
    val paymentText: String?,
    val customerMobileNumber: String?
)
