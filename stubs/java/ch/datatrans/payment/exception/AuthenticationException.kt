// Stand-in for the Datatrans payment SDK's AuthenticationException (the SDK is not served).
package ch.datatrans.payment.exception

class AuthenticationException(message: String) : Exception(message)
