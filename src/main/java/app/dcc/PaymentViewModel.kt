/*
 * Drives a card payment for the view layer. selectPaymentMethod either asks the UI to show a
 * currency conversion form for the entered or saved card, or starts the payment flow directly. The
 * flow may first request a card alias, which writes tokenRequest, transactionId and a saved card
 * into the shared SessionState. It then hands the transaction id to PaymentProcessor, which
 * reports back through the PaymentCallbacks overrides, and these republish each result as an
 * observable event for the UI. A card and a token or alias request must be in the session before
 * the alias step runs.
 */
package app.dcc

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.AliasStore
import app.data.EncryptedStorage
import app.events.RegistrationParams
import app.processing.PaymentCallbacks
import app.processing.PaymentProcessor
import app.processing.PaymentResultHandler
import app.processing.RetryAction
import services.AppServices
import app.services.retryDialog
import app.session.SessionState
import model.TokenRequest
import ui.ErrorDialogModel
import app.web.WebProcess
import ch.datatrans.payment.R
import ch.datatrans.payment.exception.AuthenticationException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SavedCard
import creditcard.CreditCardDCCModel
import creditcard.CreditCardDCCServiceConfig
import creditcard.DccData
import creditcard.DccType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class PaymentViewModel(
    val transactionModel: SessionState,
    preferencesRepository: EncryptedStorage
) : ViewModel(), PaymentCallbacks {

    val validationState = CreditCardDCCModel()
    /**
     * Filtered once at construction, so later changes to the session's method list do not show up
     * here.
     */
    val creditCardMethods: ArrayList<PaymentMethodType> =
        ArrayList(transactionModel.paymentMethodTypes().filter { it.isCreditCard })

    val dialogEvent = MutableLiveData<ErrorDialogModel>()
    val authErrorEvent = RegistrationParams<AuthenticationException>()
    val resetEvent = RegistrationParams<Unit?>()
    val transactionEvent = RegistrationParams<SessionState>()
    val webProcessEvent = RegistrationParams<WebProcess>()
    val loadingState = MutableLiveData<Boolean>()
    val navigationEvent = RegistrationParams<Unit>()
    val cancelEvent = RegistrationParams<Unit>()
    val cardFormEvent = RegistrationParams<CreditCardDCCServiceConfig>()

    /**
     * Passing this registers the view model as the processor's callbacks, so its results arrive in
     * the overrides below.
     */
    val paymentProcessor = PaymentProcessor(transactionModel, this)
    val aliasManager = AliasStore(preferencesRepository, transactionModel.options().storageKey())

    override fun resetAction() {
        // Sets the value directly, while the other callbacks post theirs.
        resetEvent.value = null
    }

    fun refreshPaymentMethods() {
        // Runs in viewModelScope, so the flow is cancelled when the view model is cleared.
        viewModelScope.launch {
            startPaymentFlow()
        }
    }

    fun selectPaymentMethod() {
        val savedCard = transactionModel.savedPaymentMethod
        val card = transactionModel.card
        // The third argument is true only when the session has no alias request.
        val config = DccData(
            transactionModel.dccOptions,
            transactionModel.tokenRequest?.merchantId,
            transactionModel.aliasRequest == null
        )
        // An entered card takes priority over a saved one. For example, with both present and both
        // types supported, the form gets the card number and isSavedCard false. Without DCC
        // settings, or with an unsupported type, payment starts directly.
        if (card != null && config.settings != null && config.supports(card.type)) {
            showCardForm(config, card.number, card.type, false)
        } else if (savedCard != null && config.settings != null && config.supports(savedCard.type)) {
            showCardForm(config, savedCard.alias, savedCard.type, true)
        } else {
            refreshPaymentMethods()
        }
    }

    override fun onTransactionUpdated(transactionModel: SessionState) {
        transactionEvent.postValue(transactionModel)

        // Reads the view model's own session rather than the parameter, and captures its payment
        // state before switching to the IO dispatcher.
        val currentPaymentState = this.transactionModel.paymentState
        this.transactionModel.savedPaymentMethod?.let { savedMethod ->
            viewModelScope.launch(Dispatchers.IO) {
                updateSavedMethodCounter(currentPaymentState, this@PaymentViewModel, savedMethod)
            }
        }
    }

    override fun onDialogChanged(dialog: ErrorDialogModel?) {
        dialogEvent.postValue(dialog)

        // A null dialog is still posted, but the saved-method update runs only for a non-null
        // dialog when a saved method exists.
        dialog?.let {
            val currentPaymentState = transactionModel.paymentState
            transactionModel.savedPaymentMethod?.let { savedMethod ->
                viewModelScope.launch(Dispatchers.IO) {
                    updateSavedMethodCounter(currentPaymentState, this@PaymentViewModel, savedMethod)
                }
            }
        }
    }

    override fun onAuthError(exception: AuthenticationException) {
        authErrorEvent.postValue(exception)
    }

    override fun onRetryRequested(retryAction: RetryAction) {
        // Confirming re-runs the same action through the processor, and declining posts a cancel
        // event.
        dialogEvent.postValue(retryDialog({ paymentProcessor.retry(retryAction) }, { cancelEvent.postValue(Unit) }))
    }

    override fun onWebProcess(paymentMethodWebProcess: WebProcess) {
        webProcessEvent.postValue(paymentMethodWebProcess)
    }

    override fun onConnectionError() {
        dialogEvent.postValue(
            ErrorDialogModel(
                R.string.datatrans_sdk_error_title_generic,
                R.string.datatrans_sdk_error_message_connection_retry
            ) {
                // This dialog's callback ends the flow instead of offering a retry as
                // onRetryRequested does.
                cancelEvent.postValue(Unit)
            }
        )
    }

    /**
     * Requests an alias for the entered card and adds it to the session as a saved card.
     */
    suspend fun requestCardAlias() {
        // When an alias request exists, it replaces any token request, copying its fields with 0
        // as the first argument and an empty final argument.
        transactionModel.aliasRequest?.let { aliasRequest ->
            transactionModel.tokenRequest = TokenRequest(
                0,
                aliasRequest.currency,
                aliasRequest.merchantId,
                aliasRequest.refno,
                aliasRequest.paymentMethods,
                aliasRequest.language,
                ""
            )
        }
        // Both non-null assertions throw a NullPointerException if the session has no token
        // request and no alias request, or has no entered card.
        val tokenRequest = transactionModel.tokenRequest!!
        val card = transactionModel.card!!
        val aliasResponse = AppServices.tokenRepository().requestAlias(
            tokenRequest.merchantId,
            card,
            transactionModel.requestOptions.customParams,
            "Unable to request card alias."
        )
        // Overwrites the session's transaction id, which startPaymentFlow falls back to when there
        // is no payment state.
        transactionModel.transactionId = aliasResponse.transactionId
        transactionModel.addCard(
            SavedCard(card.type, aliasResponse.alias, card.expiryDate, aliasResponse.maskedNumber, card.cardholder)
        )
    }

    /**
     * Start the payment flow.
     */
    suspend fun startPaymentFlow() {
        // Request an alias for the credit card, except if already done before.
        if (!transactionModel.aliasRequested) {
            // Any exception from the alias request propagates out of this method before processing
            // begins.
            requestCardAlias()
        }
        // An id from an existing payment state wins over the one stored on the session.
        val transactionId = transactionModel.paymentState?.transactionId ?: transactionModel.transactionId
        val resultHandler = PaymentResultHandler(paymentProcessor, transactionId)
        paymentProcessor.process(transactionId, resultHandler)
    }

    /**
     * number holds the saved card's alias when isSavedCard is true and the entered card number
     * otherwise. The conversion callback assumes conversionResult is non-null and throws
     * otherwise.
     */
    fun showCardForm(
        config: DccData,
        number: String?,
        type: PaymentMethodType,
        isSavedCard: Boolean
    ) {
        // Loading is switched on before the form event is posted, and this method does not switch
        // it off.
        loadingState.postValue(true)
        // Hidden-mode options only matter for saved cards, so a new card always gets
        // CARD_HIDDEN_MODE.
        val dccRequiredMode = when {
            isSavedCard && transactionModel.hiddenModeOptions != null -> DccType.SAVED_PAYMENT_HIDDEN_MODE
            isSavedCard -> DccType.SAVED_PAYMENT
            else -> DccType.CARD_HIDDEN_MODE
        }
        // A saved card's value goes in the alias slot and a new card's in the number slot.
        // Cancelling ends the flow; the other callback hands the conversion to DccResultHandler.
        cardFormEvent.postValue(
            CreditCardDCCServiceConfig(
                config,
                { _, _ -> cancelEvent.postValue(Unit) },
                { data, dccType -> DccResultHandler(this)(data.conversionResult!!, dccType) },
                type,
                dccRequiredMode,
                if (isSavedCard) number else null,
                if (isSavedCard) null else number
            )
        )
    }
}
