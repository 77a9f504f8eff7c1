// Stand-in for the Klarna mobile SDK's KlarnaPaymentView (the SDK is not served; Klarna is a billing
// service): a plain view that runs initialize -> load -> authorize and answers each on the main looper.
// It approves no authorization unless a test sets authorizationApproved.
package com.klarna.mobile.sdk.api.payments

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import java.util.UUID

class KlarnaPaymentView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val callbacks = mutableListOf<KlarnaPaymentViewCallback>()
    private val handler = Handler(Looper.getMainLooper())
    private var category: String? = null
    private var clientToken: String? = null

    init {
        // Only this fill colour is drawn, where the SDK's view shows Klarna's payment form in this
        // space.
        setBackgroundColor(Color.rgb(255, 179, 199))
    }

    fun setCategory(category: String) {
        this.category = category
    }

    fun registerPaymentViewCallback(callback: KlarnaPaymentViewCallback) {
        callbacks += callback
    }

    fun initialize(clientToken: String, returnUrl: String) {
        if (clientToken.isBlank() || category.isNullOrBlank() || returnUrl.isBlank()) {
            send { it.onErrorOccurred(this, "InvalidClientTokenError") }
        } else {
            this.clientToken = clientToken
            send { it.onInitialized(this) }
        }
    }

    fun load(sessionData: String?) {
        send { if (clientToken == null) it.onErrorOccurred(this, "NotInitializedError") else it.onLoaded(this) }
    }

    fun authorize(autoFinalize: Boolean, sessionData: String?) {
        val approved = clientToken != null && authorizationApproved
        // The token is derived here from the client token and category, where the SDK gets it from
        // Klarna.
        val authToken = if (approved) UUID.nameUUIDFromBytes("$clientToken/$category".toByteArray()).toString() else null
        send { it.onAuthorized(this, approved, authToken, if (approved) !autoFinalize else null) }
    }

    private fun send(event: (KlarnaPaymentViewCallback) -> Unit) {
        handler.post { callbacks.toList().forEach(event) }
    }

    companion object {
        /** Only a test's own call sets this: no authorization is approved otherwise. */
        @JvmStatic
        var authorizationApproved = false
    }
}
