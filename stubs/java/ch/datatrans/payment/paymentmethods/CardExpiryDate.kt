// Stand-in for the Datatrans payment SDK's CardExpiryDate (the SDK is not served).
package ch.datatrans.payment.paymentmethods

import java.io.Serializable

data class CardExpiryDate(val month: Int, val year: Int) : Serializable
