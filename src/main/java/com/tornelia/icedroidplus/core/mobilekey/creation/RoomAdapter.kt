/*
 * Lists upsell requests grouped by room, one row per request, each with a room label, an optional
 * selection link and a nested list of the requested items. Each row finds its reservation by
 * comparing the reservation id with its dashes removed against the request's reservationId. The
 * link shows only on the "Active" tab, when from is empty and the request's room matches the
 * reservation's room number. A tap on the link first checks for a missing room number, then for a
 * checkout that is due soon, and only then tells the listener about the reservation id.
 */
package com.tornelia.icedroidplus.core.mobilekey.creation

import android.text.Spanned
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tornelia.icedroidplus.core.R
import com.tornelia.icedroidplus.core.mobilekey.persistence.Reservation
import com.tornelia.icedroidplus.core.mobilekey.util.isCheckOutTimeDueSoon
import com.tornelia.icedroidplus.core.mobilekey.util.removeDashesFromUUID
import com.tornelia.icedroidplus.core.utility.IceDescriptions
import com.tornelia.icedroidplus.core.utility.IceThemeUtils
import unnamed.UpsellRequest
import unnamed.UpsellRequestsAdapter

class RoomAdapter(
    private val rooms: List<UpsellRequest>,
    private val theme: IceThemeUtils,
    private val tabName: String,
    private val reservations: List<Reservation>,
    private val listener: UpsellRequestDetailsViewFragment.UpsellRequestDetailsViewFragmentListener,
    private val from: String,
) : RecyclerView.Adapter<RoomAdapter.RoomViewHolder>() {


    /**
     * Appends a "▶" to the title and colors the text from the first case-insensitive match of the
     * selection label through to the end. For the title "Add extras: Choose now" and the label
     * "choose now", the span runs from index 12 to the end, which includes the arrow.
     */
    private fun initUpsellSelectionText(holder: RoomViewHolder){
        holder.upsellSelection.visibility = View.VISIBLE
        val upsellLinkString = IceDescriptions.get("preArrivalUpsell",
            "upsellSelectionTitleLabel") + "\u25B6"
        val spannableString = SpannableString(upsellLinkString)
        val itemStart = upsellLinkString.indexOf(IceDescriptions.get("preArrivalUpsell",
            "upsellSelectionLabel"), 0, true)
        // Highlight from the selection label to the end of the text
        if (itemStart >= 0 && itemStart < spannableString.length) {
            spannableString.setSpan(ForegroundColorSpan(theme.activeTextColor),
                itemStart,
                spannableString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        holder.upsellSelection.text = spannableString
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoomViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_room, parent, false)
        return RoomViewHolder(view)
    }

    override fun onBindViewHolder(holder: RoomViewHolder, position: Int) {
        val room = rooms[position]
        // This is null when no reservation matches, which hides the link, because null never
        // equals a room, and turns taps into no-ops.
        val reservation = reservations.firstOrNull{it.id.removeDashesFromUUID() == room.reservationId}
        room?.let{
            holder.roomTextView.text = "${IceDescriptions.get("preArrivalUpsell", "roomNumberLabel")}: ${it.room}"
            val requestRoom = it.room
            val roomNumber = reservation?.roomNumber
            // The check runs at bind time, so a tap uses the value from the last bind and not the
            // current time.
            val isTimeDueSoon = isCheckOutTimeDueSoon(reservation?.checkOutTime)
            if(tabName == "Active" && from.isEmpty() &&
                requestRoom == roomNumber){
                initUpsellSelectionText(holder)
            } else {
                // Recycled holders may still show the link from an earlier row, so it has to be
                // hidden explicitly.
                holder.upsellSelection.visibility = View.GONE

            }

            // The listener is attached even when the link is hidden, and a missing room number
            // takes priority over the checkout-time alert.
            holder.upsellSelection.setOnClickListener{
                reservation?.let { reservation ->
                    if (reservation.roomNumber.isNullOrEmpty()) {
                        showDialogAlert(holder.itemView.context,
                            IceDescriptions.get("preArrivalUpsell", "roomNotFoundAlertTitle"),
                            IceDescriptions.get("preArrivalUpsell", "roomNotFoundAlertDescription"),
                            IceDescriptions.get("preArrivalUpsell", "roomNotFoundAlertButton"))
                    }else if(isTimeDueSoon){
                        showDialogAlert(holder.itemView.context,
                            IceDescriptions.get("preArrivalUpsell", "addonsServiceUnavailableAlertTitle"),
                            IceDescriptions.get("preArrivalUpsell", "addonsServiceUnavailableAlertDescription"),
                            IceDescriptions.get("preArrivalUpsell", "addonsServiceUnavailableAlertButton"))
                    }
                    else{
                        listener.upsellSelectionSelected(reservation.id)
                    }
                }
            }
        }

        // Each bind installs a new layout manager and nested adapter, which replace those of any
        // previously bound room.
        holder.itemsRecyclerView.layoutManager = LinearLayoutManager(holder.itemView.context)
        room?.let {
            // The nested adapter receives the tab name and the matched reservation, which may be
            // null.
            holder.itemsRecyclerView.adapter = UpsellRequestsAdapter(it.items, tabName, reservation)
        }
    }

    override fun getItemCount(): Int = rooms.size

    /**
     * Each view is looked up once when the holder is created and then reused for every row it
     * binds.
     */
    inner class RoomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val roomTextView: TextView = itemView.findViewById(R.id.roomTextView)
        val upsellSelection: TextView = itemView.findViewById(R.id.upsellSelection)
        val itemsRecyclerView: RecyclerView = itemView.findViewById(R.id.itemsRecyclerView)
    }
}
