// Stand-in for the Datatrans payment SDK's SavedPaymentMethod (the SDK is not served): a stored alias.
package ch.datatrans.payment.paymentmethods

open class SavedPaymentMethod(val type: PaymentMethodType, val alias: String)
