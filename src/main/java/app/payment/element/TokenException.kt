package app.payment.element

/**
 * The gateway refused a request.
 */
class TokenException(message: String) : Exception(message)
