/*
 * Runs one payment through the library against a PaymentGatewayServer that use closes at the end,
 * printing each step. The amount in cents and the card number come from system properties. The
 * view model selects the card method, and its card form event starts DccViewModel. The run then
 * waits until either a conversion offer is raised through cancelEvent or the payment has begun,
 * and in the first case it starts the flow itself.
 */
package example

import app.data.EncryptedStorage
import app.dcc.PaymentViewModel
import app.session.SessionState
import ch.datatrans.payment.paymentmethods.CardExpiryDate
import ch.datatrans.payment.paymentmethods.GooglePayConfig
import ch.datatrans.payment.paymentmethods.PaymentMethodType.MASTER_CARD
import ch.datatrans.payment.paymentmethods.PaymentMethodType.VISA
import ch.datatrans.payment.paymentmethods.SavedCard
import creditcard.DccOptions
import creditcard.DccViewModel
import gateway.PaymentGatewayServer
import googlepay.GooglePayRequestBuilder
import kotlinx.coroutines.runBlocking
import model.TokenRequest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import services.AppServices
import support.until

/**
 * The README's example, as a payment screen uses the library: mvn -q test -Dtest=PaymentExample
 * [-Damount=CENTS] [-Dcard=NUMBER]. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentExample {

    @Test
    fun pay() = PaymentGatewayServer.start().use { gateway ->
        AppServices.gatewayUrl = gateway.url()
        val amount = System.getProperty("amount", "1050").toInt()
        val number = System.getProperty("card", "4111111111111111")
        // The default 1050 cents formats as CHF 10.50 through amount / 100.0.
        val request = TokenRequest(0, amount, "CHF", "room-12", null, null, "CHF %.2f".format(amount / 100.0), merchantId = "1100007006")

        val googlePay = GooglePayRequestBuilder(GooglePayConfig("Hotel", listOf(VISA, MASTER_CARD))).buildPaymentDataRequest(request)
        println("Google Pay request: totalPrice " + googlePay.getJSONObject("transactionInfo").getString("totalPrice") + " CHF")

        val session = SessionState(
            listOf(VISA, MASTER_CARD), SessionState.Options("example"), request,
            card = SessionState.Card(if (number.startsWith("5")) MASTER_CARD else VISA, number, CardExpiryDate(12, 2030), "A Guest"),
            dccOptions = DccOptions(amount.toLong(), "CHF", setOf(VISA, MASTER_CARD))
        )
        val viewModel = PaymentViewModel(session, EncryptedStorage(RuntimeEnvironment.getApplication().getSharedPreferences("example", 0), ByteArray(16)))
        viewModel.selectPaymentMethod()
        // until pumps the main looper for at most five seconds.
        until { viewModel.cardFormEvent.value != null }
        DccViewModel().start(viewModel.cardFormEvent.value!!)
        // With no DCC to offer the library starts the payment itself; an offer (cancelEvent) leaves it to the screen.
        val paymentDone = { session.paymentState != null || viewModel.webProcessEvent.value != null }
        until { viewModel.cancelEvent.value != null || paymentDone() }
        with(viewModel.validationState) {
            // A negative dccAmount means no conversion was offered, so only the status is printed.
            println("DCC $dccStatus" + if (dccAmount < 0) "" else ": $amount CHF = $dccAmount $dccCurrency (rate $dccRate, markup $dccMarkupPercentage%)")
        }

        // startPaymentFlow suspends, so runBlocking holds the test thread until it returns.
        if (viewModel.cancelEvent.value != null) runBlocking { viewModel.startPaymentFlow() }
        until(paymentDone)
        val card = session.savedPaymentMethod as SavedCard
        val web = viewModel.webProcessEvent.value
        // A web process event means the guest must finish 3-D Secure at its URL; otherwise a null
        // token marks a transaction that was not paid.
        println("Card ${card.maskedNumber}, alias ${card.alias}, " + when {
            web != null -> "3-D Secure: the guest continues at ${web.url}"
            session.paymentState!!.token == null -> "transaction ${session.paymentState!!.transactionId}: not paid (the gateway stand-in takes no payment)"
            else -> "transaction ${session.paymentState!!.transactionId}: paid"
        })
    }
}
