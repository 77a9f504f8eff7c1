// Stand-in for the Datatrans payment SDK's BillingAddressParameters (the SDK is not served).
package ch.datatrans.payment.paymentmethods

class BillingAddressParameters(val format: Format, val isPhoneNumberRequired: Boolean) {
    enum class Format { MIN }
}
