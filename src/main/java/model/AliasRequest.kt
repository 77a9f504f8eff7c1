package model

import ch.datatrans.payment.paymentmethods.PaymentMethodType

/**
 * A request to register a payment method as an alias rather than to pay.
 */
class AliasRequest(
    val currency: String,
    val merchantId: String,
    val refno: String,
    val amount: Int = 0,
    val paymentMethods: List<PaymentMethodType> = emptyList(),
    val language: String? = null,
    val returnType: String? = null,
    val options: Map<String, String>? = null
)
