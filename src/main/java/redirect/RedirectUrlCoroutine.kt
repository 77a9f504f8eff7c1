/*
 * Requests a redirect URL from the shared token repository, using the owner's token request,
 * payment method and customer info, then reports the URL and transaction id to the owner's
 * callback.
 */
package redirect

import services.AppServices

import api.RedirectUrlRequest

class RedirectUrlCoroutine(
    private val owner: RedirectUrlOwner,
    private val argument: Any?
) {

    suspend fun run() {
        val repository = AppServices.tokenRepository()

        val response = repository.runRequest(
            request = RedirectUrlRequest(
                repository = repository,
                tokenRequest = owner.tokenRequest,
                paymentMethodType = owner.paymentMethodType,
                customerInfo = owner.customerInfo,
                argument = argument
            ),
            errorMessage = "Unable to request Redirect Url."
        )

        // Runs only if runRequest returns normally; an exception from it skips the callback.
        owner.callback.onResult(
            redirectUrl = response.url,
            transactionId = response.transactionId
        )
    }

}
