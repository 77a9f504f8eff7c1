/*
 * Holds the identifiers, references, amount and currency of a cancellation request as read-only
 * values.
 */
package app.request

data class CancelServiceRequest(
    val transactionId: String,
    val merchantId: String,
    val refno: String,
    val refno2: String?,
    val refno3: String?,
    val amount: Int,
    val currency: String
)
