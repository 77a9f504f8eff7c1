/*
 * Supplies exactly the three inputs TokenRepository.requestToken takes; the resulting token and an
 * alias that may be null go to callback.onResult.
 */
package token

import ch.datatrans.payment.paymentmethods.PaymentMethodType
import model.TokenRequest

/**
 * A payment screen that needs a payment method's token; it gets the token and alias back.
 */
interface TokenOwner {
    val tokenRequest: TokenRequest
    val paymentMethodType: PaymentMethodType
    val customerInfo: Map<String, String>?
    val callback: Callback

    interface Callback {
        fun onResult(token: String, alias: String?)
    }
}
