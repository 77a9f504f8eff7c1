/*
 * Runs TokenRequestCoroutine against the Gateway rule's server for different Transaction sessions.
 * It checks which message or error dialog this package's PaymentViewModel posts. run() installs
 * the session in the global AppSession, invokes the coroutine once and waits until message or
 * error is set. Error dialogs are told apart by their title and body resources and by the classes
 * of their two actions.
 */
package app.payment.token

import base.AppSession
import base.Transaction
import ch.datatrans.payment.R
import kotlinx.coroutines.runBlocking
import model.AliasRequest
import model.TokenRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import services.AppServices
import support.Gateway
import support.notTlsUrl
import support.until
import ui.ErrorDialogModel

@RunWith(RobolectricTestRunner::class)
class TokenRequestCoroutineTest {

    @get:Rule
    val gateway = Gateway()

    /**
     * AppSession.sessionState is global, so each run replaces the previous session; null is
     * allowed and tested below.
     */
    private fun run(session: Transaction?): PaymentViewModel {
        AppSession.sessionState = session
        val vm = PaymentViewModel()
        runBlocking { TokenRequestCoroutine(vm)() }
        until { vm.message.value != null || vm.error.value != null }
        return vm
    }

    private fun error(session: Transaction?): ErrorDialogModel = run(session).error.value!!

    private fun tokenRequest(merchantId: String) = TokenRequest(0, 2500, "CHF", "ref-9", null, null, "CHF 25.00", merchantId = merchantId)

    @Test
    fun payPalTokenIsStoredAndItsMessagePosted() {
        val session = Transaction(aliasRequest = AliasRequest("CHF", "1100007006", "ref-9"))
        val vm = run(session)
        // An alias request alone gets a token, which is stored on the session object itself.
        assertTrue(session.token!!.startsWith("TK"))
        assertEquals("PAY_PAL token for ref-9", vm.message.value)
        assertNull(vm.error.value)
    }

    @Test
    fun sslAndTokenErrorsGetTheirDialogs() {
        // With notTlsUrl the test expects the SSL dialog, whose buttons either cancel or run
        // SslErrorSecondaryAction.
        AppServices.gatewayUrl = notTlsUrl()
        val ssl = error(Transaction(tokenRequest = tokenRequest("1100007006")))
        assertEquals(R.string.datatrans_sdk_error_message_ssl, ssl.messageBody)
        assertTrue(ssl.okAction is CancelAction && ssl.secondaryAction is SslErrorSecondaryAction)

        // gatewayUrl is global, so it is set back to the server before the next case; currency XXX
        // is expected to give the token-error dialog, whose okAction retries.
        AppServices.gatewayUrl = gateway.server.url()
        val token = error(Transaction(aliasRequest = AliasRequest("XXX", "1100007006", "ref-9")))
        assertEquals(R.string.datatrans_sdk_error_message_token, token.messageBody)
        assertTrue(token.okAction is RetryAction && token.secondaryAction is TokenErrorSecondaryAction)
    }

    @Test
    fun otherErrorsDependOnPendingAuthentication() {
        // With merchant 42 and a pending authentication, the failure shows the generic title and
        // the long body.
        val pending = error(Transaction(tokenRequest = tokenRequest("42"), pendingAuth = "auth-1"))
        assertEquals(R.string.datatrans_sdk_error_title_generic, pending.messageTitle)
        assertEquals(R.string.datatrans_sdk_error_message_authentication_failed, pending.messageBody)

        // Without pendingAuth the same failure shows registration-failed with the short body. Its
        // okAction clears the error and posts the text TokenRepository.requestToken uses as its
        // error message.
        val vm = run(Transaction(tokenRequest = tokenRequest("42")))
        val failed = vm.error.value!!
        assertEquals(R.string.datatrans_sdk_error_title_registration_failed, failed.messageTitle)
        assertEquals(R.string.datatrans_sdk_error_message_authentication_failed_short, failed.messageBody)
        failed.okAction()
        until { vm.error.value == null && vm.message.value == "Unable to request Token." }
    }

    @Test
    fun noSessionGetsTheRegistrationFailedDialog() {
        // Even with no session the coroutine posts an error, titled registration failed.
        assertEquals(R.string.datatrans_sdk_error_title_registration_failed, error(null).messageTitle)
    }
}
