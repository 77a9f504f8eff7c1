/*
 * Drives PaymentViewModel against the Gateway rule's server under Robolectric and reads the values
 * its events hold. session() builds a SessionState for a 1050 CHF token request ("CHF 10.50") with
 * either a new card or a saved alias, and with or without DCC options. The tests cover opening the
 * card form, the DCC conversion, the per-alias unpaid counter, gateway faults, the retry dialog
 * and when a DCC offer is shown. Events arrive asynchronously, so every check waits with until
 * first.
 */
package app.dcc

import app.data.DateCounter
import app.data.EncryptedStorage
import app.processing.PaymentResultHandler
import app.processing.RetryAction
import app.session.SessionState
import ch.datatrans.payment.R
import ch.datatrans.payment.api.DCCShowMode
import ch.datatrans.payment.paymentmethods.CardExpiryDate
import ch.datatrans.payment.paymentmethods.PaymentMethodType.VISA
import ch.datatrans.payment.paymentmethods.SavedCard
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import creditcard.DccOptions
import creditcard.DccType
import creditcard.DccViewModel
import kotlinx.coroutines.runBlocking
import model.TokenRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import response.ConversionResult
import services.AppServices
import support.Gateway
import support.until
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class PaymentViewModelTest {

    @get:Rule
    val gateway = Gateway()

    /**
     * Every view model in this class is given this same storage instance.
     */
    private val storage = EncryptedStorage(
        RuntimeEnvironment.getApplication().getSharedPreferences("payment", 0), ByteArray(16) { it.toByte() }
    )

    /**
     * A null number drops the card, saved fills savedPaymentMethod, and a false dcc leaves
     * dccOptions null; the merchant id stays fixed unless a test replaces tokenRequest.
     */
    private fun session(number: String? = "4111111111111111", saved: SavedPaymentMethod? = null, dcc: Boolean = true) = SessionState(
        listOf(VISA), SessionState.Options("hotel"),
        tokenRequest = TokenRequest(0, 1050, "CHF", "ref-7", null, null, "CHF 10.50", merchantId = "1100007006"),
        card = number?.let { SessionState.Card(VISA, it, CardExpiryDate(12, 2030), "A Guest") },
        savedPaymentMethod = saved,
        dccOptions = if (dcc) DccOptions(1050, "CHF", setOf(VISA)) else null
    )

    @Test
    fun newCardOpensTheFormAndItsConversionShowsDcc() {
        val vm = PaymentViewModel(session(), storage)
        vm.selectPaymentMethod()
        // loadingState stays true while the form is open, as the check below shows.
        until { vm.cardFormEvent.value != null }
        val config = vm.cardFormEvent.value!!
        assertEquals(DccType.CARD_HIDDEN_MODE, config.dccType)
        assertEquals("4111111111111111", config.number)
        assertNull(config.alias)
        assertEquals(true, vm.loadingState.value)

        // Starting a DccViewModel with the form's config runs the conversion; cancelEvent marks
        // that DCC is shown, and the USD currency and 1225 amount come from the server's answer.
        DccViewModel().start(config)
        until { vm.cancelEvent.value != null }
        assertEquals(false, vm.loadingState.value)
        assertEquals("USD", vm.validationState.dccCurrency)
        assertEquals(1225L, vm.validationState.dccAmount)
    }

    @Test
    fun savedCardOpensTheFormInTheAliasSlotAndNoDccStartsThePayment() {
        // A saved method without a card puts AL1 into the config's alias slot and selects
        // SAVED_PAYMENT.
        val vm = PaymentViewModel(session(null, SavedPaymentMethod(VISA, "AL1")), storage)
        vm.selectPaymentMethod()
        until { vm.cardFormEvent.value != null }
        assertEquals(DccType.SAVED_PAYMENT, vm.cardFormEvent.value!!.dccType)
        assertEquals("AL1", vm.cardFormEvent.value!!.alias)

        // Without dccOptions no card form opens: the payment starts at once, and the test waits
        // for the dialog it ends in.
        val withoutDcc = PaymentViewModel(session(dcc = false), storage)
        withoutDcc.selectPaymentMethod()
        until { withoutDcc.dialogEvent.value != null }
        assertNull(withoutDcc.cardFormEvent.value)
    }

    @Test
    fun eachUnpaidPaymentCountsOnceOnTheSavedAliasAndAPaidOneClearsIt() {
        val session = session()
        val vm = PaymentViewModel(session, storage)
        // Worked run: the first unpaid attempt leaves AL1's counter at 2 and the third at 4.
        // dialogEvent is cleared before each attempt, so the wait sees a fresh dialog.
        for (counter in 2..4) {
            vm.dialogEvent.value = null
            runBlocking { vm.startPaymentFlow() }
            until { vm.dialogEvent.value != null }
            assertNull(session.paymentState!!.token)
            until { vm.aliasManager.getCounter(session.savedPaymentMethod!!.alias).counter == counter }
        }
        val card = session.savedPaymentMethod as SavedCard
        // The masked number keeps the first six and last four digits of the card number.
        assertEquals("411111xxxxxx1111", card.maskedNumber)
        assertEquals(session.transactionId, session.paymentState!!.transactionId)
        assertEquals(R.string.datatrans_sdk_error_message_unpaid, vm.dialogEvent.value!!.messageBody)
        assertNull(vm.transactionEvent.value)

        // Once the server accepts payments, the paid attempt posts transactionEvent and sets the
        // counter back to 1 instead of raising it.
        gateway.server.acceptPayments(true)
        vm.dialogEvent.value = null
        runBlocking { vm.startPaymentFlow() }
        until { vm.transactionEvent.value != null && vm.aliasManager.getCounter(card.alias).counter == 1 }
        assertNull(vm.dialogEvent.value)
    }

    @Test
    fun gatewayFaultsBecomeEvents() {
        // For this card number the test expects a web process event whose URL is under the
        // server's /3ds/ path.
        val secure = PaymentViewModel(session("4000000000003220"), storage)
        runBlocking { secure.startPaymentFlow() }
        until { secure.webProcessEvent.value != null }
        assertTrue(secure.webProcessEvent.value!!.url.startsWith(gateway.server.url() + "/3ds/"))

        // tokenRequest is a var, so it is replaced after construction; with merchant id 42 the
        // test expects authErrorEvent rather than a dialog.
        val foreign = PaymentViewModel(session(null, SavedPaymentMethod(VISA, "AL1")).apply {
            tokenRequest = TokenRequest(0, 1050, "CHF", "ref-7", null, null, "", merchantId = "42")
        }, storage)
        runBlocking { foreign.startPaymentFlow() }
        until { foreign.authErrorEvent.value != null }

        // gatewayUrl is global; with this address the test expects the connection-retry dialog,
        // and its okAction then cancels the flow.
        AppServices.gatewayUrl = "http://localhost:1"
        val vm = PaymentViewModel(session(null, SavedPaymentMethod(VISA, "AL1")), storage)
        runBlocking { vm.startPaymentFlow() }
        until { vm.dialogEvent.value?.messageBody == R.string.datatrans_sdk_error_message_connection_retry }
        vm.dialogEvent.value!!.okAction()
        until { vm.cancelEvent.value != null }
    }

    @Test
    fun retryDialogRepeatsTheStepOrCancels() {
        val session = session(null, SavedPaymentMethod(VISA, "AL1"))
        val vm = PaymentViewModel(session, storage)
        // okAction reruns the step named "missing"; it fails again and posts another dialog, which
        // the wait sees because dialogEvent was cleared first.
        vm.onRetryRequested(RetryAction("missing", PaymentResultHandler(vm.paymentProcessor, "missing")))
        until { vm.dialogEvent.value != null }
        val dialog = vm.dialogEvent.value!!
        assertEquals(R.string.datatrans_sdk_error_message_retry, dialog.messageBody)
        vm.dialogEvent.value = null
        dialog.okAction()
        until { vm.dialogEvent.value != null }
        // secondaryAction comes from the first dialog, captured before the rerun, and calling it
        // cancels the flow.
        dialog.secondaryAction!!()
        until { vm.cancelEvent.value != null }
    }

    /** Whether DccResultHandler shows DCC (posts cancelEvent) for a saved alias. */
    private fun shows(mode: DCCShowMode, counter: Int = 1, daysAgo: Int = 0, type: DccType = DccType.SAVED_PAYMENT,
                      result: ConversionResult = ConversionResult("tx", "USD", 1225, "1.1275", "3.5")): Boolean {
        // shows() stores AL1's counter with a date daysAgo days back, formatted by the alias
        // manager's own formatter, then passes the result straight to DccResultHandler.
        val vm = PaymentViewModel(session(null, SavedPaymentMethod(VISA, "AL1")), storage)
        vm.aliasManager.showMode = mode
        val date = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -daysAgo) }.time
        vm.aliasManager.setCounter("AL1", DateCounter(vm.aliasManager.dateFormatter.format(date)).also { it.counter = counter })
        DccResultHandler(vm)(result, type)
        // Waiting for loading to end means the handler has finished before cancelEvent is read.
        until { vm.loadingState.value == false }
        return vm.cancelEvent.value != null
    }

    @Test
    fun dccShowDecision() {
        // Cases: ALWAYS shows and NEVER hides. SMART shows at counter 3 and 5 but not at 4 with
        // today's date, yet shows at 4 when the date is 31 days old. CARD_HIDDEN_MODE shows even
        // with NEVER, and a conversion without an amount hides even with ALWAYS.
        assertTrue(shows(DCCShowMode.ALWAYS))
        assertFalse(shows(DCCShowMode.NEVER))
        assertTrue(shows(DCCShowMode.SMART, counter = 3))
        assertTrue(shows(DCCShowMode.SMART, counter = 5))
        assertFalse(shows(DCCShowMode.SMART, counter = 4))
        assertTrue(shows(DCCShowMode.SMART, counter = 4, daysAgo = 31))
        assertTrue(shows(DCCShowMode.NEVER, type = DccType.CARD_HIDDEN_MODE))
        assertFalse(shows(DCCShowMode.ALWAYS, result = ConversionResult("tx", "USD", null, "1.1", "3.5")))
    }
}
