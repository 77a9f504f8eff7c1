/*
 * A ViewModel with one observable, nullable registration result string.
 */
package app.melrivel.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MelrivelViewModel : ViewModel() {
    val registrationResult = MutableLiveData<String?>()
}
