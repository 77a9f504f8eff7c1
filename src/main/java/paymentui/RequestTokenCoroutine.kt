/*
 * Requests a Klarna token for the session transaction. It publishes either the payment parameters
 * or an error model through the view model's LiveData, which KlarnaPaymentFragment observes.
 */
package paymentui

import app.payment.element.TokenException
import base.AppSession
import kotlinx.coroutines.CancellationException
import ch.datatrans.payment.R
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import services.AppServices
import core.ErrorModels
import javax.net.ssl.SSLException
import ui.ErrorDialogModel

suspend fun KlarnaPaymentViewModel.requestToken() {
    try {
        val transaction = AppSession.transaction!!
        val response = AppServices.tokenRepository().requestToken(transaction.tokenRequest!!, PaymentMethodType.KLARNA, transaction.customerInfo)

        // A response with null or empty categories counts as a missing token, and the transaction
        // id is then left unset.
        if (response.categories.isNullOrEmpty()) {
            onTokenMissing()
            return
        }
        AppSession.transaction!!.transactionId = response.transactionId
        tokenParameters.postValue(PaymentParameters(response.token, response.categories!!))

    } catch (e: SSLException) {
        errorModelLiveData.postValue(
            ErrorModels.sslError(SslErrorAction(this), SslErrorRetry(this))
        )
    } catch (e: TokenException) {
        errorModelLiveData.postValue(
            ErrorModels.tokenError(TokenErrorAction(this), TokenErrorRetry(this))
        )
    } catch (e: CancellationException) {
        // Cancellation is rethrown, so a cancelled coroutine is not shown as an error. This catch
        // must stay above the generic Exception one.
        throw e
    } catch (e: Exception) {
        val dismissAction = GenericErrorDismissAction(this, e)
        // Without an authenticationId, the registration-failed title and short message are used.
        // Otherwise the generic title with the longer message is used.
        val errorModel = if (AppSession.transaction?.authenticationId == null)
            ErrorDialogModel(
                R.string.datatrans_sdk_error_title_registration_failed,
                R.string.datatrans_sdk_error_message_authentication_failed_short,
                dismissAction
            )
        else ErrorDialogModel(
            R.string.datatrans_sdk_error_title_generic,
            R.string.datatrans_sdk_error_message_authentication_failed,
            dismissAction
        )

        errorModelLiveData.postValue(errorModel)
    }
}
