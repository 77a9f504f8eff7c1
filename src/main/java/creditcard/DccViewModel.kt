/*
 * ViewModel that runs a DCC request from a CreditCardDCCServiceConfig through its DccRepository.
 */
package creditcard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DccViewModel : ViewModel() {

    /**
     * Built with viewModelScope, which is cancelled when the ViewModel is cleared.
     */
    val service : DccRepository = DccRepository(viewModelScope)

    fun start(config: CreditCardDCCServiceConfig) {
        // Each call launches a separate IO coroutine; results come only through the config's
        // callbacks.
        service.scope.launch(Dispatchers.IO) {
            service.requestDcc(
                dccData = config.dccData,
                paymentMethodType = config.paymentMethodType,
                number = config.number,
                alias = config.alias,
                dccType = config.dccType,
                successAction = config.successAction,
                errorAction = config.errorAction
            )
        }
    }

}
