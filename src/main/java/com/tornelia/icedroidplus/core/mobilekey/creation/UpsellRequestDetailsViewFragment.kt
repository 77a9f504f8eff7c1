/*
 * Shows a guest's upsell requests split into an Active tab and a Past tab, and lets the guest
 * contact customer service or start a new upsell selection. onCreate reads the reservation id and
 * the from value from the arguments, and onAttach takes the host activity as the listener.
 * onViewCreated builds the tabs and then observes the reservation list. processReservations sorts
 * reservation ids into current, upcoming and past lists, and fetchUpsellRequests sends one of
 * those lists to UpsellAmenitiesListViewModel. That model's upsellRequest LiveData drives the
 * list, the empty state and the visibility of the action labels, using whichever tab is selected
 * when results arrive.
 */
package com.tornelia.icedroidplus.core.mobilekey.creation

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.tornelia.android.widget.TextViewPlus
import com.tornelia.icedroidplus.core.R
import com.tornelia.icedroidplus.core.application.IceApp
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager
import com.tornelia.icedroidplus.core.mobilekey.persistence.Reservation
import com.tornelia.icedroidplus.core.mobilekey.util.isCheckOutTimeDueSoon
import com.tornelia.icedroidplus.core.utility.IceDescriptions
import com.tornelia.icedroidplus.core.utility.IceThemeUtils
import com.keypr.mobilesdk.digitalkey.api.KeyprReservationState

class UpsellRequestDetailsViewFragment : Fragment() {

    private lateinit var tabLayout: TabLayout
    private lateinit var recyclerView: RecyclerView
    /**
     * Supplies the upsell requests for a list of reservation ids; assigned in onViewCreated before
     * any tab click can call fetchUpsellRequests.
     */
    private lateinit var viewAmenitiesModel: UpsellAmenitiesListViewModel
    /**
     * Replaced with a new adapter on every non-empty emission of upsell requests.
     */
    private lateinit var roomAdapter: RoomAdapter
    private lateinit var progressBar: ProgressBar
    /**
     * Lazy because requireContext only works once the fragment is attached.
     */
    private val theme by lazy { IceThemeUtils(requireContext()) }
    /**
     * Replaced with a copy on each reservation emission and handed to every new RoomAdapter.
     */
    private var reservations = mutableListOf<Reservation>()
    /**
     * These three id lists are cleared and refilled by processReservations and read by
     * fetchUpsellRequests; an id is in at most one of them, and some reservations land in none.
     */
    private var currentReservationIds = mutableListOf<String>()
    private var upcomingReservationIds = mutableListOf<String>()
    private var pastReservationIds = mutableListOf<String>()
    /**
     * The reservation whose id matches reservationId; null until the list arrives or if no match
     * exists.
     */
    private var reservation: Reservation? = null
    /**
     * Both lateinit values are set in onCreate from the arguments, so they are ready before any
     * observer reads them.
     */
    private lateinit var reservationId: String
    private lateinit var from: String
    private lateinit var listener: UpsellRequestDetailsViewFragmentListener

    /**
     * A custom factory is needed because ReservationSelectViewModel takes the application, the
     * persister and the logger; the unchecked cast holds because only that class is ever
     * requested.
     */
    private val viewModel: ReservationSelectViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val application = requireActivity().application
                val mobileKeyStatePersister = IceApp.get(application).iceKeyprGlue.mobileKeyStatePersister
                val logger = IceApp.get(application).iceKeyprGlue.logger
                return ReservationSelectViewModel(application,
                    mobileKeyStatePersister,
                    logger) as T
            }
        }).get(ReservationSelectViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.upsell_request_details_view_layout, container, false)
    }

    /**
     * Carries the API 26 requirement of processReservations, which it calls from the reservation
     * observer.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set Ice Descriptions
        setIceDescriptions()

        initCancleRequestText()

        // The default provider works here because this model is built with no constructor
        // arguments.
        viewAmenitiesModel = ViewModelProvider(this).get(UpsellAmenitiesListViewModel::class.java)

        recyclerView = requireView().findViewById(R.id.requestsRecyclerView)

        val upsellSelectionText =
            requireView().findViewById<TextViewPlus>(R.id.upsellSelectionText)
        val cancleRequest = requireView().findViewById<TextViewPlus>(R.id.cancleRequest)
        tabLayout = requireView().findViewById(R.id.tabLayout)
        progressBar = requireView().findViewById(R.id.progressBar)
        val disclaimerText: TextViewPlus = requireView().findViewById(R.id.disclaimerText)
        disclaimerText.text = IceDescriptions.get("preArrivalUpsell", "disclaimerLabel")

        // Tabs must exist before the reservation observer runs, because processReservations
        // selects one of them.
        setupTabLayout()
        // Each emission rebuilds the id lists and triggers a new upsell fetch.
        viewModel.observeReservationsList().observe(viewLifecycleOwner) { reservationsList ->
            processReservations(reservationsList)
        }
        initUpsellSelectionBottomText()
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        // This local theme shadows the lazy field and supplies the colours for the empty-state
        // image and the adapter.
        val theme = IceThemeUtils(requireContext())
        // The cast assumes round_bg is a shape drawable; any other drawable type makes it throw.
        val backgroundDrawable =
            ContextCompat.getDrawable(requireContext(), R.drawable.round_bg) as GradientDrawable
        backgroundDrawable.setColor(theme.veryLightActiveBgColor)

        requireView().findViewById<ImageView>(R.id.noRequestImage)
            .background = backgroundDrawable
        requireView().findViewById<ImageView>(R.id.noRequestImage)
            .imageTintList = ColorStateList.valueOf(theme.activeTextColor)
        // Visibility rules per emission: the Past tab hides both action labels; the Active tab
        // shows the cancel label only when requests exist; the list and the empty state are
        // mutually exclusive.
        viewAmenitiesModel.upsellRequest.observe(viewLifecycleOwner) { upsellRequests ->

            if (upsellRequests.isNullOrEmpty()) {
                requireView().findViewById<TextViewPlus>(R.id.disclaimerText).visibility =
                    View.GONE
            } else {
                requireView().findViewById<TextViewPlus>(R.id.disclaimerText).visibility =
                    View.VISIBLE
            }
            progressBar.visibility = View.GONE
            // The status comes from the tab selected when the results arrive, not from the status
            // that was requested.
            val status = if (tabLayout.selectedTabPosition == 0) "Active" else "Past"
            if (status == "Past") {
                cancleRequest.visibility = View.GONE
                upsellSelectionText.visibility = View.GONE
            } else {
                if (upsellRequests.isNullOrEmpty()) cancleRequest.visibility = View.GONE
                else cancleRequest.visibility = View.VISIBLE
                // The selection label is shown when requests exist or the reservation is not
                // CHECKED_OUT, and only if from is empty; a null reservation counts as not checked
                // out. With a non-empty from, the label keeps its current visibility. Example:
                // CHECKED_OUT with no requests hides it.
                if (!upsellRequests.isNullOrEmpty() || reservation?.state != KeyprReservationState.CHECKED_OUT) {
                    if(from.isEmpty())
                    upsellSelectionText.visibility = View.VISIBLE
                } else {
                    upsellSelectionText.visibility = View.GONE
                }
            }
            if (upsellRequests.isNotEmpty()) {
                recyclerView.visibility = View.VISIBLE
                // The adapter receives the full reservation list and the from value so its rows
                // can use both.
                roomAdapter = RoomAdapter(
                    upsellRequests,
                    theme,
                    status,
                    reservations,
                    listener,
                    from,
                )

                recyclerView.adapter = roomAdapter
                requireView().findViewById<View>(R.id.noRequestsView).visibility = View.GONE
            } else {
                // Empty-state texts follow the same Active or Past status as the list.
                requireView().findViewById<TextViewPlus>(R.id.noRequestTitle).text = if (status == "Active") IceDescriptions.get(
                    "preArrivalUpsell",
                    "noActiveRequestsTitle"
                ) else IceDescriptions.get("preArrivalUpsell", "noPastRequestsTitle")
                requireView().findViewById<TextViewPlus>(R.id.noRequestDescription).text = if (status == "Active") IceDescriptions.get(
                    "preArrivalUpsell",
                    "noActiveRequestsDescription"
                ) else IceDescriptions.get("preArrivalUpsell", "noPastRequestsDescription")

                recyclerView.visibility = View.GONE
                requireView().findViewById<View>(R.id.noRequestsView).visibility = View.VISIBLE
            }
        }

        // The number to dial comes from the descriptions, not from the reservation.
        requireView().findViewById<TextViewPlus>(R.id.cancleRequest).setOnClickListener {
            val phoneNumber: String =
                IceDescriptions.get("preArrivalUpsell", "customerServiceMobileNumber")
            openPhoneDialer(phoneNumber)
        }

        // Checks run in order: a missing room number first, then a check-out that is due soon, and
        // only then the listener. A null reservation gives a null room number, so it always hits
        // the first alert.
        requireView().findViewById<TextViewPlus>(R.id.upsellSelectionText).setOnClickListener {
            val isCheckOutTime = isCheckOutTimeDueSoon(reservation?.checkOutTime)
            if (reservation?.roomNumber.isNullOrEmpty()) {
                showDialogAlert(
                    requireContext(),
                    IceDescriptions.get("preArrivalUpsell", "roomNotFoundAlertTitle"),
                    IceDescriptions.get("preArrivalUpsell", "roomNotFoundAlertDescription"),
                    IceDescriptions.get("preArrivalUpsell", "roomNotFoundAlertButton")
                )
            } else if (isCheckOutTime) {
                showDialogAlert(
                    requireContext(),
                    IceDescriptions.get("preArrivalUpsell", "addonsServiceUnavailableAlertTitle"),
                    IceDescriptions.get(
                        "preArrivalUpsell",
                        "addonsServiceUnavailableAlertDescription"
                    ),
                    IceDescriptions.get("preArrivalUpsell", "addonsServiceUnavailableAlertButton")
                )
            } else {
                reservation?.let {
                    listener.upsellSelectionSelected(
                        reservationId = it.id
                    )
                }
            }

        }

    }

    /** initialize the complete upsell selection title text with the arrow sign and color */
    private fun initUpsellSelectionBottomText() {
        // The label text is followed by a right-pointing triangle as the arrow sign.
        val spanString = SpannableString(
            "${
                IceDescriptions.get(
                    "preArrivalUpsell",
                    "upsellSelectionTitleLabel"
                )
            }\u25B6"
        )
        val stringToSearch = IceDescriptions.get("preArrivalUpsell", "upsellSelectionLabel")
        // The match is case-insensitive, and the colour runs from the match to the end, so the
        // arrow is coloured too. Example: "Browse Add-ons" with label "add-ons" gives index 7 and
        // colours 7 to 15, covering "Add-ons" and the arrow.
        val startColorIndex = spanString.indexOf(stringToSearch, 0, ignoreCase = true)
        // indexOf returns -1 when the label is not found, and then the text stays uncoloured.
        if (startColorIndex >= 0 && startColorIndex < spanString.length) {
            spanString.setSpan(
                ForegroundColorSpan(theme.activeTextColor),
                startColorIndex,
                spanString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        requireView().findViewById<TextViewPlus>(R.id.upsellSelectionText).text =
            spanString
    }

    //Mark: Open Phone dialer
    private fun openPhoneDialer(phoneNumber: String) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        val intent = Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse("tel:$phoneNumber")
        }

        // resolveActivity returns null when no installed app handles the intent, and calling
        // startActivity then would throw.
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(intent)
        } else {
            // No app capable of handling ACTION_DIAL, show an error message
            showDialog()
        }
    }

    /**
     * Error alert for a missing dialer; its single button only dismisses it.
     */
    private fun showDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(IceDescriptions.get("preArrivalUpsell", "customerServiceMobileNumberErrorAlertTitle"))
        builder.setMessage(IceDescriptions.get("preArrivalUpsell", "customerServiceMobileNumberErrorAlertDescription"))

        builder.setPositiveButton(IceDescriptions.get("preArrivalUpsell", "customerServiceMobileNumberAlertButtonTitle")) { dialog: DialogInterface, _ ->
            dialog.dismiss()
        }

        val dialog = builder.create()
        dialog.show()
    }

    /** Ice descriptions values for the screen */
    private fun setIceDescriptions() {
        // Sets the screen title and description from the descriptions under "preArrivalUpsell".
        requireView().findViewById<TextViewPlus>(R.id.titleTextView).text =
            IceDescriptions.get("preArrivalUpsell", "requestDetailsTitle")
        requireView().findViewById<TextViewPlus>(R.id.descriptionTextView).text =
            IceDescriptions.get(
                "preArrivalUpsell",
                "requestDetailsDescription"
            )
    }

    /** Set the attributed text that contains the arrow sign and set the color on the cancel request label */
    private fun initCancleRequestText() {
        // Same colouring scheme as the upsell selection label, but for the cancel request label,
        // searching for the cancel text inside the contact text.
        val spanString = SpannableString(
            "${
                IceDescriptions.get(
                    "preArrivalUpsell",
                    "contactCustomerServiceLabel"
                )
            }\u25B6"
        )
        val stringToSearch = IceDescriptions.get("preArrivalUpsell", "cancelRequestLabel")
        val startColorIndex = spanString.indexOf(stringToSearch, 0, ignoreCase = true)
        if (startColorIndex >= 0 && startColorIndex < spanString.length) {
            spanString.setSpan(
                ForegroundColorSpan(theme.activeTextColor),
                startColorIndex,
                spanString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        requireView().findViewById<TextViewPlus>(R.id.cancleRequest).text =
            spanString
    }

    /**
     * Any status other than "Active" or "Past" leaves the selection unchanged.
     */
    private fun setActiveTab(status: String) {
        if (status == "Active") {
            tabLayout.getTabAt(0)?.select()
        } else if (status == "Past") {
            tabLayout.getTabAt(1)?.select()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun processReservations(reservationsList: MutableList<Reservation>) {
        // The reservations list is cleared here and then replaced with a copy below.
        reservations.clear()
        upcomingReservationIds.clear()
        currentReservationIds.clear()
        pastReservationIds.clear()
        try {

            reservations = reservationsList.toMutableList()
            // Picks the reservation this screen was opened for; the ids are compared as plain
            // strings.
            reservation = reservations.firstOrNull { it.id == reservationId }
            // Keeps reservations whose check-in date, taken in the hotel's time zone, is equal to
            // or after the current date in that zone; the two comparisons together mean a
            // difference of zero or more.
            val afterFilter = reservationsList.filter {
                val checkInInputDate =
                    IceCalendarManager.getDate(
                        it.checkInTime.toEpochMilli(),
                        it.hotel?.timeZone
                    )

                val currentDate =
                    IceCalendarManager.getDate(
                        IceCalendarManager.getInstance().millis,
                        it.hotel?.timeZone
                    )
                checkInInputDate.time - currentDate.time > 0 ||
                        checkInInputDate.time - currentDate.time == 0L
            }
            // Bucketing by state ignores dates: CHECKED_IN counts as current, and CHECKED_OUT,
            // ARCHIVED and CANCELED count as past.
            reservationsList.forEach {
                when (it.state) {
                    KeyprReservationState.CHECKED_IN -> {
                        currentReservationIds.add(it.id)
                    }
                    KeyprReservationState.CHECKED_OUT,
                    KeyprReservationState.ARCHIVED,
                    KeyprReservationState.CANCELED -> {
                        pastReservationIds.add(it.id)
                    }
                    else -> {}
                }

            }
            // Only date-filtered reservations can be upcoming, so a RESERVED reservation whose
            // check-in lies in the past is in none of the lists.
            afterFilter.forEach {
                when (it.state) {
                    KeyprReservationState.RESERVED,
                    KeyprReservationState.PRE_CHECKED_IN,
                    KeyprReservationState.PENDING -> {
                        upcomingReservationIds.add(it.id)
                    }
                    else -> {}
                }
            }

            // Only CHECKED_OUT opens the Past tab; ARCHIVED or CANCELED reservations still start
            // on Active.
            val status =
                if (reservation?.state == KeyprReservationState.CHECKED_OUT) "Past" else "Active"
            // The first tab added is already selected, and selecting it again fires only
            // onTabReselected, so the explicit fetch below is what loads data for the Active case.
            setActiveTab(status)
            fetchUpsellRequests(status)
        } catch (_: Exception) {
        }
    }

    /**
     * Removing all tabs first prevents duplicates when the view is recreated.
     */
    private fun setupTabLayout() {
        // Clear existing tabs
        tabLayout.removeAllTabs()
        // Selected labels use the theme's active colour and unselected labels use black.
        val activeColor = theme.activeTextColor
        val inactiveColor = ContextCompat.getColor(requireContext(), R.color.black)
        // Add "Active" tab
        val activeTab =
            tabLayout.newTab().setText(
                IceDescriptions.get(
                    "preArrivalUpsell",
                    "activeButtonTitle"
                )
            )
        tabLayout.addTab(activeTab)

        // Add "Past" tab
        val pastTab = tabLayout.newTab().setText(
            IceDescriptions.get(
                "preArrivalUpsell",
                "pastButtonTitle"
            )
        )
        tabLayout.addTab(pastTab)

        // Set the default selected tab color
        tabLayout.getTabAt(0)?.view?.run {
            (this as LinearLayout).let{
                (it.getChildAt(1) as TextView).setTextColor(activeColor)
            }
        }

        tabLayout.getTabAt(1)?.view?.run {
            (this as LinearLayout).let{
                (it.getChildAt(1) as TextView).setTextColor(inactiveColor)
            }
        }


        // Handle tab selection events
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Recolours the chosen tab's label, greys out every other tab, then loads requests for
            // the chosen position.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Change color based on the selected tab position

                tab?.view?.run {
                    (this as LinearLayout).let{
                        (it.getChildAt(1) as TextView).setTextColor(activeColor)
                    }
                }

                // Compares each tab to the chosen one by identity.
                for (i in 0 until tabLayout.tabCount) {
                    val tabAt = tabLayout.getTabAt(i)
                    if (tabAt != tab) {
                        tabAt?.view?.run {
                            (this as LinearLayout).let{
                                (it.getChildAt(1) as TextView).setTextColor(inactiveColor)
                            }
                        }
                    }
                }

                // Fetch the requests for the selected tab position
                when (tab?.position) {
                    0 -> fetchUpsellRequests("Active")
                    1 -> fetchUpsellRequests("Past")
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    /**
     * Active merges two lists, so current [A] and upcoming [B] give [A, B]; Past uses the past ids
     * only.
     */
    private fun fetchUpsellRequests(status: String) {
        val reservationIds = if (status == "Active") {
            currentReservationIds + upcomingReservationIds
        } else {
            pastReservationIds
        }
        // The progress bar stays visible until the upsellRequest observer hides it.
        progressBar.visibility = View.VISIBLE
        viewAmenitiesModel.getUpsellRequestStatus(reservationIds = reservationIds)
    }

    /**
     * The host must implement the listener, or attaching fails with a ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = if (context is UpsellRequestDetailsViewFragmentListener) {
            context
        } else {
            throw ClassCastException(
                "$context must implement UpsellRequestDetailsViewFragmentListener"
            )
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The id is stored with putString and read with getSerializable, which works because
        // String is Serializable. Both reads throw if the arguments were not set by
        // createForReservationWithId.
        reservationId = arguments?.getSerializable(ARGS_RESERVATION_ID) as String
        from = arguments?.getString(ARGS_FROM)!!
    }

    /**
     * Implemented by the host activity; called with the reservation id once the selection checks
     * pass.
     */
    interface UpsellRequestDetailsViewFragmentListener {

        fun upsellSelectionSelected(reservationId: String)

    }


    /**
     * FRAGMENT_TAG is public so hosts can use it when adding or finding this fragment.
     */
    companion object {

        private const val ARGS_RESERVATION_ID = "ARGS_RESERVATION_ID"
        private const val ARGS_FROM = "ARGS_FROM"
        const val FRAGMENT_TAG = "UpsellRequestDetailsViewFragment"

        /**
         * The factory to use, since onCreate needs both argument keys to be present.
         */
        fun createForReservationWithId(
            reservationId: String,
            from: String,
        ): UpsellRequestDetailsViewFragment {

            val fragment = UpsellRequestDetailsViewFragment()
            val args = Bundle()
            args.putString(ARGS_RESERVATION_ID, reservationId)
            args.putString(ARGS_FROM, from)
            fragment.arguments = args

            return fragment

        }
    }

}
