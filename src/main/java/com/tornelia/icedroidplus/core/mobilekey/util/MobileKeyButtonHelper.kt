/*
 * Builds a floating button with an expanding list of entries inside a given RelativeLayout and
 * keeps it in step with stored reservations. create must run first: it adds the hidden button and
 * the entry list and stores the activity, and without it every other call does nothing. Each
 * refreshReservations reads the reservations off the main thread, fills the list, and shows or
 * hides the button. build wires the library helper the first time entries appear. destroy drops
 * every view and activity reference.
 */
package com.tornelia.icedroidplus.core.mobilekey.util

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import com.keypr.mobilesdk.digitalkey.api.KeyprReservationState
import com.tornelia.icedroidplus.core.R
import com.tornelia.icedroidplus.core.global.utility.Utility
import com.tornelia.icedroidplus.core.mobilekey.MobileKeyFlowActivity
import com.tornelia.icedroidplus.core.mobilekey.MobileKeyFlowStatePersister
import com.tornelia.icedroidplus.core.mobilekey.persistence.Reservation
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionHelper
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RFACLabelItem
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList
import com.wangjie.rapidfloatingactionbutton.listener.OnRapidFloatingActionListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/**
 * The floating mobile key button: shown while the guest has a stay that is not over, it opens one
 * entry per such reservation, and an entry opens the mobile key flow.
 */
class MobileKeyButtonHelper {
    private var activity: Activity? = null
    private var layout: RapidFloatingActionLayout? = null
    private var button: RapidFloatingActionButton? = null
    private var content: RapidFloatingActionContentLabelList? = null
    private var rfabHelper: RapidFloatingActionHelper? = null
    private var onKeyTapped: () -> Unit = {}
    private val subscriptions = CompositeDisposable()

    /** isLaunchScreen: the button sits on the launch screen rather than on the home screen. */
    fun create(activity: Activity, isLaunchScreen: Boolean, layout: RapidFloatingActionLayout?) {
        // Without a layout nothing is stored, so the helper stays inert until create gets one.
        layout ?: return
        this.activity = activity
        this.layout = layout
        val button = RapidFloatingActionButton(activity, null)
        button.id = View.generateViewId() // the entries are laid out above the button's id
        button.visibility = View.GONE
        val density = activity.resources.displayMetrics.density
        val margin = (16 * density).toInt()
        // the phone's home screen has its announcement bar (56dp) along the bottom: the button sits above it
        val bottom = if (isLaunchScreen || Utility.isTabletDevice(activity)) margin else margin + (56 * density).toInt()
        layout.addView(button, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            addRule(RelativeLayout.ALIGN_PARENT_END)
            setMargins(margin, margin, margin, bottom)
        })
        val content = RapidFloatingActionContentLabelList(activity)
        content.setOnRapidFloatingActionContentLabelListListener(object : RapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener<Reservation> {
            // Both clicks ignore which entry was tapped; openFlow starts the same activity with no
            // extras.
            override fun onRFACItemLabelClick(position: Int, item: RFACLabelItem<Reservation>) = openFlow()
            override fun onRFACItemIconClick(position: Int, item: RFACLabelItem<Reservation>) = openFlow()
        })
        this.button = button
        this.content = content
    }

    /**
     * JvmOverloads gives Java callers a version without the callback.
     */
    @JvmOverloads
    fun refreshReservations(onKeyTapped: () -> Unit = {}) {
        val activity = activity ?: return
        // The callback is stored in a field rather than captured, so a tap runs the one passed to
        // the latest refresh.
        this.onKeyTapped = onKeyTapped
        // Each call starts a new read from a fresh persister, and a read error hides the button
        // the same way an empty list does.
        MobileKeyFlowStatePersister(activity).getAllReservations()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ reservations ->
                val open = reservations.filter { it.state !in CLOSED_STATES }
                // Items are replaced on every refresh. Each label is the room number, else the
                // confirmation number, else empty.
                content?.setItems(open.map { reservation ->
                    RFACLabelItem<Reservation>()
                        .setLabel(reservation.roomNumber ?: reservation.confirmationNumber.orEmpty())
                        .setResId(R.drawable.mobile_key_item)
                        .setWrapper(reservation)
                })
                // Building and the created event happen only when the button goes from hidden to
                // visible. When the button is already shown, only the items change.
                if (open.isNotEmpty() && button?.visibility != View.VISIBLE) {
                    build()
                    button?.visibility = View.VISIBLE
                    MobileKeyEventHandler.getInstance().onFloatingKeyCreated()
                } else if (open.isEmpty()) {
                    collapseAndHide()
                }
            }, { collapseAndHide() })
            .addTo(subscriptions)
    }

    fun collapseWithoutAnimation() {
        val layout = layout ?: return
        if (layout.isExpanded) {
            // Animation is off only for this collapse and is turned back on, so later expands and
            // collapses still animate.
            layout.setDisableContentDefaultAnimation(true)
            layout.collapseContent()
            layout.setDisableContentDefaultAnimation(false)
        }
    }

    /** Collapses an open button and returns true; false when there was nothing to collapse. */
    fun onBackPressed(): Boolean {
        val layout = layout ?: return false
        if (!layout.isExpanded) return false
        layout.collapseContent()
        return true
    }

    fun collapseAndHide() {
        collapseWithoutAnimation()
        button?.visibility = View.GONE
    }

    fun destroy() {
        // Clearing first keeps a pending read from touching the views nulled below. After destroy,
        // create must run again before refreshing.
        subscriptions.clear()
        layout?.removeView(button)
        activity = null
        layout = null
        button = null
        content = null
        rfabHelper = null
    }

    /** The button's helper needs the entries, so it is built once the first ones are there. */
    private fun build() {
        val button = button ?: return
        // The helper is built once per create; the nulling in destroy lets a later build run
        // again.
        if (rfabHelper != null) return
        val rfabHelper = RapidFloatingActionHelper(activity, layout, button, content).build()
        // Delegation by rfabHelper forwards every listener call to it. Only the button tap is
        // overridden: it reports the tap and runs the callback before the helper toggles the list.
        button.setOnRapidFloatingActionListener(object : OnRapidFloatingActionListener by rfabHelper {
            override fun onRFABClick() {
                MobileKeyEventHandler.getInstance().onFloatingKeyTapped()
                onKeyTapped()
                rfabHelper.onRFABClick()
            }
        })
        this.rfabHelper = rfabHelper
    }

    private fun openFlow() {
        val activity = activity ?: return
        // Collapsing first leaves the list closed when the user returns to this screen.
        collapseWithoutAnimation()
        activity.startActivity(Intent(activity, MobileKeyFlowActivity::class.java))
    }

    private companion object {
        val CLOSED_STATES = setOf(KeyprReservationState.CHECKED_OUT, KeyprReservationState.ARCHIVED, KeyprReservationState.CANCELED)
    }
}
