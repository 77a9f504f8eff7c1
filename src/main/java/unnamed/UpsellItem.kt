/*
 * Holds one upsell line's display fields, all kept as plain strings.
 */
package unnamed

data class UpsellItem(
    val name: String,
    val qty: String,
    val total: String,
    val description: String,
    val image: String,
    val status: String
)
