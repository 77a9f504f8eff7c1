/*
 * Shows Klarna's payment view for the transaction held in AppSession and drives it from
 * KlarnaPaymentViewModel LiveData. On a fresh start, onCreate seeds the pay-button text and
 * launches the token request. The resulting token parameters initialize the Klarna view. A pay
 * click posts an authorize event that calls into the view, and success, failure and error events
 * go to the transaction callbacks or the shared payment UI state. The paymentInProgress field is
 * mirrored into that UI state on start, stop, error and destroy.
 */
package paymentui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import base.AppSession
import base.PaymentBaseFragment
import ch.datatrans.payment.R
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import com.klarna.mobile.sdk.api.KlarnaLoggingLevel
import com.klarna.mobile.sdk.api.KlarnaMobileSDKCommon
import com.klarna.mobile.sdk.api.payments.KlarnaPaymentView
import services.AppServices
import core.PaymentMethodTexts
import display.FormattedText
import display.LocalizableText
import display.ViewAnimations
import kotlinx.coroutines.launch
import ui.ErrorDialogModel
import ui.ErrorModel

class KlarnaPaymentFragment : PaymentBaseFragment() {

    /**
     * Scoped to this fragment, so the view model and any running token request survive
     * configuration changes.
     */
    private val viewModel by viewModels<KlarnaPaymentViewModel>()

    private lateinit var paymentView: KlarnaPaymentView
    private lateinit var payButton: Button

    /**
     * Indicates that payment is in progress state.
     */
    var paymentInProgress = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The token is requested only on a first creation and only while the transaction has no
        // id. requestToken stores the id on success, so a later creation does not request again.
        if (savedInstanceState == null && AppSession.transaction?.transactionId == null) {
            // Klarna SDK logging is switched off only once
            if (!KlarnaSdkSetup.loggingConfigured) {
                KlarnaMobileSDKCommon.setLoggingLevel(KlarnaLoggingLevel.Off)
                // Setting the flag right after the call keeps later fragment creations from
                // repeating it.
                KlarnaSdkSetup.loggingConfigured = true
            }
            // A transaction that already carries an error message gets the generic error dialog
            // and no token request.
            if (AppSession.transaction!!.errorMessage != null) {
                viewModel.errorModelLiveData.postValue(
                    ErrorDialogModel(
                        messageTitle = R.string.datatrans_sdk_error_title_generic,
                        messageBody = R.string.datatrans_sdk_error_message_generic,
                        okAction = DismissAction(viewModel)
                    )
                )
            } else {
                viewModel.payButtonText.postValue(
                    FormattedText(
                        R.string.datatrans_sdk_confirm_pay_amount_button,
                        AppSession.transaction!!.tokenRequest!!.formattedAmount
                    )
                )
                // Launched in viewModelScope, so the request is not tied to the fragment's view
                // and is cancelled only when the view model is cleared.
                viewModel.viewModelScope.launch {
                    viewModel.requestToken()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dtpl_klarna_fragment, container, false)
        paymentView = view.findViewById(R.id.klarna_payment_view)
        payButton = view.findViewById<Button>(R.id.pay_button).also {
            it.setOnClickListener(::onPayClicked)
        }
        return view
    }

    /**
     * Observers are registered here, after onCreateView, because the button observers use
     * viewLifecycleOwner and the views assigned there.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Indicate the loading state
        paymentUiState().apply {
            setActive(true)
            setLoading(true)
            setMessage(PaymentMethodTexts.textFor(PaymentMethodType.KLARNA).resolve(requireContext()))
        }
        observeViewModel()
    }


    /**
     * Subscribes to Klarna ViewModel events.
     */
    private fun observeViewModel() {
        // The first five observers follow the fragment lifecycle and keep running after the view
        // is destroyed. The four below follow the view lifecycle and stop with it.
        viewModel.tokenParameters.observe(this, ::initializePaymentView)
        viewModel.submitTransactionEvent.observe(this, ::submitTransaction)
        viewModel.resetPaymentEvent.observe(this, ::resetPayment)
        viewModel.transactionErrorEvent.observe(this, ::onTransactionError)
        viewModel.errorModelLiveData.observe(this, ::handleErrorModel)
        viewModel.authorizePaymentEvent.observe(viewLifecycleOwner, ::authorizePayment)
        viewModel.payButtonVisible.observe(viewLifecycleOwner, ::setPayButtonVisible)
        viewModel.payButtonEnabled.observe(viewLifecycleOwner, ::setPayButtonEnabled)
        viewModel.payButtonText.observe(viewLifecycleOwner, ::setPayButtonText)
    }

    private fun setPayButtonEnabled(isEnabled: Boolean) {
        payButton.isEnabled = isEnabled
    }

    private fun setPayButtonText(text: LocalizableText?) {
        payButton.text = text?.resolve(payButton.context)
    }

    private fun setPayButtonVisible(isVisible: Boolean) {
        payButton.visibility = if (isVisible) View.VISIBLE else View.GONE
        // The pulse runs only when the button is shown, never when it is hidden.
        if (isVisible) {
            ViewAnimations.pulse(payButton, 1500)
        }
    }

    /**
     * Resets the payment UI state.
     */
    private fun resetPayment(ok: Unit) {
        paymentUiState().resetState()
    }

    /**
     * Handles view model error model.
     * @param errorModel the error model.
     */
    private fun handleErrorModel(errorModel: ErrorModel?) {
        // A null model clears the error. A non-null one first ends the in-progress state, so the
        // UI is not left showing progress behind the error.
        if (errorModel == null) {
            paymentUiState().clearError()
        } else {
            if (paymentInProgress) {
                paymentInProgress = false
                paymentUiState().paymentInProgress.postValue(false)
            }
            // There is an error, show it
            paymentUiState().errorModel.postValue(errorModel)
        }
    }

    /**
     * Initializes the Klarna payment view with the received token and category.
     */
    private fun initializePaymentView(tokenParameters: PaymentParameters) {
        // Set transaction Info
        transactionCallbacks().transactionModel = AppSession.transaction!!
        // The callback is registered before initialize, so the view's responses to initialization
        // reach this fragment.
        paymentView.apply {
            // Set category name
            setCategory(tokenParameters.categories)
            registerPaymentViewCallback(KlarnaPaymentViewCallback(this@KlarnaPaymentFragment))
            paymentView.initialize(tokenParameters.token, AppServices.webCallbackUrls.callbackUrl)
        }
    }

    override fun onStart() {
        super.onStart()
        // Republishes the field, so returning to the screen restores the state that onStop hid.
        paymentUiState().paymentInProgress.postValue(paymentInProgress)
    }

    override fun onStop() {
        super.onStop()
        // Only the shared state is cleared here; the field keeps its value for the next onStart.
        paymentUiState().paymentInProgress.postValue(false)
    }


    /**
     * Notifies the transaction callbacks that the transaction succeeded.
     */
    private fun submitTransaction(ok: Unit) {
        transactionCallbacks().onTransactionSuccess(AppSession.transaction!!)
    }

    /**
     * We notify outside if the transaction fails.
     */
    private fun onTransactionError(exception: TransactionException) {
        transactionCallbacks().onTransactionFailure(AppSession.transaction!!, exception)
    }

    /**
     * Intercept the pay button click event.
     */
    private fun onPayClicked(v: View) {
        // The button is disabled before the authorize event is posted, so repeated taps cannot
        // start a second authorization.
        viewModel.payButtonEnabled.postValue(false)
        viewModel.authorizePaymentEvent.postValue(Unit)
    }

    private fun authorizePayment(ok: Unit) {
        // The outcome is not returned here. It arrives through the KlarnaPaymentViewCallback
        // registered in initializePaymentView.
        paymentView.authorize(true, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears in-progress and loading, so the shared UI state is not left busy after the
        // fragment goes away.
        if (paymentInProgress) {
            paymentInProgress = false
            paymentUiState().paymentInProgress.postValue(false)
        }
        paymentUiState().setLoading(false)
    }


    companion object {
        const val DEFAULT_FLAG = 0
    }
}
