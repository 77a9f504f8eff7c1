// Stand-in for the Datatrans payment SDK's SavedCard (the SDK is not served).
package ch.datatrans.payment.paymentmethods

class SavedCard(
    type: PaymentMethodType,
    alias: String,
    val expiryDate: CardExpiryDate?,
    val maskedNumber: String?,
    val cardholder: String?
) : SavedPaymentMethod(type, alias)
