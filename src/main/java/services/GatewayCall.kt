/*
 * Subclasses give the path and body(); TokenRepository.runRequest posts them.
 */
package services

/**
 * A request to the gateway: its path and the JSON body it posts.
 */
abstract class GatewayCall(val repository: TokenRepository, val path: String) {
    abstract fun body(): Map<String, Any?>
}
