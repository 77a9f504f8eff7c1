/*
 * process resets the callbacks' action, sends the transaction id, the saved alias and the token
 * request's fields to authorize, and passes the answer to the handler's onResult. Any exception
 * goes to onError instead. retry runs process again on the main scope with the RetryAction's saved
 * id and handler.
 */
package app.processing

import app.session.SessionState
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import services.AppServices

/**
 * Asks the gateway to take the session's payment and hands the answer, or the failure, to the
 * result handler.
 */
class PaymentProcessor(val session: SessionState, val callbacks: PaymentCallbacks) {

    private val scope = MainScope()

    suspend fun process(transactionId: String?, handler: PaymentResultHandler) {
        callbacks.resetAction()
        val request = session.tokenRequest
        val response = try {
            AppServices.tokenRepository().authorize(
                mapOf(
                    "transactionId" to transactionId, "alias" to session.savedPaymentMethod?.alias,
                    "merchantId" to request?.merchantId, "amount" to request?.amount,
                    "currency" to request?.currency, "refno" to request?.refno
                )
            )
        } catch (e: Exception) {
            // onError rethrows CancellationException, so a cancelled coroutine stays cancelled.
            return handler.onError(e)
        }
        handler.onResult(response)
    }

    fun retry(action: RetryAction) {
        // MainScope launches on the main dispatcher; the handler here is the one that offered the
        // retry.
        scope.launch { process(action.transactionId, action.handler) }
    }
}
