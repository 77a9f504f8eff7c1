/*
 * Serializable card entry: number, CVV, optional payment method type and expiry date.
 */
package creditcard

import ch.datatrans.payment.paymentmethods.CardExpiryDate
import ch.datatrans.payment.paymentmethods.PaymentMethodType

import java.io.Serializable

data class CreditCardModel(
    val paymentMethodType: PaymentMethodType?,
    val expiryDate: CardExpiryDate?,
    val number: String,
    val cvv: String
) : Serializable
