/*
 * onResult reads the gateway's status. "redirect" opens a WebProcess and leaves the session as it
 * is. Any other status stores a PaymentState and raises exactly one callback: the transaction
 * update or an unpaid dialog. onError sorts failures into authentication errors, refused requests
 * (offered as a retry that reuses this handler and transaction id) and connection errors.
 */
package app.processing

import app.payment.element.TokenException
import app.web.WebProcess
import ch.datatrans.payment.R
import ch.datatrans.payment.exception.AuthenticationException
import kotlinx.coroutines.CancellationException
import payment.PaymentState
import response.TokenResponse
import ui.ErrorDialogModel

/**
 * Turns the gateway's answer to a payment into session state and callbacks: a payment that was
 * taken updates the transaction, one that was not gets a dialog; a refused request can be retried.
 */
class PaymentResultHandler(private val processor: PaymentProcessor, private val transactionId: String?) {

    fun onResult(response: TokenResponse) = with(processor) {
        if (response.status == "redirect") {
            // A redirect answer with a null url throws NullPointerException here.
            callbacks.onWebProcess(WebProcess(response.url!!))
            return@with
        }
        // A token is kept only for status "paid" with a non-empty value: status "paid" with token
        // "" gives null, so the unpaid dialog is shown.
        val token = response.token.takeIf { response.status == "paid" && it.isNotEmpty() }
        // The gateway's transaction id takes precedence; this handler's id is used only when the
        // answer has none.
        session.paymentState = PaymentState(token, response.transactionId ?: transactionId)
        // One callback a result: each of the two updates the saved alias's DCC counter.
        if (token != null) {
            callbacks.onTransactionUpdated(session)
        } else {
            callbacks.onDialogChanged(
                ErrorDialogModel(R.string.datatrans_sdk_error_title_generic, R.string.datatrans_sdk_error_message_unpaid) {
                    // The dialog's action closes it by sending null.
                    callbacks.onDialogChanged(null)
                }
            )
        }
    }

    fun onError(exception: Exception) = with(processor) {
        // Cancellation is rethrown first, so a cancelled request never reaches the dialogs or
        // callbacks.
        when (exception) {
            is CancellationException -> throw exception
            is AuthenticationException -> callbacks.onAuthError(exception)
            is TokenException -> callbacks.onRetryRequested(RetryAction(transactionId, this@PaymentResultHandler))
            else -> callbacks.onConnectionError()
        }
    }
}
