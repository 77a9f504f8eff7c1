/*
 * Both helpers go through the hosting activity and need the fragment attached. PaymentUiState is
 * scoped to that activity, so all its fragments share one instance. A host that does not implement
 * TransactionCallbacks makes the cast throw.
 */
package base

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * A payment method's fragment. The hosting activity implements [TransactionCallbacks] and shares
 * one [PaymentUiState] with its fragments.
 */
open class PaymentBaseFragment : Fragment() {

    fun paymentUiState(): PaymentUiState = ViewModelProvider(requireActivity())[PaymentUiState::class.java]

    fun transactionCallbacks(): TransactionCallbacks = requireActivity() as TransactionCallbacks
}
