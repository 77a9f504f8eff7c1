/*
 * Tests the Klarna payment fragment and its view model against the Gateway rule's server. Both
 * read the transaction from the static AppSession.transaction, so each test sets it before
 * creating them. Host is the activity that the fragment reports to through TransactionCallbacks,
 * and it records the last success or failure. request() runs a token request and waits for its
 * error dialog. The tests pick currencies and merchant ids that the gateway answers with different
 * failures.
 */
package paymentui

import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import base.AppSession
import base.Transaction
import base.TransactionCallbacks
import ch.datatrans.payment.R
import ch.datatrans.payment.exception.TransactionException
import com.klarna.mobile.sdk.api.payments.KlarnaPaymentView
import kotlinx.coroutines.runBlocking
import model.TokenRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import services.AppServices
import support.Gateway
import support.notTlsUrl
import support.until
import ui.ErrorDialogModel

@RunWith(RobolectricTestRunner::class)
class KlarnaPaymentFragmentTest {

    @get:Rule
    val gateway = Gateway()

    class Host : FragmentActivity(), TransactionCallbacks {
        override var transactionModel: Transaction? = null
        var success: Transaction? = null
        var failure: TransactionException? = null
        override fun onTransactionSuccess(transaction: Transaction) { success = transaction }
        override fun onTransactionFailure(transaction: Transaction, exception: TransactionException) { failure = exception }
    }

    private fun transaction(currency: String = "CHF", merchantId: String = "1100007006", authenticationId: String? = null) =
        Transaction(TokenRequest(0, 1050, currency, "ref-k", null, null, "$currency 10.50", merchantId = merchantId), authenticationId = authenticationId)

    @Test
    fun klarnaViewIsSetUpAndAuthorizedOnlyWhenApproved() {
        AppSession.transaction = transaction()
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, KlarnaPaymentFragment()).commitNow()
        val button = host.findViewById<Button>(R.id.pay_button)
        // The button is expected to show and enable only once the token request has returned,
        // after which a transaction id is set.
        until { button.visibility == View.VISIBLE && button.isEnabled }
        assertEquals("Pay CHF 10.50", button.text.toString())
        assertSame(AppSession.transaction, host.transactionModel)
        assertTrue(AppSession.transaction!!.transactionId != null)

        // The first tap is expected to fail, because KlarnaPaymentView.authorizationApproved is
        // still false.
        button.performClick()
        until { host.failure != null }
        KlarnaPaymentView.authorizationApproved = true
        try {
            button.performClick()
            until { host.success != null }
        } finally {
            // authorizationApproved is static, so it is reset even when the wait fails, which
            // keeps other tests on the refusing path.
            KlarnaPaymentView.authorizationApproved = false
        }
    }

    /**
     * requestToken runs to its end under runBlocking, and the error model is then awaited because
     * it is posted.
     */
    private fun request(transaction: Transaction?): KlarnaPaymentViewModel {
        AppSession.transaction = transaction
        val vm = KlarnaPaymentViewModel()
        runBlocking { vm.requestToken() }
        until { vm.errorModelLiveData.value != null }
        return vm
    }

    private fun dialog(transaction: Transaction?) = request(transaction).errorModelLiveData.value as ErrorDialogModel

    @Test
    fun tokenFailuresGetTheirDialogs() {
        // USD is expected to fail with the generic message before any transaction id is assigned.
        val missing = dialog(transaction(currency = "USD"))
        assertEquals(R.string.datatrans_sdk_error_message_generic, missing.messageBody)
        assertNull(AppSession.transaction!!.transactionId)

        val token = dialog(transaction(currency = "XXX"))
        assertEquals(R.string.datatrans_sdk_error_message_token, token.messageBody)
        assertTrue(token.okAction is TokenErrorAction && token.secondaryAction is TokenErrorRetry)

        // Merchant 42 fails authentication. Without an authentication id the short message is
        // expected, and with one the long message.
        val noAuthentication = dialog(transaction(merchantId = "42"))
        assertEquals(R.string.datatrans_sdk_error_title_registration_failed, noAuthentication.messageTitle)
        assertEquals(R.string.datatrans_sdk_error_message_authentication_failed_short, noAuthentication.messageBody)
        val authenticated = dialog(transaction(merchantId = "42", authenticationId = "auth-1"))
        assertEquals(R.string.datatrans_sdk_error_message_authentication_failed, authenticated.messageBody)
        assertEquals(R.string.datatrans_sdk_error_title_registration_failed, dialog(null).messageTitle)

        // Points the library at a port that answers in plain text, so the TLS handshake fails; the
        // rule sets the URL again before the next test.
        AppServices.gatewayUrl = notTlsUrl()
        val vm = request(transaction())
        val ssl = vm.errorModelLiveData.value as ErrorDialogModel
        assertEquals(R.string.datatrans_sdk_error_message_ssl, ssl.messageBody)
        assertTrue(ssl.okAction is SslErrorAction && ssl.secondaryAction is SslErrorRetry)
        // Running the SSL dialog's ok action is expected to clear the dialog and raise a
        // transaction error event.
        ssl.okAction()
        until { vm.errorModelLiveData.value == null && vm.transactionErrorEvent.value != null }
    }
}
