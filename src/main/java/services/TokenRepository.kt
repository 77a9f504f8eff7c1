/*
 * Every public call ends in post, which builds baseUrl/path, serialises the body with the shared
 * Gson and reads a 2xx reply as TokenResponse, or as ConversionResult for dcc. runRequest takes
 * path and body from a GatewayCall, while requestAlias, authorize and requestDcc use fixed paths.
 * Each caller supplies the text that becomes the exception message on failure.
 */
package services

import app.payment.element.RegistrationCall
import app.payment.element.TokenException
import app.session.SessionState
import ch.datatrans.payment.exception.AuthenticationException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.TokenRequest
import response.ConversionResult
import response.TokenResponse
import java.net.HttpURLConnection
import java.net.URL

/**
 * Posts JSON to the payment gateway off the main thread. A refused merchant gives
 * AuthenticationException, any other refusal TokenException; connection and TLS faults pass on.
 */
class TokenRepository(private val baseUrl: String) {

    /**
     * body() is evaluated on the caller's dispatcher, before post switches to IO.
     */
    suspend fun runRequest(request: GatewayCall, errorMessage: String): TokenResponse =
        post(request.path, request.body(), errorMessage, TokenResponse::class.java)

    suspend fun register(call: RegistrationCall, errorMessage: String) = runRequest(call, errorMessage)

    /**
     * api.TokenRequest is written out in full because model.TokenRequest, the request data, is
     * imported under the same simple name; the api one is the GatewayCall built from it.
     */
    suspend fun requestToken(tokenRequest: TokenRequest, paymentMethodType: PaymentMethodType, customerInfo: Map<String, String>?) =
        runRequest(api.TokenRequest(this, tokenRequest, paymentMethodType, customerInfo), "Unable to request Token.")

    suspend fun requestAlias(merchantId: String?, card: SessionState.Card, customParams: Map<String, String>, errorMessage: String) =
        post("alias", mapOf("merchantId" to merchantId, "card" to card, "customParams" to customParams), errorMessage, TokenResponse::class.java)

    suspend fun authorize(body: Map<String, Any?>) = post("authorize", body, "Unable to process the payment.", TokenResponse::class.java)

    suspend fun requestDcc(body: Map<String, Any?>) = post("dcc", body, "Unable to request DCC.", ConversionResult::class.java)

    /**
     * withContext(Dispatchers.IO) keeps the blocking HttpURLConnection work off the calling thread
     * and suspends the caller until the reply is parsed or an exception is thrown.
     */
    private suspend fun <T> post(path: String, body: Any, errorMessage: String, type: Class<T>): T = withContext(Dispatchers.IO) {
        val connection = URL("$baseUrl/$path").openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            // use closes the output stream once the JSON is written (toByteArray encodes UTF-8),
            // which completes the body before responseCode is read.
            connection.outputStream.use { it.write(gson.toJson(body).toByteArray()) }
            // Reading responseCode sends the request and waits. Example: a 401 throws
            // AuthenticationException carrying only errorMessage, a 204 goes to the parser, and a
            // 500 with no error stream throws TokenException reading "Unable to request DCC. (500
            // null)".
            when (val code = connection.responseCode) {
                HttpURLConnection.HTTP_UNAUTHORIZED -> throw AuthenticationException(errorMessage)
                in 200..299 -> connection.inputStream.reader().use { gson.fromJson(it, type) }
                else -> throw TokenException("$errorMessage ($code ${connection.errorStream?.reader()?.use { it.readText() }})")
            }
        } finally {
            // Runs on success and on every exception, so the connection is released on each path.
            connection.disconnect()
        }
    }

    /**
     * One Gson serves all repositories; Gson instances are thread-safe, so concurrent posts on the
     * IO pool can share it.
     */
    private companion object {
        val gson = Gson()
    }
}
