/*
 * Each class is a function object for one dialog button, and all of them write the view model's
 * LiveData. The dismiss family clears the dialog and posts a TransactionException. The retry
 * family clears the dialog and requests the token again in viewModelScope, which is cancelled when
 * the view model is cleared.
 */
package paymentui

import androidx.lifecycle.viewModelScope
import ch.datatrans.payment.exception.TransactionException
import kotlinx.coroutines.launch

/**
 * The buttons of the Klarna error dialogs. Each closes the dialog; the dismissing ones end the
 * transaction as failed, the retries request the token again.
 */
open class DismissAction(protected val viewModel: KlarnaPaymentViewModel, private val exception: Exception? = null) : () -> Unit {
    override fun invoke() {
        viewModel.errorModelLiveData.postValue(null)
        // The fixed text is used when there is no exception or the exception has no message.
        viewModel.transactionErrorEvent.postValue(TransactionException(exception?.message ?: "The Klarna payment was not started."))
    }
}

/**
 * These subclasses keep the behaviour of their parent classes and differ from them only in type.
 */
class GenericErrorDismissAction(viewModel: KlarnaPaymentViewModel, exception: Exception) : DismissAction(viewModel, exception)

class SslErrorAction(viewModel: KlarnaPaymentViewModel) : DismissAction(viewModel)

class TokenErrorAction(viewModel: KlarnaPaymentViewModel) : DismissAction(viewModel)

open class SslErrorRetry(private val viewModel: KlarnaPaymentViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.errorModelLiveData.postValue(null)
        viewModel.viewModelScope.launch { viewModel.requestToken() }
    }
}

class TokenErrorRetry(viewModel: KlarnaPaymentViewModel) : SslErrorRetry(viewModel)
