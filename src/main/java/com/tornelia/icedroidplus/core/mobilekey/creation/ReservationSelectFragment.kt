/*
 * Data comes from two view models: ReservationSelectViewModel supplies the reservation list, which
 * is split among the sections by state, and UpsellAmenitiesListViewModel tells whether the banners
 * show. Each update refreshes the whole adapter. A selection saves the id in IceCache, then goes
 * through the activity-scoped MobileKeyFlowActivityViewModel shared with the host. The host
 * activity must implement OnAddonClickListener.
 */
package com.tornelia.icedroidplus.core.mobilekey.creation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.keypr.mobilesdk.digitalkey.api.KeyprReservationState
import com.keypr.mobilesdk.digitalkey.api.KeyprReservationState.*
import com.tornelia.icedroidplus.core.R
import com.tornelia.icedroidplus.core.application.IceApp
import com.tornelia.icedroidplus.core.constants.Keys
import com.tornelia.icedroidplus.core.global.utility.IceCache
import com.tornelia.icedroidplus.core.mobilekey.MobileKeyFlowActivityViewModel
import com.tornelia.icedroidplus.core.mobilekey.persistence.Reservation
import com.tornelia.icedroidplus.core.utility.IceDescriptions
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

/**
 * The guest's reservations in three sections (now, upcoming, past). A row opens its request
 * history and becomes the stay that links are filled from (CustomLinkMovementMethod); its
 * amenities banner, shown on stays not over while the store has amenities, goes to the host
 * activity's OnAddonClickListener.
 */
class ReservationSelectFragment : Fragment() {

    interface OnAddonClickListener {
        fun onAddonClick(reservationId: String)
    }

    /**
     * Scoped to the activity, so this is the host's instance and viewRequests reaches the flow
     * that shows screens.
     */
    private val flowViewModel by lazy { ViewModelProvider(requireActivity())[MobileKeyFlowActivityViewModel::class.java] }

    /**
     * Scoped to this fragment; the factory wires in the persister and logger from IceApp's glue.
     * Being lazy, it is built on first use, when the fragment is attached and requireActivity
     * works.
     */
    private val reservationsViewModel: ReservationSelectViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val glue = IceApp.get(requireActivity().application).iceKeyprGlue
                return ReservationSelectViewModel(requireActivity().application, glue.mobileKeyStatePersister, glue.logger) as T
            }
        })[ReservationSelectViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.reservation_select_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.reservationListTitle).text = IceDescriptions.get("mobileKey", "reservationListTitle")
        val adapter = SectionedRecyclerViewAdapter()
        // The adapter position counts every section's header and rows, and getPositionInSection
        // turns it into an index within the clicked section. With a header and two rows in Now
        // (positions 0 to 2), the first Upcoming row at position 4 is index 0. The id is saved
        // before viewRequests so later reads of PARAM_RESERVATION_ID see this stay.
        val onSelected = { section: ReservationsSection, position: Int ->
            val reservation = section.getReservationByPosition(adapter.getPositionInSection(position))
            IceCache.put(requireContext(), Keys.PARAM_RESERVATION_ID, reservation.id)
            flowViewModel.viewRequests(reservation)
        }
        // If the host activity does not implement OnAddonClickListener, this cast throws
        // ClassCastException.
        val onAddonClickListener = requireActivity() as OnAddonClickListener
        // Each state belongs to one section; a reservation whose state is in none of these sets
        // appears in no section.
        val sections = listOf(
            StateSection("reservationListSectionTitleNow", setOf(CHECKED_IN), onSelected, onAddonClickListener),
            StateSection("reservationListSectionTitleUpcoming", setOf(RESERVED, PRE_CHECKED_IN, PENDING), onSelected, onAddonClickListener),
            StateSection("reservationListSectionTitlePast", setOf(CHECKED_OUT, ARCHIVED, CANCELED), onSelected, onAddonClickListener)
        )
        sections.forEach { adapter.addSection(it) }
        view.findViewById<RecyclerView>(R.id.reservationsRecyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }

        // Fragment-scoped, so it lives as long as this screen.
        val amenitiesViewModel = ViewModelProvider(this)[UpsellAmenitiesListViewModel::class.java]
        amenitiesViewModel.isShowAmenities.observe(viewLifecycleOwner) { show ->
            // a past stay takes no add-ons
            sections.dropLast(1).forEach { it.showAmenities(show) }
            // The flag changes rows in two sections at once, so every row is redrawn.
            adapter.notifyDataSetChanged()
        }
        // Started on each view creation; the banners follow isShowAmenities whenever it reports.
        amenitiesViewModel.fetchUpsellAmenities(requireContext())

        reservationsViewModel.observeReservationsList().observe(viewLifecycleOwner) { reservations ->
            sections.forEach {
                // True only when the guest has exactly one reservation in total, whatever its
                // section.
                it.checkIsSinglereservationOnly(reservations.size == 1)
                // Each section keeps only the reservations whose state is in its own set.
                it.updateData(reservations.filter { reservation -> reservation.state in it.states })
            }
            adapter.notifyDataSetChanged()
        }
    }

    private class StateSection(
        private val titleKey: String,
        val states: Set<KeyprReservationState>,
        onReservationSelected: (ReservationsSection, Int) -> Unit,
        onAddonClickListener: OnAddonClickListener
    ) : ReservationsSection(onReservationSelected, onAddonClickListener) {

        /**
         * Earliest check-in first; sortedBy is stable, so equal times keep their incoming order.
         */
        override fun sortData(data: List<Reservation>): List<Reservation> =
            data.sortedBy { it.checkInTime }

        override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?) {
            // The header text is looked up in IceDescriptions under mobileKey with the section's
            // own key.
            holder?.itemView?.findViewById<TextView>(R.id.sectionTitle)?.text = IceDescriptions.get("mobileKey", titleKey)
        }
    }
}
