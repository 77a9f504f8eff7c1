/*
 * Each action is a no-argument function that a dialog calls. DismissAction clears the
 * PaymentViewModel's error and loading and posts the exception's message if there is one. The
 * three plain subclasses are built without an exception, so they post no message. RetryAction runs
 * the token request again instead.
 */
package app.payment.token

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * The buttons of the token request's error dialogs. Each closes the dialog and ends loading;
 * the dismiss action also passes on the failure's message, and retry requests the token again.
 */
open class DismissAction(protected val viewModel: PaymentViewModel, private val exception: Exception? = null) : () -> Unit {
    override fun invoke() {
        viewModel.error.postValue(null)
        viewModel.loading.postValue(null)
        exception?.let { viewModel.message.postValue(it.message) }
    }
}

class CancelAction(viewModel: PaymentViewModel) : DismissAction(viewModel)

class SslErrorSecondaryAction(viewModel: PaymentViewModel) : DismissAction(viewModel)

class TokenErrorSecondaryAction(viewModel: PaymentViewModel) : DismissAction(viewModel)

class RetryAction(viewModel: PaymentViewModel) : DismissAction(viewModel) {
    override fun invoke() {
        viewModel.error.postValue(null)
        // Unlike dismiss, retry leaves loading as it is. TokenRequestCoroutine runs in
        // viewModelScope, so it is cancelled together with the view model.
        viewModel.viewModelScope.launch { TokenRequestCoroutine(viewModel)() }
    }
}
