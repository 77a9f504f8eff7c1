/*
 * Sends the card number or alias, amount and currency to the token repository. The conversion is
 * written into the same DccData before successAction receives it. Exactly one of successAction and
 * errorAction runs, unless the coroutine is cancelled.
 */
package creditcard

import ch.datatrans.payment.paymentmethods.PaymentMethodType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import services.AppServices

/**
 * Asks the gateway for a card's DCC conversion. The result goes with the data to successAction;
 * a failed request calls errorAction with the alias.
 */
class DccRepository(val scope: CoroutineScope) {

    suspend fun requestDcc(
        dccData: DccData,
        paymentMethodType: PaymentMethodType,
        number: String?,
        alias: String?,
        dccType: DccType,
        successAction: (DccData, DccType) -> Unit,
        errorAction: (String, String?) -> Unit
    ) {
        // Null settings still send a request, with a null amount and currency.
        val settings = dccData.settings
        try {
            dccData.conversionResult = AppServices.tokenRepository().requestDcc(
                mapOf(
                    "merchantId" to dccData.merchantId, "paymentMethodType" to paymentMethodType,
                    "number" to number, "alias" to alias, "amount" to settings?.amount, "currency" to settings?.currency
                )
            )
        } catch (e: Exception) {
            // Cancellation is rethrown so the calling coroutine stops instead of treating it as a
            // failed request.
            if (e is CancellationException) throw e
            // A failed request assigns nothing, so this reads whatever conversionResult held
            // before the call. If it held nothing, the transaction id is empty.
            errorAction(dccData.conversionResult?.transactionId ?: "", alias)
            return
        }
        successAction(dccData, dccType)
    }
}
