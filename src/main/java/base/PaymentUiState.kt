/*
 * Observable flags and texts for the payment screen. Every setter uses postValue, so callers may
 * be on any thread and observers get the value later on the main thread.
 */
package base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ui.ErrorModel

/**
 * The payment screen's state, shared by the activity and its payment fragments.
 */
class PaymentUiState : ViewModel() {
    val active = MutableLiveData(false)
    val loading = MutableLiveData(false)
    val message = MutableLiveData<CharSequence?>()
    val paymentInProgress = MutableLiveData(false)
    val errorModel = MutableLiveData<ErrorModel?>()

    fun setActive(isActive: Boolean) = active.postValue(isActive)

    fun setLoading(isLoading: Boolean) = loading.postValue(isLoading)

    fun setMessage(text: CharSequence?) = message.postValue(text)

    fun clearError() = errorModel.postValue(null)

    /**
     * Clears only loading, progress and the error; active and message stay as they are.
     */
    fun resetState() {
        loading.postValue(false)
        paymentInProgress.postValue(false)
        errorModel.postValue(null)
    }
}
