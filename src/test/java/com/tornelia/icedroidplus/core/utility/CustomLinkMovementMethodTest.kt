/*
 * Tests how CustomLinkMovementMethod.handleUrl routes a tapped link. A link with a bracketed
 * placeholder opens BrowserIceActivity with one reservation's details as JSON, a plain link opens
 * ACTION_VIEW, and a tel: link opens the dialer. Each test seeds the mobile key persister with
 * reservations built by reservation(), taps through open() and reads the started intent from
 * Robolectric. setUp makes RxJava run io work inline and sets the default zone to New York, which
 * the expected dates depend on; tearDown undoes both.
 */
package com.tornelia.icedroidplus.core.utility

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.keypr.mobilesdk.digitalkey.api.IdVerificationRequirement
import com.keypr.mobilesdk.digitalkey.api.KeyprReservationKeyType
import com.keypr.mobilesdk.digitalkey.api.KeyprReservationState
import com.tornelia.icedroidplus.core.R
import com.tornelia.icedroidplus.core.activities.BrowserIceActivity
import com.tornelia.icedroidplus.core.application.IceApp
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings
import com.tornelia.icedroidplus.core.global.utility.IceCache
import com.tornelia.icedroidplus.core.mobilekey.MobileKeyFlowActivity
import com.tornelia.icedroidplus.core.mobilekey.MobileKeyFlowStatePersister
import com.tornelia.icedroidplus.core.mobilekey.persistence.CreditCardState
import com.tornelia.icedroidplus.core.mobilekey.persistence.Guest
import com.tornelia.icedroidplus.core.mobilekey.persistence.Hotel
import com.tornelia.icedroidplus.core.mobilekey.persistence.IdVerificationState
import com.tornelia.icedroidplus.core.mobilekey.persistence.Reservation
import com.tornelia.icedroidplus.core.model.ParamReservation
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.Instant
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class CustomLinkMovementMethodTest {
    /**
     * Read when the instance is built, before setUp changes the default, so tearDown can restore
     * the original zone.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val zone = TimeZone.getDefault()

    @Before
    fun setUp() {
        // A trampoline runs io work on the calling thread instead of a background pool, so store
        // reads finish within the test.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        GlobalSettings.getInstance().setContext(app)
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        TimeZone.setDefault(zone)
    }

    /**
     * Only id, state and check-in vary. Id 1 gives room 21 and confirmation C1, and check-out is
     * always three days (3 × 86400 s) after check-in.
     */
    private fun reservation(id: String, state: KeyprReservationState, checkIn: String) = Reservation(
        id = id, externalId = null, confirmationNumber = "C$id", keyType = KeyprReservationKeyType.GENERIC,
        checkInTime = Instant.parse(checkIn), canCheckIn = false, checkOutTime = Instant.parse(checkIn).plusSeconds(3 * 86400),
        canCheckOut = false, roomNumber = "2$id", roomDescription = null, isLockPresent = false, state = state,
        guest = Guest("Ann", "Lee"), hotel = Hotel(null), geofence = null, creditCardState = CreditCardState.NOT_NEEDED,
        idVerificationRequirement = IdVerificationRequirement.NOT_REQUIRED, idVerificationState = IdVerificationState.NOT_NEEDED,
        healthViewConfig = null)

    /**
     * Asserts that handleUrl takes the link, then idles the main looper so any posted start runs.
     * It returns the most recent intent that Robolectric recorded.
     */
    private fun open(url: String): Intent {
        val activity = Robolectric.setupActivity(Activity::class.java)
        assertTrue(CustomLinkMovementMethod(activity).handleUrl(url))
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(activity).nextStartedActivity
    }

    private fun params(intent: Intent) = Gson().fromJson(intent.getStringExtra("reservation"), ParamReservation::class.java)

    @Test
    fun parameterLinkOpensTheBrowserWithTheChosenReservation() {
        // Reservation 3 has the earliest check-in but is only reserved; the test expects
        // reservation 1, the checked-in one with the earliest check-in, to be chosen.
        IceApp.get(app).iceKeyprGlue.mobileKeyStatePersister.saveReservations(listOf(
            reservation("2", KeyprReservationState.CHECKED_IN, "2027-03-03T03:00:00Z"),
            reservation("1", KeyprReservationState.CHECKED_IN, "2027-03-02T03:00:00Z"),
            reservation("3", KeyprReservationState.RESERVED, "2027-02-01T20:00:00Z")))
        val url = "https://ics.test/page?n=[FIRST_NAME]"
        // The surrounding spaces are dropped, while the url extra keeps its [FIRST_NAME]
        // placeholder as written.
        val intent = open(" $url ")
        assertEquals(BrowserIceActivity::class.java.name, intent.component!!.className)
        assertEquals(url, intent.getStringExtra("url"))
        val earliestCheckedIn = params(intent)
        // A check-in at 03:00 UTC is 22:00 the evening before in New York, so both dates are
        // expected one day earlier than their UTC dates, in MM/dd/yyyy form.
        assertEquals(listOf("1", "21", "Ann", "Lee", "03/01/2027", "03/04/2027", "C1"), with(earliestCheckedIn) {
            listOf(reservationId, roomNumber, firstName, lastName, arrivalDate, departureDate, confirmationNumber) })

        // A cached paramReservationId overrides the choice. The expected parameters carry only the
        // id, with an empty room number instead of reservation 3's room 23.
        IceCache.put(app, "paramReservationId", "3")
        val cached = params(open(url))
        assertEquals("3", cached.reservationId)
        assertEquals("", cached.roomNumber)
    }

    @Test
    fun aSecondTapSendsTheStoresReservationsOfNow() {
        val persister = IceApp.get(app).iceKeyprGlue.mobileKeyStatePersister
        persister.saveReservations(listOf(reservation("1", KeyprReservationState.CHECKED_IN, "2027-03-02T03:00:00Z")))
        val activity = Robolectric.setupActivity(Activity::class.java)
        val links = CustomLinkMovementMethod(activity)
        links.handleUrl("https://ics.test/page?room=[ROOM]")
        shadowOf(Looper.getMainLooper()).idle()
        // Replaced after the first tap; the second tap is expected to read the store again and
        // send reservation 2, room 22.
        persister.saveReservations(listOf(reservation("2", KeyprReservationState.CHECKED_IN, "2027-03-03T03:00:00Z")))
        links.handleUrl("https://ics.test/page?room=[ROOM]")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("22", params(shadowOf(activity).nextStartedActivity).roomNumber)
    }

    @Test
    fun aFailedStoreReadFallsBackToACustomTab() {
        val errors = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        // Stores a reservations value that the persister cannot read. The link is expected to fall
        // back to a plain ACTION_VIEW, and the failure must not reach RxJava's global error
        // handler.
        app.getSharedPreferences("mobile_key_flow", 0).edit().putString("reservations", "AAAA").commit()
        assertEquals(Intent.ACTION_VIEW, open("https://ics.test/page?n=[FIRST_NAME]").action)
        assertEquals(listOf<Throwable>(), errors)
    }

    @Test
    fun theStaySelectedInTheListFillsTheLinks() {
        val persister = IceApp.get(app).iceKeyprGlue.mobileKeyStatePersister
        persister.saveReservations(listOf(
            reservation("1", KeyprReservationState.CHECKED_IN, "2027-03-02T03:00:00Z"),
            reservation("2", KeyprReservationState.CHECKED_IN, "2027-03-03T03:00:00Z")))
        // The saved flow state makes MobileKeyFlowActivity open on the reservation list.
        persister.saveState(MobileKeyFlowStatePersister.MobileKeyFlowState.RESERVATION_SELECT)
        val flow = Robolectric.buildActivity(MobileKeyFlowActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // the section header, then the stays by check-in
        flow.findViewById<RecyclerView>(R.id.reservationsRecyclerView).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // The stay tapped in the list, reservation 2, is expected to fill the link instead of the
        // earliest one, room 21.
        assertEquals("22", params(open("https://ics.test/page?room=[ROOM]")).roomNumber)
    }

    @Test
    fun otherLinksGoToACustomTabAndTheDialer() {
        val tab = open("https://ics.test/plain")
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals("https://ics.test/plain", tab.dataString)
        // A tel: link is expected to open the dialer rather than the browser.
        assertEquals(Intent.ACTION_DIAL, open("tel:+15550100").action)
    }
}
