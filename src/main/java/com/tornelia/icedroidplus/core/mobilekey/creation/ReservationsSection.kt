/*
 * Supplies one section of a sectioned RecyclerView adapter that lists reservations; subclasses
 * choose the sort order and bind the header. Callers push data through updateData, which sorts it
 * and shows the header only for a non-empty list. The adapter then reads the count, inflates and
 * themes each item view, and binds a ReservationListItem per position. The amenities and
 * single-reservation flags are read only when a row is bound, so they must be set before the
 * adapter is refreshed.
 */
package com.tornelia.icedroidplus.core.mobilekey.creation

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.tornelia.android.widget.TextViewPlus
import com.tornelia.icedroidplus.core.R
import com.tornelia.icedroidplus.core.mobilekey.persistence.Reservation
import com.tornelia.icedroidplus.core.utility.IceDescriptions
import com.tornelia.icedroidplus.core.utility.IceThemeUtils
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

abstract class ReservationsSection(private val onReservationSelected: (reservationsSection: ReservationsSection, position: Int) -> Unit,
                                   private val onAddonClickListener: ReservationSelectFragment.OnAddonClickListener) : Section(SectionParameters.builder().itemViewWillBeProvided().headerResourceId(R.layout.view_reservations_list_section_header).build()) {

    private var isShowAmenities = false
    private var isSingleReservation = false
    abstract fun sortData(data: List<Reservation>): List<Reservation>

    /**
     * Holds the list after sortData has run; every position passed to onBindItemViewHolder and
     * getReservationByPosition indexes into this sorted order.
     */
    private var reservationList: List<Reservation> = emptyList()
        private set

    init {
        // Starts without a header; updateData turns it on once a non-empty list arrives.
        setHasHeader(false)
    }

    override fun getContentItemsTotal(): Int = reservationList.size

    /**
     * Theming happens once when the view is inflated, not on each bind, so recycled views keep
     * these colors and the banner title.
     */
    override fun getItemView(parent: ViewGroup?): View =
        LayoutInflater.from(parent?.context).inflate(R.layout.item_reservation, parent, false).apply {
            val theme = IceThemeUtils(context)
            val bg = ContextCompat.getDrawable(context, R.drawable.round_bg) as GradientDrawable
            bg.setColor(theme.veryLightActiveBgColor)

            findViewById<ImageView>(R.id.hotelImage).background = bg
            findViewById<ImageView>(R.id.hotelImage).imageTintList = ColorStateList.valueOf(theme.activeTextColor)
            findViewById<TextViewPlus>(R.id.stayTime).setTextColor(theme.mediumContentBgFontColor)
            findViewById<TextView>(R.id.amenitiesBannerButtonTitle).text = IceDescriptions.get("preArrivalUpsell", "amenitiesBannerButtonTitle")
        }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        val context = view.context
        val onClickListener = View.OnClickListener {
            // The view holder is stored as the item view's tag
            val holder = view.tag as RecyclerView.ViewHolder
            // adapterPosition is the position in the whole adapter, so it can differ from the
            // index in reservationList; the callback also receives this section.
            onReservationSelected(this, holder.adapterPosition)
        }
        // Only the reservation id is forwarded to the add-on listener.
        val onKeyAddonsClickListener: (reservation: Reservation) -> Unit = { reservation ->
            onAddonClickListener.onAddonClick(reservation.id)
        }
        return ReservationListItem(view, context, onClickListener, onKeyAddonsClickListener)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ReservationListItem)?.bind(reservationList[position], isShowAmenities, isSingleReservation)
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        val viewHolder = ReservationsListSectionHeader(view)
        val theme = IceThemeUtils(view.context)
        viewHolder.itemView.findViewById<View>(R.id.pastSectionSeparator).setBackgroundColor(theme.separatorBgColor)

        return viewHolder
    }

    abstract override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?)

    /**
     * Replaces the list but does not notify the adapter, so the caller must trigger a refresh for
     * the change to appear.
     */
    fun updateData(data: List<Reservation>) {
        setHasHeader(data.isNotEmpty())
        this.reservationList = sortData(data)
    }

    fun showAmenities(shouldShow: Boolean) {
        isShowAmenities = shouldShow
    }

    /**
     * Only stores the flag; rows that are already bound keep the old value until they are bound
     * again.
     */
    fun checkIsSinglereservationOnly(isSingle: Boolean) {
        isSingleReservation = isSingle
    }

    /**
     * Uses the sorted order and throws IndexOutOfBoundsException for a position outside the list.
     */
    fun getReservationByPosition(position: Int) = reservationList[position]
}
