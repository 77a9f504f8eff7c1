/*
 * Holds the gateway base URL as a global; the callback URL and each repository are built from its
 * current value on every access.
 */
package services

/**
 * Where the payment library finds the gateway: gatewayUrl (or the system property
 * payment.gateway.url) is set by the host.
 */
object AppServices {
    var gatewayUrl: String = System.getProperty("payment.gateway.url") ?: ""

    val webCallbackUrls get() = WebCallbackUrls("$gatewayUrl/callback")

    fun tokenRepository() = TokenRepository(gatewayUrl)
}

class WebCallbackUrls(val callbackUrl: String)
