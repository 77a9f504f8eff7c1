/*
 * Handles a currency-conversion result: it clears the loading flag, feeds the result into the
 * validation state, then either posts a cancel event or refreshes payment methods. The DCC type
 * matters only when the updated status is NEEDED: hidden card mode cancels, and saved payments
 * check the alias show mode, where SMART uses a per-alias counter and its stored date.
 */
package app.dcc

import ch.datatrans.payment.api.DCCShowMode
import response.ConversionResult
import creditcard.DccStatus
import creditcard.DccType
import java.util.Calendar
import kotlin.math.sqrt

internal class DccResultHandler(val viewModel: PaymentViewModel) : (ConversionResult, DccType) -> Unit {
    override fun invoke(result: ConversionResult, type: DccType) {
        viewModel.loadingState.postValue(false)
        viewModel.validationState.applyResult(result)
        // Read after applyResult, so the status reflects this result.
        if (viewModel.validationState.dccStatus == DccStatus.NEEDED) {
            when (type) {
                DccType.CARD_HIDDEN_MODE -> viewModel.cancelEvent.postValue(Unit)
                DccType.SAVED_PAYMENT, DccType.SAVED_PAYMENT_HIDDEN_MODE -> {
                    val showMode = viewModel.aliasManager.showMode
                    // Saved-payment types require savedPaymentMethod to be set; the !! throws otherwise.
                    val method = viewModel.transactionModel.savedPaymentMethod!!
                    val alias = method.alias

                    val show = when (showMode) {
                        DCCShowMode.SMART -> {
                            // for the counter we use the formula
                            // sqrt(5 * x * x + 4) or sqrt(5 * x * x - 4)
                            // to check if the formula results in a squared value
                            val x = viewModel.aliasManager.getCounter(alias).counter
                            // Example: x = 3 gives 45 + 4 = 49, whose root is 7, so 3 counts; x =
                            // 4 gives 84 and 76, neither a square, so it does not.
                            val fiveXSquared = 5 * x * x
                            val rootPlus = sqrt((fiveXSquared + 4).toDouble()).toInt()

                            val isFibonacci = if (rootPlus * rootPlus == (fiveXSquared + 4)) {
                                true
                            } else {
                                // Reached only when the plus test fails; for example, x = 2 gives
                                // 24 (not a square), then 16 = 4 * 4, so 2 counts.
                                val rootMinus = sqrt((fiveXSquared - 4).toDouble()).toInt()
                                rootMinus * rootMinus == (fiveXSquared - 4)
                            }

                            if (isFibonacci) {
                                true
                            } else {
                                val calendar = Calendar.getInstance()
                                calendar.time =
                                    viewModel.aliasManager.dateFormatter.parse(viewModel.aliasManager.getCounter(alias).date)!!
                                // Adding 30 days and comparing with now shows the prompt again
                                // once the stored date is more than 30 days old; a null parse
                                // result throws.
                                calendar.add(Calendar.DAY_OF_MONTH, 30)
                                calendar.before(Calendar.getInstance())
                            }
                        }
                        DCCShowMode.NEVER -> false
                        DCCShowMode.ALWAYS -> true
                    }
                    if (show) {
                        viewModel.cancelEvent.postValue(Unit)
                    } else {
                        viewModel.refreshPaymentMethods()
                    }
                }
                else -> viewModel.refreshPaymentMethods()
            }
        } else viewModel.refreshPaymentMethods()
    }
}
