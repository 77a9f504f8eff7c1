/*
 * Holds one transaction's DCC currency, amount, rate, markup and status, updated in place by
 * applyResult from a ConversionResult.
 */
package creditcard

import java.io.Serializable

import response.ConversionResult

data class CreditCardDCCModel(
    var transactionId: String,
    var dccCurrency: String,
    var dccAmount: Long,
    var dccRate: String,
    var dccMarkupPercentage: String,
    var dccStatus: DccStatus,
    var isNewRequest: Boolean
) : Serializable{

    /**
     * Starts empty: blank strings, amount -1, status NOT_NEEDED, no new request.
     */
    constructor() : this(
        transactionId = "",
        dccCurrency = "",
        dccAmount = -1,
        dccRate = "",
        dccMarkupPercentage = "",
        dccStatus = DccStatus.NOT_NEEDED,
        isNewRequest = false
    )

    /**
     * Set the DCC result with null safety.
     *
     * @param result The Result object.
     */
    fun applyResult(result: ConversionResult) {

        val currency = result.currency
        val amount = result.amount
        val rate = result.rate
        val markupPercentage = result.markupPercentage

        // Needs all four values; if any is null, only the status becomes NOT_NEEDED and the
        // earlier fields, including isNewRequest, stay as they were.
        if (currency != null &&
            amount != null &&
            rate != null &&
            markupPercentage != null) {
            transactionId = result.transactionId
            dccCurrency = currency
            dccAmount = amount
            dccRate = rate
            dccMarkupPercentage = markupPercentage
            dccStatus = DccStatus.NEEDED
            // Nothing in this class sets it back to false.
            isNewRequest = true
        }
        else
            dccStatus = DccStatus.NOT_NEEDED

    }
}
