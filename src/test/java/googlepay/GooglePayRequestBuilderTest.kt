/*
 * Tests that GooglePayRequestBuilder turns a GooglePayConfig and a TokenRequest into the JSON of a
 * Google Pay PaymentDataRequest, and that it rejects a config naming a method that is not a card.
 */
package googlepay

import ch.datatrans.payment.paymentmethods.GooglePayConfig
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import model.TokenRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class GooglePayRequestBuilderTest {

    private val request = TokenRequest(0, 1050, "CHF", "ref-1", null, null, "CHF 10.50", merchantId = "1100007006")

    @Test
    fun buildsPaymentDataRequest() {
        val config = GooglePayConfig(
            "Hotel", listOf(PaymentMethodType.VISA, PaymentMethodType.MASTER_CARD), customLabel = "Room 12",
            customerInfoParameters = GooglePayConfig.CustomerInfoParameters(isEmailRequired = true, isBillingAddressRequired = true)
        )
        val json = GooglePayRequestBuilder(config).buildPaymentDataRequest(request)

        assertEquals(2, json.getInt("apiVersion"))
        val info = json.getJSONObject("transactionInfo")
        // The request's 1050 minor units become 10.5, with no trailing zero.
        assertEquals("10.5", info.getString("totalPrice"))
        assertEquals("CHF", info.getString("currencyCode"))
        assertEquals("Room 12", info.getString("totalPriceLabel"))
        val card = json.getJSONArray("allowedPaymentMethods").getJSONObject(0)
        // The request's merchantId is passed on as the gateway merchant id for tokenization.
        assertEquals("1100007006", card.getJSONObject("tokenizationSpecification").getJSONObject("parameters").getString("gatewayMerchantId"))
        val parameters = card.getJSONObject("parameters")
        // Networks keep the order of the config list.
        assertEquals("[\"VISA\",\"MASTERCARD\"]", parameters.getJSONArray("allowedCardNetworks").toString())
        assertEquals("[\"PAN_ONLY\",\"CRYPTOGRAM_3DS\"]", parameters.getJSONArray("allowedAuthMethods").toString())
        // Requiring a billing address adds billingAddressParameters with format MIN.
        assertEquals("MIN", parameters.getJSONObject("billingAddressParameters").get("format").toString())
        assertTrue(json.getBoolean("emailRequired"))
        // Shipping was not asked for, so the key is expected to be absent rather than false.
        assertFalse(json.has("shippingAddressRequired"))
    }

    @Test(expected = IllegalArgumentException::class)
    fun unsupportedNetworkThrows() {
        // KLARNA is not a card network, so building is expected to throw IllegalArgumentException.
        GooglePayRequestBuilder(GooglePayConfig("Hotel", listOf(PaymentMethodType.KLARNA))).buildPaymentDataRequest(request)
    }
}
