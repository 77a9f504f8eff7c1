/*
 * write() fills a "payment" element through PaymentElementWriter and compares the resulting XML.
 * The extra parameter with a null value is left out while lang is written. The order is always
 * refno, then the payload, then amount and currency where they appear, then refno2 and the extra
 * parameters.
 */
package app.payment.element

import ch.datatrans.payment.paymentmethods.PaymentMethodType
import model.TokenRequest
import org.junit.Assert.assertEquals
import org.junit.Test

class PaymentElementWriterTest {

    private val request = TokenRequest(0, 1050, "CHF", "ref-1", null, null, "", refno2 = "r2")

    private fun write(type: PaymentMethodType, payload: String) =
        XmlElement("payment").also { PaymentElementWriter(request, type, payload, mapOf("lang" to "de", "none" to null))(it) }.toString()

    @Test
    fun googlePayTokenKeepsItsCdataEnd() {
        assertEquals(
            "<payment><refno>ref-1</refno><googlePayData><![CDATA[a]]]]><![CDATA[>b]]></googlePayData>" +
                "<amount>1050</amount><currency>CHF</currency><refno2>r2</refno2><lang>de</lang></payment>",
            write(PaymentMethodType.GOOGLE_PAY, "a]]>b")
        )
    }

    @Test
    fun samsungPayGetsOnlyItsPayload() {
        assertEquals(
            "<payment><refno>ref-1</refno><samsungPayData>s</samsungPayData><refno2>r2</refno2><lang>de</lang></payment>",
            write(PaymentMethodType.SAMSUNG_PAY, "s")
        )
        assertEquals("<payment><refno>ref-1</refno><refno2>r2</refno2><lang>de</lang></payment>", write(PaymentMethodType.VISA, "v"))
    }
}
