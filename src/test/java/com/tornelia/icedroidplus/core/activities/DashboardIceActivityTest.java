/*
 * Runs DashboardIceActivity on a landscape tablet configuration against IcsServer, a local server
 * whose JSON data backs the property settings, guest, message, weather, radio and room-control
 * calls. Before each test the server starts, its property JSON is parsed into GlobalSettings,
 * cached guest data is cleared and Session is initialised with an inline executor. start then
 * builds the activity once the looper has drained, so the session data is in place. Tests click
 * through the dashboard and check views, started intents, IceCache values and the shared
 * IceTimeoutManager dim level. Teardown destroys whatever controller was built last, so every test
 * must build one.
 */
package com.tornelia.icedroidplus.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceRadioManager;
import com.tornelia.icedroidplus.core.utility.IceTimeoutManager;
import com.tornelia.icedroidplus.core.utility.Session;
import com.tornelia.icedroidplus.core.utility.UserCheckInManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import ics.IcsServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land-mdpi")
public class DashboardIceActivityTest {
    /**
     * Started fresh for each test; tests edit its data in place to change what later requests
     * return.
     */
    private IcsServer server;
    /**
     * Set by start, and replaced when a test rebuilds the activity, so teardown always destroys
     * the newest instance.
     */
    private ActivityController<DashboardIceActivity> controller;
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        // The activity is taken through pause, stop and destroy in lifecycle order before the
        // server stops.
        controller.pause().stop().destroy();
        server.stop();
    }

    @Before
    public void loadProperty() throws Exception {
        server = IcsServer.start();
        // Removing the read flag from every message makes all of them unread, which is why the
        // dashboard shows a count of 2.
        server.data.getAsJsonArray("messages").forEach(message -> message.getAsJsonObject().remove("read"));
        GlobalSettings.getInstance().init(app);
        // Settings come from the server's remote-settings response, so the timeouts, room-control
        // URL and VoIP package used below are whatever that JSON holds.
        GlobalSettings.getInstance().parsePropertyJson(Utility.get(server.remoteSettingsUrl()).mResponse);
        GuestUserInfo.getInstance().clearCachedData();
        // Runnable::run as the executor makes any work handed to it run inline on the calling
        // thread.
        Session.init(app, false, Runnable::run, null);
    }

    /** Opens the dashboard after the session has loaded, as the app does. */
    private ActivityController<DashboardIceActivity> start(boolean dashboard) {
        // Drains tasks queued by Session.init before the flag is set and the activity built.
        shadowOf(Looper.getMainLooper()).idle();
        GlobalSettings.getInstance().dashboardEnabled = dashboard;
        controller = Robolectric.buildActivity(DashboardIceActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each round;
     * assertTrue fails the test if the condition never holds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsGuestWeatherAndMessages() throws Exception {
        DashboardIceActivity activity = start(true).get();
        View root = activity.getWindow().getDecorView();

        // These values come from the server's guest and property data: guest Ada in room 1207,
        // with two unread messages.
        assertEquals("Welcome, Ada", text(root, R.id.dashboardlayout_guestname));
        assertEquals("1207", text(root, R.id.dashboard_roomnumber));
        assertEquals("2", text(root, R.id.messagescount));
        assertEquals(View.VISIBLE, root.findViewById(R.id.messagescount).getVisibility());
        assertEquals("English", text(root, R.id.dashboardlayout_languagename));
        assertEquals("Hotel services", text(root, R.id.dashboardlayout_mainmenulabel));

        // The weather loads asynchronously, so the wait lasts until the temperature view exists
        // and shows the default Fahrenheit unit.
        waitFor(() -> root.findViewById(R.id.weatherfragment_temperature) != null
                && text(root, R.id.weatherfragment_temperature).endsWith("F"));
        assertEquals("72\u00B0F", text(root, R.id.weatherfragment_temperature));

        root.findViewById(R.id.dashboardlayout_messagesbutton).performClick();
        // Looked up once; the panel's list is filled in later, which the wait below polls for.
        View messages = root.findViewById(R.id.dashboard_messagesfragment);
        waitFor(() -> messages.findViewById(R.id.dashboardpanel_list) != null
                && ((LinearLayout) messages.findViewById(R.id.dashboardpanel_list)).getChildCount() == 2);
        assertTrue(text(messages, R.id.dashboardpanelitem_text).startsWith("Spa offer"));
        // Loading the guest again from the server finds zero unread, showing that opening the
        // panel marked both messages read; -1 would mean the load failed.
        assertEquals(0, GuestUserInfo.load(server.icsUrl(), null, "1") ? GuestUserInfo.getInstance().unreadMessages : -1);

        // The settings panel switches the weather to Celsius and keeps the choice.
        root.findViewById(R.id.dashboardlayout_settingsbutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(R.id.settingsfragment_celsius).performClick();
        // 72°F becomes (72 − 32) × 5 / 9 = 22.2, shown as 22°C.
        assertEquals("22\u00B0C", text(root, R.id.weatherfragment_temperature));
        // The choice is kept in the cache as weatherUnit true.
        assertTrue(IceCache.get(app, "weatherUnit", false));
    }

    @Test
    public void lockScreenModeHidesTheDashboard() {
        // With dashboardEnabled false the activity stays open as a lock screen: the content and
        // messages button are hidden, while the main menu and room number stay visible.
        DashboardIceActivity activity = start(false).get();
        assertFalse(activity.isFinishing());
        View root = activity.getWindow().getDecorView();
        assertEquals(View.GONE, root.findViewById(R.id.dashboard_content).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.dashboard_lockscreengradient).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.dashboardlayout_messagesbutton).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.dashboardlayout_mainmenulayout).getVisibility());
        assertEquals("1207", text(root, R.id.dashboard_roomnumber));
    }

    @Test
    public void withoutGuestTheServiceButtonsAreDisabled() {
        // Session is re-initialised after the SID changes, so the loaded state matches the new SID
        // before the activity is built.
        GlobalSettings.getInstance().guestSID = "S0000";
        Session.init(app, false, Runnable::run, null);
        View root = start(true).get().getWindow().getDecorView();
        View mainMenu = root.findViewById(R.id.dashboardlayout_mainmenubutton);
        assertFalse(mainMenu.isEnabled());
        // Disabled service buttons are drawn at half opacity.
        assertEquals(0.5f, mainMenu.getAlpha(), 0f);
        assertFalse(root.findViewById(R.id.dashboardlayout_diningbutton).isEnabled());
        assertFalse(root.findViewById(R.id.dashboardlayout_messagesbutton).isEnabled());
        assertFalse(root.findViewById(R.id.dashboardlayout_language).isEnabled());

        // performClick calls the listener even on a disabled view, so this reaches the handler,
        // which shows an alert explaining why services are unavailable.
        mainMenu.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Services are available once you have checked in.", text(dialog.getWindow().getDecorView(), R.id.icealertdialog_message));
    }

    @Test
    public void diningOpensTheMainMenuOnDining() {
        DashboardIceActivity activity = start(false).get();
        // Dining opens MainIceActivity at the Dining menu, with back navigation enabled so the
        // user can return here.
        activity.findViewById(R.id.dashboardlayout_diningbutton).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainIceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Dining", next.getStringExtra("navigateToMenu"));
        assertTrue(next.getBooleanExtra("enableActivityBackNavigation", false));
    }

    @Test
    public void roomControlsFollowTheOverrideAndTheUrl() {
        DashboardIceActivity activity = start(false).get();
        View button = activity.findViewById(R.id.dashboardlayout_roomcontrolsbutton);
        GlobalSettings settings = GlobalSettings.getInstance();
        // With no room set, a click shows the IceModalDialog and starts nothing.
        settings.roomControlsRoom = null;
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("IceModalDialog"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        settings.roomControlsRoom = "1207";
        String url = settings.roomControlsUrl;
        // Each row is {url, cached override, expected activity}. Override 0 picks by URL: the
        // plain URL opens the native screen and a query string opens the web one. Override 2
        // forces web even for the plain URL, and 1 forces native even with the query.
        Object[][] cases = {{url, 0, RoomControlsIceActivity.class}, {url + "?theme=dark", 0, RoomControlsWebActivity.class},
                {url, 2, RoomControlsWebActivity.class}, {url + "?theme=dark", 1, RoomControlsIceActivity.class}};
        for (Object[] c : cases) {
            settings.roomControlsUrl = (String) c[0];
            // The override is read from the cache on every click, so changing it between clicks
            // takes effect at once.
            IceCache.put(app, "roomControlsTypeOverride", c[1]);
            button.performClick();
            // getNextStartedActivity consumes the recorded intent, so each case sees only its own
            // click.
            assertEquals(((Class<?>) c[2]).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void nativeRoomControlsToggleASwitch() throws Exception {
        // The dashboard is built only so the session is loaded and teardown has a controller to
        // destroy.
        start(false);
        GlobalSettings.getInstance().roomControlsRoom = "1207";
        RoomControlsIceActivity controls = Robolectric.buildActivity(RoomControlsIceActivity.class).setup().get();
        LinearLayout list = controls.findViewById(R.id.dashboardpanel_list);
        // The server lists three controls, and the second, Reading lamp, starts off.
        waitFor(() -> list.getChildCount() == 3);
        assertFalse(list.getChildAt(1).isSelected());
        list.getChildAt(1).performClick();
        // The click goes through the server and the list is rebuilt, so the wait is for three rows
        // again with the second now selected.
        waitFor(() -> list.getChildCount() == 3 && list.getChildAt(1).isSelected());
        assertEquals("Reading lamp", text(list.getChildAt(1), R.id.dashboardpanelitem_text));

        RoomControlsWebActivity web = Robolectric.buildActivity(RoomControlsWebActivity.class).setup().get();
        // The web variant loads the server's roomcontrols page with the configured room as a query
        // parameter.
        assertEquals(server.baseUrl() + "/roomcontrols/?room=1207",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.roomcontrolsweb_webview)).getLastLoadedUrl());
    }

    @Test
    public void timeoutsSetTheDimLevels() {
        DashboardIceActivity activity = start(true).get();
        View overlay = activity.findViewById(R.id.dashboard_dimoverlay);
        IceTimeoutManager timeout = IceTimeoutManager.getInstance();

        // Flag 2 drops the dim level to 0; idling one second lets the overlay reach 0.9 alpha.
        controller.newIntent(new Intent().putExtra("timeoutFlag", 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, timeout.mCurrentDimLevel);
        assertEquals(0.9f, overlay.getAlpha(), 0.01f);

        controller.newIntent(new Intent().putExtra("timeoutFlag", 1));
        // Flag 1 leaves level 0 unchanged.
        assertEquals(0, timeout.mCurrentDimLevel);

        controller.newIntent(new Intent().putExtra("timeoutFlag", 3));
        // Flag 3 restores level 2.
        assertEquals(2, timeout.mCurrentDimLevel);

        // Once the full-dim status is Started, flag 2 no longer dims: the level stays 2 and the
        // overlay stays clear.
        new UserCheckInManager(app).setFullDimStatus("Started");
        controller.newIntent(new Intent().putExtra("timeoutFlag", 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, timeout.mCurrentDimLevel);
        assertEquals(0f, overlay.getAlpha(), 0.01f);
    }

    @Test
    public void idleDimsThenDarkensAndATouchRestores() {
        GlobalSettings settings = GlobalSettings.getInstance();
        // The default brightness of 80 percent is checked later as 0.8 after a touch.
        settings.defaultBrightnessPercentLevel = 80;
        DashboardIceActivity activity = start(true).get();
        View overlay = activity.findViewById(R.id.dashboard_dimoverlay);
        IceTimeoutManager timeout = IceTimeoutManager.getInstance();
        Looper looper = Looper.getMainLooper();

        // After the idle timeout the level is 1 and window brightness drops to 0.2.
        shadowOf(looper).idleFor(Duration.ofMillis(settings.idleDimTimeout));
        assertEquals(1, timeout.mCurrentDimLevel);
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        // The rest of the complete-dim timeout passes; the activity then starts an intent, which
        // Robolectric only records, so it is handed back through newIntent to apply it.
        shadowOf(looper).idleFor(Duration.ofMillis(settings.completeDimTimeout - settings.idleDimTimeout));
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        shadowOf(looper).idleFor(Duration.ofSeconds(1));
        assertEquals(0, timeout.mCurrentDimLevel);
        assertEquals(0.9f, overlay.getAlpha(), 0.01f);

        // A touch returns to level 2, the default 0.8 brightness and a clear overlay.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(looper).idleFor(Duration.ofSeconds(1));
        assertEquals(2, timeout.mCurrentDimLevel);
        assertEquals(0.8f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(0f, overlay.getAlpha(), 0.01f);

        // Check-in's full brightness outlasts touches and timeouts.
        activity.setCheckInFlow();
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(looper).idleFor(Duration.ofMillis(settings.completeDimTimeout + 1));
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anotherLanguageRestartsTheAppAndTheRadioResumes() throws Exception {
        DashboardIceActivity activity = start(true).get();
        LinearLayout stations = activity.findViewById(R.id.dashboard_radiofragment).findViewById(R.id.dashboardpanel_list);
        // The radio panel loads two stations from the server asynchronously.
        waitFor(() -> stations.getChildCount() == 2);
        String stream = server.baseUrl() + "/radio/jazz.mp3";
        // Registers the stream with ShadowMediaPlayer (60,000 ms long, no preparation delay) so
        // playback can start without an error.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60000, 0));
        stations.getChildAt(0).performClick();
        assertTrue(IceRadioManager.getInstance().isPlaying());

        activity.findViewById(R.id.dashboardlayout_language).performClick();
        View panel = activity.findViewById(R.id.dashboard_languagefragment);
        waitFor(() -> panel.findViewById(R.id.dashboardpanel_list) != null
                && ((LinearLayout) panel.findViewById(R.id.dashboardpanel_list)).getChildCount() == 2);
        LinearLayout languages = panel.findViewById(R.id.dashboardpanel_list);
        assertTrue(languages.getChildAt(0).isSelected());
        // Choosing the second language stores "2", records that the radio was playing, starts
        // IceApplication and finishes the dashboard.
        languages.getChildAt(1).performClick();
        assertEquals("2", IceCache.get(app, "language", ""));
        assertTrue(IceCache.get(app, "radio_status", false));
        assertEquals(IceApplication.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Destroying the activity stops playback; the dashboard built next starts the same stream
        // again from the cached radio status.
        controller.pause().stop().destroy();
        assertFalse(IceRadioManager.getInstance().isPlaying());

        // Reassigned so teardown destroys this new instance and not the one already destroyed.
        controller = Robolectric.buildActivity(DashboardIceActivity.class).setup();
        assertTrue(IceRadioManager.getInstance().isPlaying());
        assertEquals(stream, IceRadioManager.getInstance().getStreamUrl());
    }

    @Test
    public void checkInBrightensAndCheckOutResets() {
        // Session is re-initialised with its second argument true here, unlike the other tests.
        Session.init(app, true, Runnable::run, null);
        DashboardIceActivity activity = start(false).get();
        UserCheckInManager checkIn = new UserCheckInManager(app);
        // One update interval plus 1 ms, so each idle covers exactly one poll of the guest data.
        Duration update = Duration.ofMillis(GlobalSettings.getInstance().updateInterval + 1);
        com.google.gson.JsonObject guest = server.data.getAsJsonArray("guests").get(0).getAsJsonObject();
        // Giving the guest a reservation id makes the next poll record the check-in: full-dim
        // status Started and brightness 1.
        guest.addProperty("reservationId", "R-6001");
        shadowOf(Looper.getMainLooper()).idleFor(update);
        assertEquals("Started", checkIn.getFullDimStatus());
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);

        // The string "null", not a JSON null. On the next poll the status is cleared to empty and
        // the dim level returns to 2.
        guest.addProperty("reservationId", "null");
        shadowOf(Looper.getMainLooper()).idleFor(update);
        assertEquals("", checkIn.getFullDimStatus());
        assertEquals(2, IceTimeoutManager.getInstance().mCurrentDimLevel);
    }

    @Test
    public void voipButtonFollowsItsAppInstalled() {
        DashboardIceActivity activity = start(true).get();
        View voip = activity.findViewById(R.id.dashboardlayout_voipbutton);
        // The VoIP button stays hidden until the configured package can be launched.
        assertEquals(View.GONE, voip.getVisibility());
        String voipPackage = GlobalSettings.getInstance().voipQuickAccessPackage;
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(voipPackage);
        // Registers a launcher activity for the package so the intent resolves; the anonymous
        // subclass fills activityInfo in its initialiser.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, new android.content.pm.ResolveInfo() {{
            activityInfo = new android.content.pm.ActivityInfo();
            activityInfo.packageName = voipPackage;
            activityInfo.name = voipPackage + ".Phone";
        }});
        // The package-added broadcast makes the activity check again, and idling delivers it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:" + voipPackage)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, voip.getVisibility());
    }
}
