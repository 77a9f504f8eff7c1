/*
 * Shows the upsell amenities offered for one reservation, lets the guest choose quantities, and
 * opens a confirmation popup for the chosen items. The companion factory puts the reservation id
 * and an origin tag into the arguments, and onCreate reads them back. onAttach requires the host
 * activity to act as the listener that is later handed to the popup. onViewCreated tracks the
 * latest reservation, starts the amenity fetch with the loader showing, and its observers replace
 * the loader with either the list or the empty state. Adapter callbacks keep the selection list
 * current, and the request button is shown only while that list is non-empty.
 */
package com.tornelia.icedroidplus.core.mobilekey.creation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tornelia.android.widget.ActiveButtonPlus
import com.tornelia.android.widget.TextViewPlus
import com.tornelia.icedroidplus.core.R
import com.tornelia.icedroidplus.core.adapters.UpsellAmenitiesListAdapter
import com.tornelia.icedroidplus.core.application.IceApp
import com.tornelia.icedroidplus.core.fragments.SelectedAmenitiesListPopupFragment
import com.tornelia.icedroidplus.core.mobilekey.persistence.Reservation
import com.tornelia.icedroidplus.core.mobilekey.util.MobileKeyEventHandler
import com.tornelia.icedroidplus.core.mobilekey.util.isCheckOutTimeDueSoon
import com.tornelia.icedroidplus.core.model.StoreIceModel
import com.tornelia.icedroidplus.core.utility.IceDescriptions
import com.tornelia.icedroidplus.core.utility.IceThemeUtils
import com.keypr.android.logger.Logger

class UpsellAmenitiesListFragment: Fragment(), UpsellAmenitiesListAdapter.AdapterCallback {

    private lateinit var viewModel: UpsellAmenitiesListViewModel

    private lateinit var listener: UpsellAmenitiesListFragmentListener
    private lateinit var reservationId: String
    /**
     * Assigned only by the reservations observer in onViewCreated, so the request button handler
     * needs that observer to have fired before the first tap.
     */
    private lateinit var reservation: Reservation //latest reservation data
    private lateinit var from: String
    /**
     * Holds only items with a non-zero quantity, at most one entry per itemId; the adapter
     * callback replaces it with a new list on every change.
     */
    private lateinit var selectedAmenitiesListData: List<UpsellAmenitiesListViewModel.AmenityQuantity>
    private lateinit var logger: Logger

    /**
     * Lazy, so the context is read on first use, after the fragment is attached.
     */
    private val theme: IceThemeUtils by lazy { IceThemeUtils(context) }
    val mStoreIceModel = StoreIceModel()

    /**
     * Built on first access with a factory that takes the application, the mobile key state
     * persister and the logger from the IceApp glue, and scoped to this fragment.
     */
    private val viewReservationModel: ReservationSelectViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ReservationSelectViewModel(requireActivity().application,
                IceApp.get(requireActivity().application).iceKeyprGlue.mobileKeyStatePersister,
                IceApp.get(requireActivity().application).iceKeyprGlue.logger
            ) as T
        })[ReservationSelectViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.upsell_amenities_list_layout, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectedAmenitiesListData = emptyList()
        // Creation must go through createForReservationWithId; without the id argument this
        // throws.
        reservationId = arguments?.getString(ARGS_RESERVATION_ID)!!
        // The origin was stored with putString, and reading it as a Serializable and calling
        // toString gives back the same text.
        from = requireArguments().getSerializable(FROM).toString()
        logger = IceApp.get(requireContext()).iceKeyprGlue.logger
    }

    private fun setIceDescriptions(){
        requireView().findViewById<TextViewPlus>(R.id.titleView).text = IceDescriptions.get("preArrivalUpsell", "amenitiesListHeaderTitle")
        requireView().findViewById<TextViewPlus>(R.id.titleDescription).text = IceDescriptions.get("preArrivalUpsell", "amenitiesListHeaderDescription")
        requireView().findViewById<TextViewPlus>(R.id.noAmenitiesTitle).text = IceDescriptions.get("preArrivalUpsell", "noAmenitiesMessageTitle")
        requireView().findViewById<ActiveButtonPlus>(R.id.requestButton).text = IceDescriptions.get("preArrivalUpsell", "requestButtonTitle")
        requireView().findViewById<ActiveButtonPlus>(R.id.requestButton).background = theme.rectRoundCornerActiveColor(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Scoped to this fragment, so the amenities and error streams observed below belong to
        // this screen.
        viewModel = ViewModelProvider(this).get(UpsellAmenitiesListViewModel::class.java)

        super.onViewCreated(view, savedInstanceState)

        viewReservationModel.observeReservationsList().observe(this.viewLifecycleOwner) { reservationList ->
            reservation = reservationList.find { it.id == reservationId }!!
        }

        setIceDescriptions()
        // The title and its description follow the same rule: both are hidden when the origin is
        // "singleReservation" and shown for any other value.
        requireView().findViewById<TextViewPlus>(R.id.titleView).visibility = if(from == "singleReservation") View.GONE else View.VISIBLE
        requireView().findViewById<TextViewPlus>(R.id.titleDescription).visibility = if(from != "singleReservation") View.VISIBLE else View.GONE

        getAmenitiesList()

        requireView().findViewById<ActiveButtonPlus>(R.id.requestButton).setOnClickListener {

            val icePreArrivalUpsell = "preArrivalUpsell"
            // The checks run in order: a missing room number stops the request first, then a
            // checkout that is due soon, and only then does the popup open.
            if (reservation.roomNumber.isNullOrEmpty()) {

                showDialogAlert(
                    requireContext(),
                    IceDescriptions.get(icePreArrivalUpsell, "roomNotFoundAlertTitle"),
                    IceDescriptions.get(
                        icePreArrivalUpsell,
                        "roomNotFoundAlertDescription"
                    ),
                    IceDescriptions.get(icePreArrivalUpsell, "roomNotFoundAlertButton")
                )

            } else {

                if (isCheckOutTimeDueSoon(reservation.checkOutTime)) {

                    showDialogAlert(
                        requireContext(),
                        IceDescriptions.get(
                            icePreArrivalUpsell,
                            "addonsServiceUnavailableAlertTitle"
                        ),
                        IceDescriptions.get(
                            icePreArrivalUpsell,
                            "addonsServiceUnavailableAlertDescription"
                        ),
                        IceDescriptions.get(
                            icePreArrivalUpsell,
                            "addonsServiceUnavailableAlertButton"
                        )
                    )

                } else {
                    // Receives the current selection together with the reservation's id, guest
                    // name and room, plus the host listener, which the popup can use to confirm.
                    val confirmationDialog = SelectedAmenitiesListPopupFragment(
                        selectedAmenitiesListData,
                        reservation.id,
                        reservation.fullGuestName,
                        reservation.roomNumber.toString(),
                        listener
                    )
                    confirmationDialog.show(childFragmentManager, "popup")
                }
            }

        }

        // A successful load hides both the loader and the empty state before the list is rebuilt.
        viewModel.amenities.observe(viewLifecycleOwner) { amenities ->
            setAmenityListLoaderStatus(false)
            setNoAmenityStatus(false)
            updateAmenitiesRecyclerView(amenities)
        }

        // On error the request button is hidden as well, so nothing can be requested from an empty
        // screen.
        viewModel.error.observe(viewLifecycleOwner) {
            requireView().findViewById<ActiveButtonPlus>(R.id.requestButton).visibility = View.GONE
            setNoAmenityStatus(true)
            setAmenityListLoaderStatus(false)
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so returning to this screen reports it again.
        activity?.let { MobileKeyEventHandler.getInstance().onAmenitiesListScreen(it) }
    }

    /**
     * The loader is shown before the fetch starts, and one of the two observers hides it again.
     */
    private fun getAmenitiesList(){
        setNoAmenityStatus(false)
        setAmenityListLoaderStatus(true)
        viewModel.fetchUpsellAmenities(requireContext())
    }

    /**
     * Passing true shows the no-amenities view; passing false hides it.
     */
    private fun setNoAmenityStatus(isAvailable: Boolean){
        requireView().findViewById<View>(R.id.noAmenitiesView).visibility = if (isAvailable) { View.VISIBLE } else { View.GONE }
    }

    private fun setAmenityListLoaderStatus(isLoading: Boolean){
        requireView().findViewById<ProgressBar>(R.id.amenityListLoader).visibility = if (isLoading) { View.VISIBLE } else { View.GONE }
    }

    /**
     * Builds a new layout manager and adapter on every emission and passes in the current
     * selection, so choices made earlier stay visible after a reload.
     */
    private fun updateAmenitiesRecyclerView(amenities: List<UpsellAmenitiesListViewModel.Amenity>) {

        requireView().findViewById<RecyclerView>(R.id.amenitiesRecyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())

            val callback = object: UpsellAmenitiesListAdapter.AdapterCallback{
                override fun onUpdateData(
                    itemId: String,
                    quantity: Int,
                    amenityQuantity: UpsellAmenitiesListViewModel.AmenityQuantity
                ) {
                    // For example, with selection [A×2]: ("A", 0) removes A and leaves []; ("B",
                    // 1) finds no match (-1) and appends B; ("A", 3) replaces A's entry in place.
                    val list = selectedAmenitiesListData.toMutableList()
                    val index = list.indexOfFirst { it.itemId == itemId }
                    if (quantity == 0) {
                        if (index != -1) {
                            list.removeAt(index)
                        }
                    } else if (index != -1) {
                        list[index] = amenityQuantity
                    } else {
                        list.add(amenityQuantity)
                    }
                    // The new list is assigned as a whole and then pushed to the adapter, so both
                    // of them see the same selection.
                    selectedAmenitiesListData = list

                    (requireView().findViewById<RecyclerView>(R.id.amenitiesRecyclerView).adapter as? UpsellAmenitiesListAdapter)?.updateAmenitiesList(selectedAmenitiesListData)

                    onCheckButtonVisibility()
                }
            }
            adapter = UpsellAmenitiesListAdapter(
                amenitiesData = amenities,
                selectedAmenitiesListData = selectedAmenitiesListData,
                adapterCallback = callback
            )
        }
    }

    private fun onCheckButtonVisibility(){
        // The button appears when at least one amenity has been picked and is hidden again when
        // the last one goes back to zero.
        requireView().findViewById<ActiveButtonPlus>(R.id.requestButton).visibility = if (selectedAmenitiesListData.isNotEmpty()) View.VISIBLE else View.GONE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast at attach time, so listener is always set before any view code runs.
        if (context !is UpsellAmenitiesListFragmentListener) {
            throw RuntimeException(context.toString() + " must implement UpsellAmenitiesListFragmentListener")
        }
        listener = context
    }

    override fun onUpdateData(
        itemId: String,
        quantity: Int,
        amenityQuantity: UpsellAmenitiesListViewModel.AmenityQuantity
    ) {

    }

    /**
     * Implemented by the host activity and passed on to the confirmation popup together with the
     * reservation id.
     */
    interface UpsellAmenitiesListFragmentListener{
        fun confirmAmenities(reservationId: String)
    }

    companion object{
        const val FRAGMENT_TAG = "AmenitiesListFragment"
        private const val ARGS_RESERVATION_ID = "ARGS_RESERVATION"
        private const val FROM = "FROM"

        /**
         * The origin value "singleReservation" hides the header texts; any other value shows them.
         */
        fun createForReservationWithId(
            reservationId: String,
            from: String,
        ): UpsellAmenitiesListFragment{

            val reservationFragment = UpsellAmenitiesListFragment()
            val bundle = Bundle()
            bundle.putString(ARGS_RESERVATION_ID, reservationId)
            bundle.putString(FROM, from)
            reservationFragment.arguments = bundle
            return reservationFragment
        }
    }

}
