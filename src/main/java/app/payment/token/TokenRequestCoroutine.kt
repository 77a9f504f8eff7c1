/*
 * Requests a PayPal payment token for the current session and reports the result through the view
 * model's fields. The request is sent through the token repository, and on success the returned
 * token is stored in the session state before the message is posted. All failures except
 * cancellation are caught, and each becomes an error dialog model posted to the view model.
 */
package app.payment.token

import services.AppServices
import core.ErrorModels
import ch.datatrans.payment.R
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ui.ErrorDialogModel
import javax.net.ssl.SSLException
import model.TokenRequest
import app.payment.element.TokenException
import api.TokenRequest as TokenRequestCall
import response.TokenResponse
import base.AppSession
import kotlinx.coroutines.CancellationException

internal class TokenRequestCoroutine(
    private val viewModel: PaymentViewModel
) {

    suspend operator fun invoke() {

        try {
            // use the alias request if there is one, otherwise the session's token request
            val sessionState = AppSession.sessionState!!
            val aliasRequest = sessionState.aliasRequest
            val tokenRequest = if (aliasRequest != null) {
                TokenRequest(
                    0, aliasRequest.amount, aliasRequest.currency,
                    aliasRequest.refno, aliasRequest.returnType, aliasRequest.options, ""
                )
            } else {
                AppSession.sessionState!!.tokenRequest!!
            }

            val repository = AppServices.tokenRepository()
            val tokenResult: TokenResponse = repository.runRequest(
                TokenRequestCall(
                    repository,
                    tokenRequest,
                    PaymentMethodType.PAY_PAL,
                    AppSession.sessionState!!.customerInfo
                ),
                "Unable to request Token."
            )
            // The token is written into the session before anything is posted to the view model.
            AppSession.sessionState!!.token = tokenResult.token
            viewModel.message.postValue(tokenResult.message)
            // Loading is reset to null only on success; every error path leaves it unchanged.
            viewModel.loading.postValue(null)
        } catch (e: SSLException) {
            // SSL failures offer a cancel action and an SSL-specific secondary action, while token
            // failures below offer a retry instead.
            viewModel.error.postValue(
                ErrorModels.sslError(CancelAction(viewModel), SslErrorSecondaryAction(viewModel))
            )
        } catch (e: TokenException) {
            viewModel.error.postValue(
                ErrorModels.tokenError(RetryAction(viewModel), TokenErrorSecondaryAction(viewModel))
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine still stops. Otherwise the generic
            // Exception catch would treat a cancelled call as a failure and show an error dialog.
            throw e
        } catch (e: Exception) {
            // The caught exception is passed along with the dismiss action, which both dialog
            // variants below use as their OK action.
            val action = DismissAction(viewModel, e)
            val sessionState = AppSession.sessionState
            // A pending authentication picks the generic authentication-failed dialog. Otherwise (or
            // with no session) a registration-failed dialog is shown.
            if (sessionState?.pendingAuth != null) {
                viewModel.error.postValue(
                    ErrorDialogModel(
                        messageTitle = R.string.datatrans_sdk_error_title_generic,
                        messageBody = R.string.datatrans_sdk_error_message_authentication_failed,
                        okAction = action
                    )
                )
            } else {
                viewModel.error.postValue(
                    ErrorDialogModel(
                        messageTitle = R.string.datatrans_sdk_error_title_registration_failed,
                        messageBody = R.string.datatrans_sdk_error_message_authentication_failed_short,
                        okAction = action
                    )
                )
            }
        }
    }
}
