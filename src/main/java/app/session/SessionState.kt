/*
 * Carries one payment's fixed inputs: method types, options, the token or alias request, DCC
 * options and custom parameters. It also carries the payment's changing progress: an entered card,
 * a chosen saved method, the payment state and the transaction id. addCard records a saved card as
 * the chosen method and marks it as added.
 */
package app.session

import ch.datatrans.payment.paymentmethods.CardExpiryDate
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SavedCard
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import creditcard.DccOptions
import model.AliasRequest
import model.TokenRequest
import payment.PaymentState

/**
 * One payment as the payment screen runs it: what is paid, with which card or saved alias, and
 * where it stands.
 */
class SessionState(
    private val paymentMethodTypes: List<PaymentMethodType>,
    private val options: Options,
    var tokenRequest: TokenRequest? = null,
    val aliasRequest: AliasRequest? = null,
    var card: Card? = null,
    var savedPaymentMethod: SavedPaymentMethod? = null,
    val dccOptions: DccOptions? = null,
    val hiddenModeOptions: DccOptions? = null,
    val requestOptions: RequestOptions = RequestOptions(emptyMap())
) {
    var paymentState: PaymentState? = null
    var transactionId: String? = null

    /**
     * Set only by addCard and never reset. aliasRequested is false only while a card is entered
     * and this is still false.
     */
    private var cardAdded = false

    /** Without an entered card, or once its alias is added, no alias is requested. */
    val aliasRequested get() = card == null || cardAdded

    fun paymentMethodTypes(): List<PaymentMethodType> = paymentMethodTypes

    fun options() = options

    /**
     * The entered card stays in card; only savedPaymentMethod and the added flag change.
     */
    fun addCard(card: SavedCard) {
        savedPaymentMethod = card
        cardAdded = true
    }

    class Options(private val storageKey: String?) {
        fun storageKey() = storageKey
    }

    class Card(val type: PaymentMethodType, val number: String?, val expiryDate: CardExpiryDate?, val cardholder: String?)

    /**
     * By default an empty map, so a session without extras has no custom parameters.
     */
    class RequestOptions(val customParams: Map<String, String>)
}
