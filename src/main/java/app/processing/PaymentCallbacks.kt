/*
 * The events that PaymentProcessor and PaymentResultHandler send toward the screen: a reset before
 * each request, then an updated transaction, a dialog change, an authentication error, a retry
 * offer, a web page or a connection error.
 */
package app.processing

import app.session.SessionState
import app.web.WebProcess
import ch.datatrans.payment.exception.AuthenticationException
import ui.ErrorDialogModel

interface PaymentCallbacks {
    fun resetAction()
    fun onTransactionUpdated(transactionModel: SessionState)
    fun onDialogChanged(dialog: ErrorDialogModel?)
    fun onAuthError(exception: AuthenticationException)
    fun onRetryRequested(retryAction: RetryAction)
    fun onWebProcess(paymentMethodWebProcess: WebProcess)
    fun onConnectionError()
}
