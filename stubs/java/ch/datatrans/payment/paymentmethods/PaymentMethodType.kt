// Stand-in for the Datatrans payment SDK's PaymentMethodType (the SDK is not served): the types the code names.
package ch.datatrans.payment.paymentmethods

enum class PaymentMethodType(val isCreditCard: Boolean = false) {
    VISA(true), MASTER_CARD(true), AMERICAN_EXPRESS(true), DISCOVER(true), JCB(true),
    GOOGLE_PAY, SAMSUNG_PAY, PAY_PAL, KLARNA
}
