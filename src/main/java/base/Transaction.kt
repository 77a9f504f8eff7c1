/*
 * Holds the optional token and alias requests, customer info, alias, details and the error and
 * authentication strings, all fixed. Only transactionId and token can change, and both start null.
 */
package base

import model.AliasRequest
import model.TokenRequest

class Transaction(
    val tokenRequest: TokenRequest? = null,
    val aliasRequest: AliasRequest? = null,
    val customerInfo: Map<String, String>? = null,
    val alias: String? = null,
    val details: Details = Details(emptyMap()),
    val errorMessage: String? = null,
    val authenticationId: String? = null,
    val pendingAuth: String? = null
) {
    var transactionId: String? = null
    var token: String? = null

    class Details(val fields: Map<String, String>)
}
