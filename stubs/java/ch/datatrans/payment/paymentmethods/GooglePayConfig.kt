// Stand-in for the Datatrans payment SDK's GooglePayConfig (the SDK is not served): the merchant's Google Pay settings.
package ch.datatrans.payment.paymentmethods

class GooglePayConfig(
    val merchantName: String,
    val supportedNetworks: Collection<PaymentMethodType>,
    val authenticationMethods: Collection<AuthenticationMethodType> = AuthenticationMethodType.values().toList(),
    val customerInfoParameters: CustomerInfoParameters = CustomerInfoParameters(),
    val customLabel: String? = null,
    val areCreditCardsAllowed: Boolean = true,
    val arePrepaidCardsAllowed: Boolean = true
) {
    enum class AuthenticationMethodType { PAN_ONLY, CRYPTOGRAM_3DS }

    class CustomerInfoParameters(
        val isEmailRequired: Boolean = false,
        val isShippingAddressRequired: Boolean = false,
        val shippingAddressParameters: ShippingAddressParameters? = null,
        val areAssuranceDetailsRequired: Boolean = false,
        val isBillingAddressRequired: Boolean = false,
        val billingAddressParameters: BillingAddressParameters? = null
    )

    class ShippingAddressParameters(val allowedCountryCodes: List<String>, val isPhoneNumberRequired: Boolean)
}
