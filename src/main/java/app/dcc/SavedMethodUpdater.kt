package app.dcc

import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import java.util.Calendar
import payment.PaymentState

internal suspend fun updateSavedMethodCounter(
    paymentState: PaymentState?,
    viewModel: PaymentViewModel,
    method: SavedPaymentMethod
) {
    // With a token the stored counter for this alias is cleared, otherwise it is bumped and re-dated
    if (paymentState != null && paymentState.token != null) {
        viewModel.aliasManager.clear(method.alias)
    } else {
        // The counter object is changed in place and saved back with setCounter, stamped with the
        // formatter that the DCC check later parses.
        viewModel.aliasManager.getCounter(method.alias).let {
            it.date = viewModel.aliasManager.dateFormatter.format(Calendar.getInstance().time)
            it.counter = it.counter + 1
            viewModel.aliasManager.setCounter(method.alias, it)
        }
    }
}
