/*
 * Builds the Google Pay request JSON for a card payment from the shared GooglePayConfig and a
 * per-payment TokenRequest. buildPaymentDataRequest assembles the full request and reuses
 * buildCardPaymentMethod as its only allowed method, adding the gateway tokenization block on top.
 * Called alone, buildCardPaymentMethod has no tokenization block. Card networks pass through a
 * private extension that throws for types it does not map, so one unsupported network in the
 * config makes either builder fail.
 */
package googlepay

import ch.datatrans.payment.paymentmethods.BillingAddressParameters
import ch.datatrans.payment.paymentmethods.GooglePayConfig
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import model.TokenRequest
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class GooglePayRequestBuilder(private val config: GooglePayConfig) {

    /**
     * A PaymentDataRequest is an object that contains information about a transaction and the form of payment accepted at a merchant.
     */
    @Throws(JSONException::class)
    fun buildPaymentDataRequest(payment: TokenRequest): JSONObject {
        // apiVersion 2 with minor version 0 selects the version-2 object shape that every key
        // below follows.
        return JSONObject().apply {
            put("apiVersion", 2)
            put("apiVersionMinor", 0)
            // The array holds exactly one card method. Its token is issued for the "datatrans"
            // gateway under the merchant id carried by this payment, not by the config.
            put("allowedPaymentMethods", JSONArray()
                .put(buildCardPaymentMethod().apply {
                    put("tokenizationSpecification", JSONObject().apply {
                        put("type", "PAYMENT_GATEWAY")
                        put("parameters", JSONObject().apply {
                            put("gateway", "datatrans")
                            put("gatewayMerchantId", payment.merchantId)
                        })
                    })
                }))
            put("transactionInfo", JSONObject().apply {
                // The amount is divided by 100 as a double and printed without an exponent, so 1050
                // becomes "10.5".
                put("totalPrice", (payment.amount / 100.0).toBigDecimal().toPlainString())
                put("totalPriceStatus", "FINAL")
                put("currencyCode", payment.currency)
                // The label key is written only when a custom label is set. Otherwise it is left
                // out.
                config.customLabel?.let {
                    put("totalPriceLabel", it)
                }
            })
            put("merchantInfo", JSONObject().apply {
                put("merchantName", config.merchantName)
            })

            // Add any shipping address restrictions if shipping address required
            with(config.customerInfoParameters) {
                // Each flag in this block is written only when true, so a false value leaves the
                // key out instead of sending false.
                if (isEmailRequired) {
                    put("emailRequired", isEmailRequired)
                }
                if (isShippingAddressRequired) {
                    put("shippingAddressRequired", isShippingAddressRequired)
                    // Shipping parameters stay optional even when a shipping address is required;
                    // when they are null, only the flag is sent.
                    config.customerInfoParameters.shippingAddressParameters?.apply {
                        put("shippingAddressParameters", JSONObject().apply {
                            put("allowedCountryCodes", JSONArray(allowedCountryCodes))
                            put("phoneNumberRequired", isPhoneNumberRequired)
                        })
                    }
                }
            }
        }
    }

    @Throws(JSONException::class)
    fun buildCardPaymentMethod(): JSONObject {
        return JSONObject().apply {
            put("type", "CARD")
            // Authentication methods are sent as their enum constant names, so renaming a constant
            // changes the request. Each network goes through googlePayCardNetworkName; an
            // unsupported one throws IllegalArgumentException, which is not a JSONException.
            put("parameters", JSONObject()
                .put("allowedAuthMethods", JSONArray(
                    config.authenticationMethods.map(GooglePayConfig.AuthenticationMethodType::name)))
                .put("allowedCardNetworks", JSONArray(
                    config.supportedNetworks.map { it.googlePayCardNetworkName }))
                .put("assuranceDetailsRequired", config.customerInfoParameters.areAssuranceDetailsRequired)
                .put("allowCreditCards", config.areCreditCardsAllowed)
                .put("allowPrepaidCards", config.arePrepaidCardsAllowed)
                .also {
                    if (config.customerInfoParameters.isBillingAddressRequired) {
                        it.put("billingAddressRequired", true)
                        it.put("billingAddressParameters", JSONObject().apply {
                            // When billing parameters are set, their format name and phone flag
                            // are written. Without them, only the MIN format is set and no phone
                            // flag.
                            config.customerInfoParameters.billingAddressParameters?.apply {
                                put("format", format.name).put("phoneNumberRequired", isPhoneNumberRequired)
                            } ?: put("format", BillingAddressParameters.Format.MIN)
                        })
                    }
                })
        }
    }

    /**
     * Maps the payment method type to the Google Pay network string. For example, MASTER_CARD
     * gives "MASTERCARD" and AMERICAN_EXPRESS gives "AMEX"; every other type throws.
     */
    private val PaymentMethodType.googlePayCardNetworkName: String
        get() = when (this) {
            PaymentMethodType.AMERICAN_EXPRESS -> "AMEX"
            PaymentMethodType.DISCOVER -> "DISCOVER"
            PaymentMethodType.JCB -> "JCB"
            PaymentMethodType.MASTER_CARD -> "MASTERCARD"
            PaymentMethodType.VISA -> "VISA"
            else -> throw IllegalArgumentException("The card network '$this' is not supported by Google Pay.")
        }
}
