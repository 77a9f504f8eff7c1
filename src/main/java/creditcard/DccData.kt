/*
 * Pairs the DCC options with the merchant and the payment flag. supports returns false whenever
 * settings or their type set is null, so a payment without DCC options offers DCC for no type.
 */
package creditcard

import ch.datatrans.payment.paymentmethods.PaymentMethodType
import response.ConversionResult

/**
 * One DCC request's settings; the request stores the gateway's conversion here.
 */
class DccData(val settings: DccOptions?, val merchantId: String?, val isPayment: Boolean) {

    var conversionResult: ConversionResult? = null

    fun supports(type: PaymentMethodType) = settings?.paymentMethodTypes?.contains(type) == true
}
