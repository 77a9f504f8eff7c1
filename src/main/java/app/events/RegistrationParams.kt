package app.events

import androidx.lifecycle.MutableLiveData

/**
 * A LiveData that carries the payment view model's events to the screen.
 */
class RegistrationParams<T> : MutableLiveData<T>()
