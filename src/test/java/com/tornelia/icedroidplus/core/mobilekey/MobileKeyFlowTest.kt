/*
 * Covers the mobile-key flow's steps, from its view model to its activity, with RxJava's io
 * scheduler made synchronous in setUp and restored in tearDown. MobileKeyFlowActivityViewModel
 * posts screen states, and MobileKeyFlowStatePersister stores the step and the reservations, so a
 * fresh view model or activity resumes at the saved step. Deep-link tests start
 * MobileKeyFlowActivity with token and invite_code extras and then check both the persister and
 * the fragment that is shown. The last test covers key creation for known and unknown reservations
 * and a logout that clears the stored state.
 */
package com.tornelia.icedroidplus.core.mobilekey

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.tornelia.icedroidplus.core.R
import com.tornelia.icedroidplus.core.application.IceApp
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings
import com.tornelia.icedroidplus.core.mobilekey.MobileKeyFlowActivityViewModel.MobileKeyActivityState
import com.tornelia.icedroidplus.core.mobilekey.MobileKeyFlowStatePersister.MobileKeyFlowState
import com.tornelia.icedroidplus.core.mobilekey.creation.ReservationSelectFragment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MobileKeyFlowTest {
    private val app get() = RuntimeEnvironment.getApplication() as IceApp
    /**
     * The persister owned by the app's glue object; the tests read the stored step and
     * reservations back through it.
     */
    private val persister get() = app.iceKeyprGlue.mobileKeyStatePersister

    @Before
    fun setUp() {
        // Makes io work run on the calling thread, so blockingGet and the view model's saves
        // finish before each assertion.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        GlobalSettings.getInstance().init(app)
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /**
     * Reads the content of the latest posted state; the !! fails the test if no state has been
     * posted yet.
     */
    private fun screen(viewModel: MobileKeyFlowActivityViewModel) = viewModel.state.value!!.peekContent()

    @Test
    fun eachStepShowsItsScreenAndTheNextStartResumesThere() {
        val viewModel = MobileKeyFlowActivityViewModel(app, persister)
        viewModel.startFlow()
        assertEquals(MobileKeyActivityState.LandingScreen, screen(viewModel))
        viewModel.keyCreationAccepted()
        assertEquals(MobileKeyActivityState.AuthScreen, screen(viewModel))
        // The auth step is shown but not yet completed until authCompleted is called.
        assertFalse(viewModel.isAuthCompleted().blockingGet())
        viewModel.authCompleted()
        assertTrue(viewModel.isAuthCompleted().blockingGet())

        // A new persister over the same app stands in for a restart, so the
        // ReservationSelectScreen it resumes at proves that the step after auth was stored rather
        // than kept in memory.
        val restarted = MobileKeyFlowActivityViewModel(app, MobileKeyFlowStatePersister(app))
        restarted.startFlow()
        assertEquals(MobileKeyActivityState.ReservationSelectScreen, screen(restarted))
        restarted.registrationCompleted()
        // The step is read back through the first persister, which sees what the second one wrote.
        assertEquals(MobileKeyFlowState.LOGIN, persister.getState().blockingGet())
    }

    @Test
    fun deepLinkSignsInKeepsTheReservationsAndListsThem() {
        // The deep link carries the sign-in token and invite code as extras.
        val intent = Intent(app, MobileKeyFlowActivity::class.java)
            .putExtra("token", "guest-token-7f3a").putExtra("invite_code", "INV-2041")
        val activity = Robolectric.buildActivity(MobileKeyFlowActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // Signing in from the link moves the stored step straight to reservation selection.
        assertEquals(MobileKeyFlowState.RESERVATION_SELECT, persister.getState().blockingGet())
        val reservations = persister.getAllReservations().blockingGet()
        // Reservations are stored in server order, and the second has no room number.
        assertEquals(listOf("1204", null, "0815"), reservations.map { it.roomNumber })
        assertTrue(reservations[0].isAssaAbloyLock)
        val list = activity.supportFragmentManager.findFragmentById(R.id.mobileKeyFlowContainer) as ReservationSelectFragment
        // three sections, each a header and its one reservation
        assertEquals(6, list.requireView().findViewById<RecyclerView>(R.id.reservationsRecyclerView).adapter!!.itemCount)
    }

    @Test
    fun unknownInviteClosesTheFlowOrListsTheSavedSignIn() {
        val intent = Intent(app, MobileKeyFlowActivity::class.java)
            .putExtra("token", "guest-token-7f3a").putExtra("invite_code", "INV-0000")
        // INV-0000 is an invite the sign-in rejects, and no earlier sign-in is stored.
        val signedOut = Robolectric.buildActivity(MobileKeyFlowActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Unknown invite INV-0000", ShadowToast.getTextOfLatestToast())
        assertTrue(signedOut.isFinishing)
        // The rejected link leaves the flow at LANDING with no stored reservations.
        assertEquals(MobileKeyFlowState.LANDING, persister.getState().blockingGet())
        assertTrue(persister.getAllReservations().blockingGet().isEmpty())

        app.iceKeyprGlue.signIn("guest-token-7f3a", "INV-2041").blockingAwait()
        // With a real sign-in stored, the same unknown-invite link no longer closes the activity
        // and shows the saved reservation list instead.
        persister.saveState(MobileKeyFlowState.RESERVATION_SELECT)
        val signedIn = Robolectric.buildActivity(MobileKeyFlowActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(signedIn.isFinishing)
        assertTrue(signedIn.supportFragmentManager.findFragmentById(R.id.mobileKeyFlowContainer) is ReservationSelectFragment)
    }

    @Test
    fun keyCreatedOpensScanningForAStoredReservationOnly() {
        app.iceKeyprGlue.signIn("guest-token-7f3a", "INV-2041").blockingAwait()
        val viewModel = MobileKeyFlowActivityViewModel(app, persister)
        // This id belongs to a stored reservation, so the state carries its id, the lock flag that
        // the deep-link test found true, and room 1204.
        viewModel.keyWasCreated("5f0c2b1e-8d4a-4c6e-9b1f-2a7d3e4c5b60")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MobileKeyActivityState.KeyScanningScreen("5f0c2b1e-8d4a-4c6e-9b1f-2a7d3e4c5b60", true, "1204"), screen(viewModel))
        // An id matching no stored reservation falls back to the reservation list instead of
        // opening scanning.
        viewModel.keyWasCreated("missing")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MobileKeyActivityState.ReservationSelectScreen, screen(viewModel))

        var loggedOut = false
        // With the trampoline in place, logout finishes and calls onSuccess before the next line.
        viewModel.logout(object : AuthenticatedUserActivity.LogoutListener {
            override fun onSuccess() { loggedOut = true }
        })
        assertTrue(loggedOut)
        // Logout resets the step to LOGIN and empties the stored reservations.
        assertEquals(MobileKeyFlowState.LOGIN, persister.getState().blockingGet())
        assertTrue(persister.getAllReservations().blockingGet().isEmpty())
    }
}
