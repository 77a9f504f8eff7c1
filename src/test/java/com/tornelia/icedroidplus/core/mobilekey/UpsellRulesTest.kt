/*
 * Tests the upsell store and the stay date helpers of the mobile key flow under Robolectric, each
 * test against an IcsServer of its own. setUp points GlobalSettings, the language data and the
 * descriptions at that server's URL, and tearDown stops whichever server ics holds at the end.
 * View model results arrive later through LiveData and are read with await. Some tests first edit
 * ics.data and expect the view model to react to the changed field.
 */
package com.tornelia.icedroidplus.core.mobilekey

import android.os.Looper
import com.tornelia.icedroidplus.core.application.IceApp
import com.tornelia.icedroidplus.core.domain.StoreInfo
import com.tornelia.icedroidplus.core.global.domain.Money
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings
import com.tornelia.icedroidplus.core.mobilekey.creation.UpsellAmenitiesListViewModel
import com.tornelia.icedroidplus.core.mobilekey.creation.UpsellAmenitiesListViewModel.AmenityQuantity
import com.tornelia.icedroidplus.core.mobilekey.util.countNightsUntil
import com.tornelia.icedroidplus.core.mobilekey.util.isCheckOutTimeDueSoon
import com.tornelia.icedroidplus.core.mobilekey.util.parseHotelTimeZone
import com.tornelia.icedroidplus.core.mobilekey.util.printPeriodStringTo
import com.tornelia.icedroidplus.core.mobilekey.util.toZonedEpochMilis
import com.tornelia.icedroidplus.core.utility.IceDescriptions
import ics.IcsServer
import java.math.BigDecimal
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.Duration
import org.threeten.bp.Instant

@RunWith(RobolectricTestRunner::class)
class UpsellRulesTest {
    private lateinit var ics: IcsServer
    private val app get() = RuntimeEnvironment.getApplication() as IceApp
    private val viewModel = UpsellAmenitiesListViewModel()

    @Before
    fun setUp() {
        ics = IcsServer.start()
        GlobalSettings.getInstance().init(app).icsUrl = ics.icsUrl()
        PropertyLanguage.getInstance().load(ics.icsUrl())
        IceDescriptions.load(ics.icsUrl(), "1")
    }

    @After
    fun tearDown() = ics.stop()

    /**
     * Polls read for up to 10 seconds and idles the main looper on each pass so posted LiveData
     * values arrive; on timeout it fails with "no value". Only null keeps it waiting, so false or
     * an empty list counts as an answer.
     */
    private fun <T> await(read: () -> T?): T {
        val end = System.currentTimeMillis() + 10000
        while (read() == null) {
            check(System.currentTimeMillis() < end) { "no value" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return read()!!
    }

    @Test
    fun dateUtilities() {
        val newYork = TimeZone.getTimeZone("America/New_York")
        val checkIn = Instant.parse("2024-03-01T20:00:00Z")
        // Check-in at 20:00 UTC is 15:00 in New York, and the end at 16:00 UTC three days later is
        // 11:00 there, so three local nights are expected.
        assertEquals(3, checkIn.countNightsUntil(Instant.parse("2024-03-04T16:00:00Z"), newYork))
        // An end two hours later on the same local day still counts as one night.
        assertEquals(1, checkIn.countNightsUntil(Instant.parse("2024-03-01T22:00:00Z"), newYork))
        assertEquals(1000L, Instant.ofEpochMilli(1500).toZonedEpochMilis(newYork))
        // an end at midnight still shows its day
        assertEquals("Mar 1\u2009\u2013\u20094, 2024", checkIn.printPeriodStringTo(Instant.parse("2024-03-04T05:00:00Z"), app, newYork))
        assertFalse(isCheckOutTimeDueSoon(null))
        // 179 minutes ahead is due soon and 181 is not, which puts the limit at three hours; a
        // time already past counts as due, and null never does.
        assertTrue(isCheckOutTimeDueSoon(Instant.now().plus(Duration.ofMinutes(179))))
        assertFalse(isCheckOutTimeDueSoon(Instant.now().plus(Duration.ofMinutes(181))))
        assertTrue(isCheckOutTimeDueSoon(Instant.now().minus(Duration.ofHours(1))))
        // Emptying the stored reservations first makes index 0 the one that signIn saved.
        app.iceKeyprGlue.mobileKeyStatePersister.saveReservations(emptyList())
        app.iceKeyprGlue.signIn("guest-token-7f3a", "INV-2041").blockingAwait()
        val reservation = app.iceKeyprGlue.mobileKeyStatePersister.getAllReservations().blockingGet()[0]
        assertEquals("America/New_York", reservation.parseHotelTimeZone().id)
        // An unknown zone id is expected to give GMT, as TimeZone.getTimeZone does for ids it
        // cannot parse.
        assertEquals("GMT", reservation.copy(hotel = reservation.hotel.copy(timeZone = "Foo")).parseHotelTimeZone().id)
    }

    @Test
    fun storeSettingsAreReadAsFractions() {
        val store = StoreInfo.parseJsonObj(ics.data.getAsJsonObject("upsell").get("store").toString())
        // compareTo ignores scale, which BigDecimal.equals would not, so 0.0825 matches however
        // the parsed value is scaled.
        assertEquals(0, BigDecimal("0.0825").compareTo(store.tax.value))
        assertEquals(0, BigDecimal("0.15").compareTo(store.gratuity.value))
        assertEquals(0, BigDecimal("2.00").compareTo(store.serviceFee.value))
        assertTrue(store.gratuityTaxable && !store.serviceFeeTaxable && store.hideIfZero)
        val noSign = ics.data.getAsJsonObject("upsell").getAsJsonObject("store").deepCopy().apply { remove("GratuitySign") }
        // With GratuitySign removed the same gratuity stays 15, so that field is what turns 15
        // into the fraction 0.15.
        assertEquals(0, BigDecimal("15").compareTo(StoreInfo.parseJsonObj(noSign.toString()).gratuity.value))
        assertNull(StoreInfo.parseJsonObj("{\"StoreName\":\"Pre-arrival\"}"))
        assertEquals(Money(0).value, Money("0.00").value)
        // 1234.567 is expected to round to 1234.57 and to gain a thousands separator.
        assertEquals("$1,234.57", Money("1234.567").toCurrencyString())
    }

    @Test
    fun aStoreWithoutTaxRateGivesTheRetrievalMessage() {
        ics.data.getAsJsonObject("upsell").getAsJsonObject("store").remove("TaxRate")
        viewModel.fetchUpsellStoreDetails(app)
        assertEquals("The store details could not be loaded.", await { viewModel.storeInfoUpsellError.value })
    }

    @Test
    fun anOrderOfAnUnknownItemIsRefused() {
        // Id 999 is not in the served catalogue, so the order is expected to be refused.
        val item = AmenityQuantity("999", "Spa", "", "80.00", "", 1, "0", "0")
        viewModel.saveUpsellDetails(app, listOf(item), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
            BigDecimal("80.00"), BigDecimal("80.00"), "Ana Silva", "1204", "5f0c2b1e-8d4a", "")
        assertFalse(await { viewModel.isSaveUpsell.value })
    }

    @Test
    fun statusAndCatalogueFailuresGiveNoRequestsAndAnError() {
        // With the server down, both calls fail to connect and are expected to give empty lists
        // rather than errors.
        ics.stop()
        viewModel.getUpsellRequestStatus(listOf("5f0c2b1e-8d4a"))
        assertTrue(await { viewModel.upsellRequest.value }.isEmpty())
        viewModel.fetchUpsellAmenities(app)
        assertTrue(await { viewModel.amenities.value }.isEmpty())
        // ics is reassigned so that tearDown stops this new server.
        ics = IcsServer.start()
        // Pointing icsUrl at the store endpoint with an open query makes the catalogue call get an
        // answer it cannot use. Only the error prefix is checked, since the rest of the text comes
        // from the failure.
        GlobalSettings.getInstance().icsUrl = ics.icsUrl() + "WSGuestService.asmx/GetUpsellStore?x="
        viewModel.fetchUpsellAmenities(app)
        assertTrue(await { viewModel.error.value }.startsWith("An error occurred: "))
    }
}
