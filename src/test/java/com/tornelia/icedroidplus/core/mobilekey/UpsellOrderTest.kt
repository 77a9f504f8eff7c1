/*
 * Walks the upsell ordering flow end to end against a local IcsServer: reservation list, amenity
 * list, confirmation popup with charges, the order sent to the server, and the request history.
 * setUp points settings, language and descriptions at the server, signs in and stores the
 * reservation-select step, so each new MobileKeyFlowActivity opens on the reservation list.
 * waitFor polls with the main looper idled, because loading runs on real threads. snap renders the
 * window and its dialogs to PNG files, and orders() reads what the server received. Other tests
 * cover a stay without a room, retries after a failed save, recreation, escaping of the guest
 * name, and image recycling.
 */
package com.tornelia.icedroidplus.core.mobilekey

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.tornelia.icedroidplus.core.R
import com.tornelia.icedroidplus.core.application.IceApp
import com.tornelia.icedroidplus.core.fragments.SelectedAmenitiesListPopupFragment
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings
import com.tornelia.icedroidplus.core.mobilekey.creation.UpsellAmenitiesListFragment
import com.tornelia.icedroidplus.core.mobilekey.creation.UpsellAmenitiesListViewModel
import com.tornelia.icedroidplus.core.mobilekey.creation.UpsellRequestDetailsViewFragment
import com.tornelia.icedroidplus.core.utility.IceDescriptions
import ics.IcsServer
import ics.MobileKeyArea
import java.math.BigDecimal
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import unnamed.UpsellItem
import unnamed.UpsellRequestsAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class UpsellOrderTest {
    private lateinit var ics: IcsServer
    private val app get() = RuntimeEnvironment.getApplication() as IceApp

    @Before
    fun setUp() {
        // A new server for each test, so orders from one test never show up in another.
        ics = IcsServer.start()
        GlobalSettings.getInstance().init(app).icsUrl = ics.icsUrl()
        PropertyLanguage.getInstance().load(ics.icsUrl())
        IceDescriptions.load(ics.icsUrl(), "1")
        app.iceKeyprGlue.signIn("guest-token-7f3a", "INV-2041").blockingAwait()
        // The stored step makes the flow activity open directly on the reservation list.
        app.iceKeyprGlue.mobileKeyStatePersister.saveState(MobileKeyFlowStatePersister.MobileKeyFlowState.RESERVATION_SELECT)
    }

    @After
    fun tearDown() = ics.stop()

    /**
     * Repeats until the condition holds, giving up after 15 seconds with the name of what was
     * awaited.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        // runCatching treats a thrown exception, such as a row not yet laid out, as "not yet"
        // rather than a failure.
        while (!runCatching(condition).getOrDefault(false)) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun MobileKeyFlowActivity.screen(): Fragment? = supportFragmentManager.findFragmentById(R.id.mobileKeyFlowContainer)

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, so the !!
     * throws, which waitFor tolerates.
     */
    private fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** A PNG of the window and any dialog over it, under target/screens/. */
    private fun snap(activity: MobileKeyFlowActivity, name: String) {
        // Three seconds of looper time lets pending animations and image loads settle before
        // drawing.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        // decorView.draw covers only the activity window, so each dialog that is showing is drawn
        // over it separately.
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach {
            val dialog = it.window!!.decorView
            // Centres the dialog: a 600 px wide dialog on the 720 px window is shifted (720 − 600)
            // / 2 = 60 px right.
            canvas.translate((decor.width - dialog.width) / 2f, (decor.height - dialog.height) / 2f)
            dialog.draw(canvas)
        }
        File("target/screens/MobileKey-$name.png").apply { parentFile!!.mkdirs() }.outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun orders() = ics.state[MobileKeyArea.ORDERS] as List<JsonObject>

    @Test
    fun twoItemsOrderedShowInTheRequestHistoryWithTheStandInsStatus() {
        val activity = Robolectric.buildActivity(MobileKeyFlowActivity::class.java).setup().get()
        val reservations = activity.findViewById<RecyclerView>(R.id.reservationsRecyclerView)
        // Row 0 is a section header, so row 1 is the first reservation, whose banner appears once
        // its amenities have loaded.
        waitFor("the amenities banner") { reservations.row(1).findViewById<View>(R.id.amenitiesBanner).visibility == View.VISIBLE }
        snap(activity, "reservations")
        reservations.row(1).findViewById<View>(R.id.amenitiesBanner).performClick()

        waitFor("the amenities list") { activity.screen() is UpsellAmenitiesListFragment }
        val amenities = activity.findViewById<RecyclerView>(R.id.amenitiesRecyclerView)
        // Waiting for row 2 as well ensures all three rows are bound before they are read.
        waitFor("three amenities") { amenities.adapter!!.itemCount == 3 && amenities.row(2) != null }
        assertEquals("Breakfast in bed", amenities.row(0).text(R.id.amenityName))
        assertEquals("$10.00", amenities.row(0).text(R.id.amenityPrice))
        // Two taps on the first item and one on the second give quantities 2 and 1, which later
        // appear as "2 x" and "1 x" in the history.
        repeat(2) {
            amenities.row(0).findViewById<View>(R.id.amenityIncrease).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        amenities.row(1).findViewById<View>(R.id.amenityIncrease).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2", amenities.row(0).text(R.id.amenityQuantity))
        snap(activity, "amenities")
        activity.findViewById<View>(R.id.requestButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The popup is added to the current screen's child fragment manager under the tag "popup".
        val popup = activity.screen()!!.childFragmentManager.findFragmentByTag("popup") as SelectedAmenitiesListPopupFragment
        waitFor("the charges") { popup.requireView().findViewById<View>(R.id.detailsDialogContent).visibility == View.VISIBLE }
        val dialog = popup.requireView()
        // 2 × 10.00 at 8 % and 45.00 at the store's 8.25 %; 15 % gratuity (taxed), 2.00 fee (not taxed)
        assertEquals("$65.00", dialog.text(R.id.subTotalPriceView))
        assertEquals("$9.75", dialog.text(R.id.gratuityPriceView))
        assertEquals("$2.00", dialog.text(R.id.serviceFeePriceView))
        // The asserted figures fit the gratuity being taxed at 8.25 %: 1.60 + 3.7125 + 0.804375 =
        // 6.116875 shown as $6.12, and 65 + 9.75 + 2.00 + 6.116875 = 82.866875 shown as $82.87.
        assertEquals("$6.12", dialog.text(R.id.taxPriceView))
        assertEquals("$82.87", dialog.text(R.id.totalPriceText))
        snap(activity, "confirmation")
        // The order goes as XML: an accented comment must stay well-formed
        dialog.findViewById<TextView>(R.id.commentsText).text = "Café & croissants, s'il vous plaît"
        dialog.findViewById<View>(R.id.addonsConfirmButton).performClick()

        waitFor("the request history") { activity.screen() is UpsellRequestDetailsViewFragment }
        assertEquals("Your request was sent.", ShadowToast.getTextOfLatestToast())
        val order = orders().single()
        // The reservation id is sent with its hyphens removed.
        assertEquals("5f0c2b1e8d4a4c6e9b1f2a7d3e4c5b60", order.get("reservationId").asString)
        // compareTo ignores scale, and the server receives the unrounded total rather than the
        // displayed $82.87.
        assertEquals(0, BigDecimal("82.866875").compareTo(order.get("total").asBigDecimal))
        val rooms = activity.findViewById<RecyclerView>(R.id.requestsRecyclerView)
        // The inner list binds later than the outer row, so the wait is for its second item.
        waitFor("the requested items") { rooms.row(0).findViewById<RecyclerView>(R.id.itemsRecyclerView).findViewHolderForAdapterPosition(1) != null }
        assertEquals("Room: 1204", rooms.row(0).text(R.id.roomTextView))
        val items = rooms.row(0).findViewById<RecyclerView>(R.id.itemsRecyclerView)
        assertEquals("2 x Breakfast in bed", items.row(0).text(R.id.requestTitle))
        assertEquals("1 x Champagne on arrival", items.row(1).text(R.id.requestTitle))
        assertEquals("$20.00", items.row(0).text(R.id.requestPrice))
        assertEquals("Pending", items.row(0).text(R.id.requestStatus))
        snap(activity, "requests")

        // Changing the stored order on the server is picked up only on reload, which switching
        // tabs away and back triggers.
        order.addProperty("status", "approved")
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        tabs.getTabAt(1)!!.select()
        tabs.getTabAt(0)!!.select()
        waitFor("the new status") {
            rooms.row(0).findViewById<RecyclerView>(R.id.itemsRecyclerView).row(0).text(R.id.requestStatus) == "Approved"
        }
    }

    @Test
    fun aStayWithoutARoomCannotOrderYet() {
        val activity = Robolectric.buildActivity(MobileKeyFlowActivity::class.java).setup().get()
        // This reservation id is expected to have no room, and amenities are requested for it
        // directly through the activity's view model.
        ViewModelProvider(activity)[MobileKeyFlowActivityViewModel::class.java].onAddonsRequested("9a1d7c3e-2b4f-4e8a-8c6d-1f3e5a7b9c20")
        waitFor("the amenities") { activity.findViewById<RecyclerView>(R.id.amenitiesRecyclerView).row(0) != null }
        activity.findViewById<RecyclerView>(R.id.amenitiesRecyclerView).row(0).findViewById<View>(R.id.amenityIncrease).performClick()
        activity.findViewById<View>(R.id.requestButton).performClick()
        // The dialog is checked without idling, so it is shown synchronously on the click.
        assertEquals("No room yet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // No order reached the server.
        assertEquals(0, orders().size)
    }

    private val stay = "5f0c2b1e-8d4a-4c6e-9b1f-2a7d3e4c5b60"
    /**
     * A shared one-unit breakfast at 10.00 used to build confirmations directly.
     */
    private val breakfast = UpsellAmenitiesListViewModel.AmenityQuantity("101", "Breakfast in bed", "", "10.00", "", 1, "8", "1")

    /**
     * Builds and shows the popup for a single item, then waits until its charges have loaded and
     * the content is visible.
     */
    private fun confirmation(activity: MobileKeyFlowActivity, item: UpsellAmenitiesListViewModel.AmenityQuantity) =
        SelectedAmenitiesListPopupFragment(listOf(item), stay, "Ana Silva", "1204", activity).also {
            it.show(activity.supportFragmentManager, "popup")
            waitFor("the charges") { it.requireView().findViewById<View>(R.id.detailsDialogContent).visibility == View.VISIBLE }
        }

    @Test
    fun aSecondConfirmAfterAFailedSaveWaitsForItsOwnResult() {
        val activity = Robolectric.buildActivity(MobileKeyFlowActivity::class.java).setup().get()
        // Item id 999 makes the save fail, and the confirm button is re-enabled after each
        // failure.
        val confirm = confirmation(activity, breakfast.copy(itemId = "999")).requireView().findViewById<View>(R.id.addonsConfirmButton)
        confirm.performClick()
        waitFor("the failed save") { confirm.isEnabled }
        confirm.performClick()
        // A second click disables the button at once, and it stays disabled until its own save
        // fails.
        assertFalse(confirm.isEnabled)
        waitFor("the second failed save") { confirm.isEnabled }
        // One toast for each failed save.
        assertEquals(2, ShadowToast.shownToastCount())
    }

    @Test
    fun aRecreatedConfirmationClosesInsteadOfCrashing() {
        val controller = Robolectric.buildActivity(MobileKeyFlowActivity::class.java).setup()
        confirmation(controller.get(), breakfast)
        // Recreating the activity while the popup is shown leaves no popup behind and does not
        // throw.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("popup"))
    }

    @Test
    fun aGuestNameWithAnAmpersandIsOrdered() {
        val model = UpsellAmenitiesListViewModel()
        // A name with & and angle brackets must reach the server unchanged after passing through
        // the XML order.
        model.saveUpsellDetails(app, listOf(breakfast), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.TEN, BigDecimal.TEN, "Ana & Rui <Silva>", "1204", stay, "")
        waitFor("the save") { model.isSaveUpsell.value != null }
        assertEquals("Ana & Rui <Silva>", orders().single().get("guestName").asString)
    }

    @Test
    fun aRecycledRowWithoutAnImageDropsTheEarlierPicture() {
        val image = ics.baseUrl() + "/images/breakfast.png"
        // Row 0 has an image URL on the local server and row 1 has none.
        val adapter = UpsellRequestsAdapter(listOf(UpsellItem("A", "1", "$1", "", image, "new"), UpsellItem("B", "1", "$1", "", "", "new")), "Active", null)
        val holder = adapter.onCreateViewHolder(FrameLayout(Robolectric.setupActivity(MobileKeyFlowActivity::class.java)), 0)
        adapter.onBindViewHolder(holder, 0)
        waitFor("the picture") { holder.requestImage.drawable != null }
        // Binding the row without an image to the same holder must clear the picture loaded for
        // row 0.
        adapter.onBindViewHolder(holder, 1)
        assertNull(holder.requestImage.drawable)
    }
}
