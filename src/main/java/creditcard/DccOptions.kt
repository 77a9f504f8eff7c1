package creditcard

import ch.datatrans.payment.paymentmethods.PaymentMethodType

/**
 * The payment's DCC settings: the amount (in cents) and currency to convert and the card types
 * that DCC is offered for.
 */
class DccOptions(val amount: Long, val currency: String, val paymentMethodTypes: Set<PaymentMethodType>)
