/*
 * Bundles one DCC request's inputs with its callbacks: successAction gets data and type,
 * errorAction the transaction id and alias.
 */
package creditcard

import ch.datatrans.payment.paymentmethods.PaymentMethodType

data class CreditCardDCCServiceConfig(
    val dccData: DccData,
    val errorAction: (transactionId: String, alias: String?) -> Unit,
    val successAction: (data: DccData, dccType: DccType) -> Unit,
    val paymentMethodType: PaymentMethodType,
    val dccType: DccType,
    val alias: String?,
    val number: String?,
)
