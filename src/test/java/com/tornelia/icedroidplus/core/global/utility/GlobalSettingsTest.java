/*
 * Exercises the shared GlobalSettings instance under Robolectric, covering how it fills its fields
 * from IceCache on init, how parsePropertyJson and parseBrandJson apply or reject remote values,
 * how cached user preferences override them, and how the locale follows the property language.
 * Tests write to IceCache before or after calling init to show when each value is read. The locale
 * test gets its language data from a local IcsServer. Brand fields are cleared after each test
 * because the instance is kept from one test to the next.
 */
package com.tornelia.icedroidplus.core.global.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.mobilekey.KeyprSdkParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import ics.IcsServer;

/** GlobalSettings: init from the cache, the remote settings' rules, preferences, locale. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSettingsTest {
    /**
     * Robolectric's application context, used for both IceCache and init, so any value put in the
     * cache here is the one that init reads back.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * GlobalSettings.getInstance returns the same object in every test, so brand values set by
     * brandDeviceNameWinsOnTablets would leak into later tests; the chained assignment sets all
     * three brand fields to null.
     */
    @After
    public void forgetBrand() {
        GlobalSettings settings = GlobalSettings.getInstance();
        settings.rsBrandIcsUrl = settings.rsBrandTabletDeviceName = settings.rsBrandPhoneDeviceName = null;
    }

    @Test
    public void initAppliesCachedValues() {
        // The cache is filled before init because init copies the cached icsUrl and userSID into
        // its fields at that moment.
        IceCache.put(context, "icsUrl", "https://cached/ics/");
        IceCache.put(context, "userSID", "S9");
        GlobalSettings settings = GlobalSettings.getInstance().init(context);
        assertEquals("https://cached/ics/", settings.icsUrl);
        assertEquals("S9", settings.guestSID);
    }

    @Test
    public void propertyJsonRules() {
        GlobalSettings settings = GlobalSettings.getInstance().init(context);
        // One JSON object carries every key checked below, so a single parse shows all of these
        // rules together.
        settings.parsePropertyJson("{\"ics_url\":\"https://hotel/ics\",\"venue\":\"inroom\",\"dashboard\":\"true\","
                + "\"authentication\":\"code\",\"sid\":\"S7\",\"radio_enabled\":\"false\",\"update_interval_in_seconds\":\"3\","
                + "\"oauth_client_id\":\"id\",\"oauth_client_secret\":\"secret\",\"oauth_redirect_url\":\"https://r\","
                + "\"kcs_base_url\":\"https://k\",\"kcs_account_base_url\":\"https://a\"}");
        // The URL arrives without a trailing slash and is stored with one, both on the field and
        // in the cache under icsUrl.
        assertEquals("https://hotel/ics/", settings.icsUrl);
        assertEquals("https://hotel/ics/", IceCache.get(context, "icsUrl", ""));
        assertFalse(settings.isGlobalUser);
        assertTrue(settings.dashboardEnabled);
        assertTrue(settings.useAccessCodeAuthentication && !settings.useNameAuthentication);
        assertEquals("S7", settings.guestSID);
        // The JSON has no device name key, so the device id is expected to be "android".
        assertEquals("android", settings.deviceId);
        assertFalse(settings.radioEnabled);
        // Neither of these keys is in the JSON, so both values come out true from their defaults.
        assertTrue(settings.guestServicesEnabled && settings.darkOnTimeout);
        // An interval of "3" seconds is expected to give 10000 ms, not 3000, while the next test
        // shows that the default is 300000 ms.
        assertEquals(10000, settings.updateInterval);
        assertEquals(new KeyprSdkParams("id", "secret", "https://r", "https://k", "https://a"),
                settings.getKeyprSdkParams().blockingGet());
    }

    @Test
    public void aDecimalUpdateIntervalKeepsTheDefault() {
        GlobalSettings settings = GlobalSettings.getInstance().init(context);
        // "90.5" is not an integer, so the value is dropped rather than rounded, and the 300000 ms
        // default stays.
        settings.parsePropertyJson("{\"update_interval_in_seconds\":\"90.5\"}");
        assertEquals(300000, settings.updateInterval);
    }

    @Test
    public void nonIntegerDimSettingsKeepTheDefaults() {
        GlobalSettings settings = GlobalSettings.getInstance().init(context);
        // Each bad number falls back to its own default (30000, 300000, 100), yet radio_enabled is
        // still applied, so one unparsable field does not stop the parsing of the others.
        settings.parsePropertyJson("{\"idle_dim_timeout\":\"45.5\",\"complete_dim_timeout\":\"5m\","
                + "\"default_brightness_level\":\"80%\",\"radio_enabled\":\"false\"}");
        assertEquals(30000, settings.idleDimTimeout);
        assertEquals(300000, settings.completeDimTimeout);
        assertEquals(100, settings.defaultBrightnessPercentLevel);
        assertFalse(settings.radioEnabled);
    }

    @Test
    @Config(qualifiers = "sw800dp")
    public void brandDeviceNameWinsOnTablets() {
        GlobalSettings settings = GlobalSettings.getInstance().init(context);
        settings.parsePropertyJson("{\"tablet_device_name\":\"lobby-tablet\"}");
        assertEquals("lobby-tablet", settings.deviceId);
        // The brand JSON, parsed after the property JSON, overrides the device id, and its URL
        // also gets a trailing slash.
        settings.parseBrandJson("{\"ics_url\":\"https://brand/ics\",\"tablet_device_name\":\"brand-tablet\"}");
        assertEquals("brand-tablet", settings.deviceId);
        assertEquals("https://brand/ics/", settings.brandIcsUrl);
    }

    @Test
    public void cachedPreferencesWin() {
        GlobalSettings settings = GlobalSettings.getInstance().init(context);
        // The preferences are cached after init, yet the getters still see them, so they are read
        // from the cache on each call.
        IceCache.put(context, "time24Hour", true);
        IceCache.put(context, "weatherUnit", false);
        assertTrue(settings.is24Hour());
        assertFalse(settings.isCelsius());
    }

    @Test
    public void localeFollowsThePropertyLanguage() throws Exception {
        // The local server provides the language data that PropertyLanguage.load fetches; it is
        // stopped in the finally block even when an assertion fails.
        IcsServer server = IcsServer.start();
        try {
            GlobalSettings settings = GlobalSettings.getInstance().init(context);
            assertTrue(PropertyLanguage.getInstance().load(server.icsUrl()));
            // With no language in the cache, the locale comes from the loaded property language as
            // en-US.
            assertEquals(new Locale("en", "US"), settings.getLocale());
            // Changing the cached language to "2" switches the locale to es-ES without another
            // init.
            IceCache.put(context, "language", "2");
            assertEquals(new Locale("es", "ES"), settings.getLocale());
        } finally {
            server.stop();
        }
    }
}
