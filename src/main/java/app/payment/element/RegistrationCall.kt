/*
 * Hands GatewayCall the repository and the "register" name, and supplies a body map of the alias
 * and its details map.
 */
package app.payment.element

import services.GatewayCall
import services.TokenRepository

/**
 * Registers an alias with its details at the gateway.
 */
class RegistrationCall(
    repository: TokenRepository,
    private val alias: String,
    private val details: Map<String, String>
) : GatewayCall(repository, "register") {
    override fun body() = mapOf("alias" to alias, "details" to details)
}
