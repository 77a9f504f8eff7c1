/*
 * Hands GatewayCall the repository and the "token" name, and supplies a body map of the token
 * request, payment method type and optional customer info.
 */
package api

import ch.datatrans.payment.paymentmethods.PaymentMethodType
import services.GatewayCall
import services.TokenRepository

/**
 * Asks the gateway for a payment method's token.
 */
class TokenRequest(
    repository: TokenRepository,
    private val tokenRequest: model.TokenRequest,
    private val paymentMethodType: PaymentMethodType,
    private val customerInfo: Map<String, String>?
) : GatewayCall(repository, "token") {
    /**
     * The model type is written fully qualified because this class has the same simple name.
     */
    override fun body() = mapOf("tokenRequest" to tokenRequest, "paymentMethodType" to paymentMethodType, "customerInfo" to customerInfo)
}
