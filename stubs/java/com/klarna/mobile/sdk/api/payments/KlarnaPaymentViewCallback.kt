// Stand-in for the Klarna mobile SDK's KlarnaPaymentViewCallback (the SDK is not served): the events the view sends.
package com.klarna.mobile.sdk.api.payments

/**
 * The SDK's callback also has finalize and reauthorize events, which this one lacks.
 */
interface KlarnaPaymentViewCallback {
    fun onInitialized(view: KlarnaPaymentView)
    fun onLoaded(view: KlarnaPaymentView)
    fun onAuthorized(view: KlarnaPaymentView, approved: Boolean, authToken: String?, finalizeRequired: Boolean?)
    fun onErrorOccurred(view: KlarnaPaymentView, error: String)
}
