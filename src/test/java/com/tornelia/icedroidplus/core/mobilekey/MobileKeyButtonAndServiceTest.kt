/*
 * Drives the floating mobile-key button and the background upsell service under Robolectric. The
 * button test signs in, builds the button into a RapidFloatingActionLayout and checks the labels
 * it lists and how it expands and collapses. It then destroys the SDK and checks that the button
 * hides. The service test places an order through UpsellAmenitiesListViewModel against a local
 * IcsServer, marks that order approved in the server's state, and starts
 * UpsellBackgroundTaskManager until a notification appears. idleUntil ties the main looper to
 * background work that the test does not run on a trampoline.
 */
package com.tornelia.icedroidplus.core.mobilekey

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import com.tornelia.icedroidplus.core.R
import com.tornelia.icedroidplus.core.application.IceApp
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings
import com.tornelia.icedroidplus.core.mobilekey.creation.UpsellAmenitiesListViewModel
import com.tornelia.icedroidplus.core.mobilekey.creation.UpsellAmenitiesListViewModel.AmenityQuantity
import com.tornelia.icedroidplus.core.mobilekey.util.MobileKeyButtonHelper
import com.tornelia.icedroidplus.core.utility.IceDescriptions
import com.tornelia.icedroidplus.core.utility.UpsellBackgroundTaskManager
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList
import ics.IcsServer
import ics.MobileKeyArea
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MobileKeyButtonAndServiceTest {
    /**
     * A getter rather than a stored value, so each access casts the current Robolectric
     * application to IceApp.
     */
    private val app get() = RuntimeEnvironment.getApplication() as IceApp

    /**
     * Polls the condition and drains the main looper between checks, sleeping 20 ms so background
     * threads can progress, and fails with "timed out" after 10 seconds.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theKeyButtonListsTheStaysThatAreNotOver() {
        // The trampoline runs io work on the calling thread, so signIn and the reservation refresh
        // finish before the following lines.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        app.iceKeyprGlue.signIn("guest-token-7f3a", "INV-2041").blockingAwait()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.IceTheme)
        val layout = RapidFloatingActionLayout(activity)
        activity.setContentView(layout)
        val helper = MobileKeyButtonHelper()
        helper.create(activity, false, layout)
        var tapped = false
        // The lambda set here is what the button click runs, as the tapped check below shows.
        helper.refreshReservations { tapped = true }
        shadowOf(Looper.getMainLooper()).idle()

        // single() fails the test unless the helper added exactly one button to the layout.
        val button = (0 until layout.childCount).map(layout::getChildAt).filterIsInstance<RapidFloatingActionButton>().single()
        assertEquals(View.VISIBLE, button.visibility)
        // Only two stays are expected as labels, in this order.
        assertEquals(listOf("1204", "C-2077"), (layout.contentView as RapidFloatingActionContentLabelList).items.map { it.label })
        button.performClick()
        // A click both runs the refresh callback and expands the layout.
        assertTrue(tapped && layout.isExpanded)
        shadowOf(Looper.getMainLooper()).idle()
        val entries = layout.contentView
        // Positions are compared only after idling, once the expanded content has been laid out.
        assertTrue("entries just above the button, at its right", entries.bottom <= button.top && entries.right == button.right)
        // The first back press collapses the open menu and is consumed; the second finds nothing
        // open and returns false.
        assertTrue(helper.onBackPressed())
        assertFalse(helper.onBackPressed())

        // After the SDK is destroyed, a refresh without a callback hides the same button instead
        // of removing it.
        app.iceKeyprGlue.destroySdk().blockingAwait()
        helper.refreshReservations()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, button.visibility)
        RxJavaPlugins.reset()
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun theServiceNotifiesWhenTheHotelApprovesAnOrder() {
        val ics = IcsServer.start()
        try {
            // Every call that fetches remote data is pointed at the local server before sign-in.
            GlobalSettings.getInstance().init(app).icsUrl = ics.icsUrl()
            PropertyLanguage.getInstance().load(ics.icsUrl())
            IceDescriptions.load(ics.icsUrl(), "1")
            app.iceKeyprGlue.signIn("guest-token-7f3a", "INV-2041").blockingAwait()
            val order = UpsellAmenitiesListViewModel()
            order.saveUpsellDetails(app, listOf(AmenityQuantity("103", "Late check-out", "", "30.00", "", 1, "0", "0")),
                BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal("30.00"), BigDecimal("30.00"),
                "Ana Silva", "1204", "5f0c2b1e-8d4a-4c6e-9b1f-2a7d3e4c5b60", "")
            // The save is asynchronous, so the server holds the order only once isSaveUpsell turns
            // true; only then can its status be changed.
            idleUntil { order.isSaveUpsell.value == true }
            (ics.state[MobileKeyArea.ORDERS] as List<JsonObject>).single().addProperty("status", "approved")

            // The service is created and then started with flags 0 and start id 1, the same path a
            // real startService takes.
            Robolectric.buildService(UpsellBackgroundTaskManager::class.java).create().startCommand(0, 1)
            val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            // The notification appears only after the service has polled the server and seen the
            // approved status.
            idleUntil { notifications.allNotifications.isNotEmpty() }
            val shown = shadowOf(notifications.allNotifications.single())
            assertEquals("Request approved", shown.contentTitle)
            assertEquals("Your amenities are confirmed.", shown.contentText)
        } finally {
            ics.stop()
        }
    }
}
