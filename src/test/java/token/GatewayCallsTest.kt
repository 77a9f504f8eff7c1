/*
 * Tests the gateway calls that each payment flow makes, against the Gateway rule's server.
 * TokenCoroutine and RedirectUrlCoroutine hand their results to the callback of an owner object.
 * RegistrationLambda hands its result to MelrivelViewModel and the static AppSession.sessionState,
 * and SessionState.startRegistration to a continuation it is given.
 */
package token

import app.melrivel.flow.SessionState
import app.melrivel.ui.MelrivelViewModel
import app.melrivel.ui.RegistrationLambda
import base.AppSession
import base.Transaction
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import kotlinx.coroutines.runBlocking
import model.TokenRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import redirect.RedirectUrlCoroutine
import redirect.RedirectUrlOwner
import support.Gateway
import support.until
import java.net.URL
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@RunWith(RobolectricTestRunner::class)
class GatewayCallsTest {

    @get:Rule
    val gateway = Gateway()

    private val request = TokenRequest(0, 2500, "EUR", "ref-3", null, null, "EUR 25.00", merchantId = "1100007006")

    @Test
    fun tokenCoroutineHandsTokenAndAliasToTheOwner() {
        // The callback fills result; runBlocking returns only once run has finished, so result is
        // read afterwards.
        var result = listOf<String?>()
        runBlocking {
            TokenCoroutine(object : TokenOwner {
                override val tokenRequest = request
                override val paymentMethodType = PaymentMethodType.PAY_PAL
                override val customerInfo = mapOf("email" to "guest@example.org")
                override val callback = object : TokenOwner.Callback {
                    override fun onResult(token: String, alias: String?) { result = listOf(token, alias) }
                }
            }).run()
        }
        // The token and alias are recognised by their TK and AL prefixes.
        assertTrue(result[0]!!.startsWith("TK") && result[1]!!.startsWith("AL"))
    }

    @Test
    fun redirectUrlCoroutineHandsThePaymentPage() {
        var url: String? = null
        runBlocking {
            RedirectUrlCoroutine(object : RedirectUrlOwner {
                override val tokenRequest = request
                override val paymentMethodType = PaymentMethodType.PAY_PAL
                override val customerInfo: Map<String, String>? = null
                override val callback = object : RedirectUrlOwner.Callback {
                    override fun onResult(redirectUrl: String?, transactionId: String?) { url = redirectUrl }
                }
            }, "app").run()
        }
        // Loads the returned page over HTTP and expects it to show an unpaid payment.
        assertTrue(URL(url).readText().contains("unpaid"))
    }

    @Test
    fun registrationLambdaStoresTheToken() {
        // Registration reads its alias and details from AppSession.sessionState and is expected to
        // write the token back there.
        AppSession.sessionState = Transaction(alias = "AL1", details = Transaction.Details(mapOf("room" to "12")))
        val vm = MelrivelViewModel()
        runBlocking { RegistrationLambda(vm)() }
        until { vm.registrationResult.value != null }
        // The count is the number of detail entries: one here, and two in the test below.
        assertEquals("Alias AL1 registered with 1 details", vm.registrationResult.value)
        assertTrue(AppSession.sessionState!!.token!!.startsWith("RG"))
    }

    @Test
    fun startRegistrationResumesThroughItsContinuation() {
        val owner = SessionState("AL2", mapOf("room" to "14", "name" to "Guest"))
        // suspendCoroutineUninterceptedOrReturn hands the continuation straight to
        // startRegistration. If that returns COROUTINE_SUSPENDED, runBlocking waits until the
        // continuation is resumed; otherwise the returned value is the result.
        val message = runBlocking { suspendCoroutineUninterceptedOrReturn<Any?> { SessionState.startRegistration(owner, it) } }
        assertEquals("Alias AL2 registered with 2 details", message)
        assertTrue(owner.token!!.startsWith("RG"))
    }
}
