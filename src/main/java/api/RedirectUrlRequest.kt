/*
 * Hands GatewayCall the repository and the "redirect" name, and supplies the call's body as a map
 * of the token request, payment method type, optional customer info and an untyped argument.
 */
package api

import ch.datatrans.payment.paymentmethods.PaymentMethodType
import model.TokenRequest
import services.GatewayCall
import services.TokenRepository

/**
 * Asks the gateway for the page where a redirect payment method is paid.
 */
class RedirectUrlRequest(
    repository: TokenRepository,
    private val tokenRequest: TokenRequest,
    private val paymentMethodType: PaymentMethodType,
    private val customerInfo: Map<String, String>?,
    private val argument: Any?
) : GatewayCall(repository, "redirect") {
    /**
     * A null customerInfo or argument stays in the map as a null value; it is not left out.
     */
    override fun body() = mapOf(
        "tokenRequest" to tokenRequest, "paymentMethodType" to paymentMethodType,
        "customerInfo" to customerInfo, "argument" to argument
    )
}
