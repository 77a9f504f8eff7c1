/*
 * Holds the Klarna screen's state and one-shot events as LiveData, written through postValue by
 * KlarnaPaymentViewCallback and the error actions.
 */
package paymentui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ch.datatrans.payment.R
import ch.datatrans.payment.exception.TransactionException
import display.LocalizableText
import ui.ErrorDialogModel
import ui.ErrorModel

class KlarnaPaymentViewModel : ViewModel() {
    /**
     * A null value means no error dialog; every error action posts null before doing anything
     * else.
     */
    val errorModelLiveData = MutableLiveData<ErrorModel?>()
    val payButtonText = MutableLiveData<LocalizableText?>()
    val tokenParameters = MutableLiveData<PaymentParameters>()
    val submitTransactionEvent = MutableLiveData<Unit>()
    val resetPaymentEvent = MutableLiveData<Unit>()
    val transactionErrorEvent = MutableLiveData<TransactionException>()
    val authorizePaymentEvent = MutableLiveData<Unit>()
    val payButtonVisible = MutableLiveData<Boolean>()
    val payButtonEnabled = MutableLiveData<Boolean>()

    /** The gateway offers no Klarna category for this payment. */
    fun onTokenMissing() {
        // The only action is DismissAction with no exception, so the transaction fails with the
        // fixed not-started message.
        errorModelLiveData.postValue(
            ErrorDialogModel(R.string.datatrans_sdk_error_title_generic, R.string.datatrans_sdk_error_message_generic, DismissAction(this))
        )
    }
}
