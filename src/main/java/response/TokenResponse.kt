package response

/**
 * The gateway's answer to a token, alias, redirect, registration or payment request.
 */
class TokenResponse(
    val token: String = "",
    val transactionId: String? = null,
    val alias: String = "",
    val maskedNumber: String? = null,
    val message: String? = null,
    val categories: String? = null,
    val url: String? = null,
    val status: String? = null
)
