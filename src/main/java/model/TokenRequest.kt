package model

import ch.datatrans.payment.paymentmethods.PaymentMethodType

/**
 * A payment's amount (in cents), currency and reference numbers.
 */
class TokenRequest(
    flags: Int,
    val amount: Int,
    val currency: String,
    val refno: String,
    val returnType: String?,
    val options: Map<String, String>?,
    val formattedAmount: String,
    val merchantId: String? = null,
    val refno2: String? = null,
    val refno3: String? = null
) {
    /** The zero-amount request that an alias registration sends. */
    constructor(
        flags: Int,
        currency: String,
        merchantId: String,
        refno: String,
        paymentMethods: List<PaymentMethodType>,
        language: String?,
        formattedAmount: String
    ) : this(flags, 0, currency, refno, null, null, formattedAmount, merchantId)
}
