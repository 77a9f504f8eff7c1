/*
 * Builds the loading message for a payment method from the type's enum name, formatted into a
 * string resource.
 */
package core

import ch.datatrans.payment.R
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import display.FormattedText
import display.LocalizableText

object PaymentMethodTexts {

    /** The message shown while the payment method's view is prepared. */
    fun textFor(type: PaymentMethodType): LocalizableText =
        FormattedText(
            R.string.datatrans_sdk_payment_method_loading,
            type.name.replace('_', ' ').lowercase().replaceFirstChar { it.titlecase() }
        )
}
