// Stand-in for the Datatrans payment SDK's TransactionException (the SDK is not served).
package ch.datatrans.payment.exception

class TransactionException(message: String) : Exception(message)
