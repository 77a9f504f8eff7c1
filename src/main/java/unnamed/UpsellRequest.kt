/*
 * Groups the upsell items requested for one room and reservation.
 */
package unnamed

data class UpsellRequest(
    val room: String,
    val reservationId: String,
    val items: List<UpsellItem>,
)
