/*
 * The host exposes a settable Transaction and is told of either success, or failure together with
 * a TransactionException.
 */
package base

import ch.datatrans.payment.exception.TransactionException

/**
 * Implemented by the activity that hosts the payment fragments: it gets the outcome.
 */
interface TransactionCallbacks {
    var transactionModel: Transaction?
    fun onTransactionSuccess(transaction: Transaction)
    fun onTransactionFailure(transaction: Transaction, exception: TransactionException)
}
