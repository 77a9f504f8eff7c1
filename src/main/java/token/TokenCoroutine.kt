/*
 * Requests a token from the shared token repository using the owner's request data, then hands the
 * token and alias to the owner's callback.
 */
package token

import services.AppServices

import api.TokenRequest

class TokenCoroutine(
    private val owner: TokenOwner
) {

    suspend fun run() {
        val repository = AppServices.tokenRepository()

        val response = repository.runRequest(
            request = TokenRequest(
                repository = repository,
                tokenRequest = owner.tokenRequest,
                paymentMethodType = owner.paymentMethodType,
                customerInfo = owner.customerInfo
            ),
            errorMessage = "Unable to request Token."
        )

        // Reached only when runRequest returns normally, not after it throws.
        owner.callback.onResult(
            token = response.token,
            alias = response.alias
        )
    }

}
