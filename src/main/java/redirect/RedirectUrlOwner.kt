/*
 * Gives the redirect flow the token request, payment method and optional customer data it needs.
 * The callback receives the redirect URL and the transaction id, either of which may be null.
 */
package redirect

import ch.datatrans.payment.paymentmethods.PaymentMethodType
import model.TokenRequest

/**
 * A payment screen that needs a redirect payment page; it gets the page's URL back.
 */
interface RedirectUrlOwner {
    val tokenRequest: TokenRequest
    val paymentMethodType: PaymentMethodType
    val customerInfo: Map<String, String>?
    val callback: Callback

    interface Callback {
        fun onResult(redirectUrl: String?, transactionId: String?)
    }
}
