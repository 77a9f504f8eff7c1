/*
 * Maps Klarna payment view callbacks onto the LiveData of a KlarnaPaymentViewModel scoped to the
 * fragment. Every update goes through postValue, so the callbacks may arrive on any thread.
 */
package paymentui

import androidx.lifecycle.ViewModelProvider
import base.PaymentBaseFragment
import ch.datatrans.payment.R
import ch.datatrans.payment.exception.TransactionException
import com.klarna.mobile.sdk.api.payments.KlarnaPaymentView
import ui.ErrorDialogModel

/**
 * Turns the Klarna view's events into the fragment's view model events: loads the view once it
 * is initialized, shows the pay button once loaded, submits an approved authorization.
 */
class KlarnaPaymentViewCallback(private val fragment: PaymentBaseFragment) :
    com.klarna.mobile.sdk.api.payments.KlarnaPaymentViewCallback {

    /**
     * Scoping the provider to the fragment returns the same instance the fragment gets when it
     * asks for this class.
     */
    private val viewModel = ViewModelProvider(fragment)[KlarnaPaymentViewModel::class.java]

    /**
     * The view is loaded only after it reports being initialized.
     */
    override fun onInitialized(view: KlarnaPaymentView) = view.load(null)

    override fun onLoaded(view: KlarnaPaymentView) {
        fragment.paymentUiState().setLoading(false)
        viewModel.payButtonVisible.postValue(true)
        viewModel.payButtonEnabled.postValue(true)
    }

    override fun onAuthorized(view: KlarnaPaymentView, approved: Boolean, authToken: String?, finalizeRequired: Boolean?) {
        // Submitting needs both an approval and a token. A denial or a null token ends the
        // transaction with an error.
        if (approved && authToken != null) {
            viewModel.submitTransactionEvent.postValue(Unit)
        } else {
            viewModel.transactionErrorEvent.postValue(TransactionException("The Klarna payment was not authorized."))
        }
    }

    override fun onErrorOccurred(view: KlarnaPaymentView, error: String) {
        // The payment is reset before the dialog appears, and the dialog's only action ends the
        // transaction as failed.
        viewModel.resetPaymentEvent.postValue(Unit)
        viewModel.errorModelLiveData.postValue(
            ErrorDialogModel(R.string.datatrans_sdk_error_title_generic, R.string.datatrans_sdk_error_message_generic, DismissAction(viewModel))
        )
    }
}
