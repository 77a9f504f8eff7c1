/*
 * Writes a token request into an XML element when called as a function: refno first, then payload
 * fields for Google Pay or Samsung Pay, then refno2, refno3 and extras. Other payment method types
 * get no payload fields.
 */
package app.payment.element

import model.TokenRequest
import ch.datatrans.payment.paymentmethods.PaymentMethodType

class PaymentElementWriter(
    private val transaction: TokenRequest,
    private val paymentMethodType: PaymentMethodType,
    private val payload: String,
    private val extras: Map<String, String?>
) : (XmlElement) -> Unit {

    override fun invoke(element: XmlElement) {

        element.element( "refno", transaction.refno )

        when( paymentMethodType ){

            // Any "]]>" in the payload is split across two CDATA sections so the wrapper cannot
            // end early, e.g. "a]]>b" becomes "<![CDATA[a]]]]><![CDATA[>b]]>".
            PaymentMethodType.GOOGLE_PAY -> {

                // The Google Pay token is passed through unescaped
                element.element( "googlePayData", "<![CDATA[${payload.replace( "]]>", "]]]]><![CDATA[>" )}]]>" )

                element.valueElement( "amount", null, transaction.amount.toString() )

                element.element( "currency", transaction.currency )

            }
            PaymentMethodType.SAMSUNG_PAY -> {

                // Written as given, without CDATA wrapping, amount or currency.
                element.element( "samsungPayData", payload )

            }
            else -> {}
        }

        element.xmlRefnos(

            transaction.refno2,

            transaction.refno3

        )

        element.xmlExtras( extras )

    }

}
