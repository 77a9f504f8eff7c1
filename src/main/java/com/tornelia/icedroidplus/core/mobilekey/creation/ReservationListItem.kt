/*
 * Holds one reservation row's views and fills them in bind. Clicking the row calls the shared
 * onClick listener, which can get back to this holder through view.tag. The amenities banner
 * instead passes its bound reservation to onKeyAddonsClick. The stay text runs from check-in to
 * check-out in the reservation's hotel time zone.
 */
package com.tornelia.icedroidplus.core.mobilekey.creation

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tornelia.android.widget.TextViewPlus
import com.tornelia.icedroidplus.core.R
import com.tornelia.icedroidplus.core.mobilekey.persistence.Reservation
import com.tornelia.icedroidplus.core.mobilekey.util.parseHotelTimeZone
import com.tornelia.icedroidplus.core.mobilekey.util.printPeriodStringTo

/**
 * One reservation row: guest, room and stay; its amenities banner opens the add-ons.
 */
class ReservationListItem(
    view: View,
    private val context: Context,
    onClick: View.OnClickListener,
    private val onKeyAddonsClick: (Reservation) -> Unit
) : RecyclerView.ViewHolder(view) {
    private val guestName: TextViewPlus = view.findViewById(R.id.guestName)
    private val roomNumber: TextViewPlus = view.findViewById(R.id.roomNumber)
    private val stayTime: TextViewPlus = view.findViewById(R.id.stayTime)
    private val amenitiesBanner: View = view.findViewById(R.id.amenitiesBanner)

    init {
        // The tag is set once per inflated row, since the holder stays paired with its view while
        // being rebound to other positions.
        view.tag = this
        view.setOnClickListener(onClick)
    }

    /** isSingleReservation tells that this is the guest's only reservation; the row looks the same. */
    fun bind(reservation: Reservation, isShowAmenities: Boolean, isSingleReservation: Boolean) {
        guestName.text = reservation.fullGuestName
        // A null room number shows as empty text, which also clears what a recycled row showed
        // before.
        roomNumber.text = reservation.roomNumber.orEmpty()
        stayTime.text = reservation.checkInTime.printPeriodStringTo(reservation.checkOutTime, context, reservation.parseHotelTimeZone())
        // GONE rather than INVISIBLE, so the row closes up when the banner is hidden.
        amenitiesBanner.visibility = if (isShowAmenities) View.VISIBLE else View.GONE
        // The listener is replaced on every bind, so a recycled row's banner opens the reservation
        // bound now, not an earlier one.
        amenitiesBanner.setOnClickListener { onKeyAddonsClick(reservation) }
    }
}
