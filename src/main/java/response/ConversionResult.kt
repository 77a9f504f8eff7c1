package response

/**
 * The gateway's DCC answer: the card currency's amount, rate and markup, or only the
 * transaction id when no conversion applies.
 */
class ConversionResult(
    val transactionId: String = "",
    val currency: String? = null,
    val amount: Long? = null,
    val rate: String? = null,
    val markupPercentage: String? = null
)
