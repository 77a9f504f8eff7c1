/*
 * Three LiveData values that the error actions write with postValue, which means they can be set
 * from any thread.
 */
package app.payment.token

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ui.ErrorDialogModel

/**
 * The PayPal token request's state: the gateway's message, the loading flag (null once done)
 * and the error dialog to show.
 */
class PaymentViewModel : ViewModel() {
    val message = MutableLiveData<String?>()
    val loading = MutableLiveData<Boolean?>()
    val error = MutableLiveData<ErrorDialogModel?>()
}
