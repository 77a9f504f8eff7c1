/*
 * Drives IceApplication, the launch activity, through Robolectric against a local IcsServer that
 * is started before each test and stopped after it. Each test builds the activity with launch or
 * with its own controller. It then polls with waitFor until a started activity, a tagged modal or
 * a server-side record appears, and checks the started intent, GlobalSettings, IceCache and the
 * guest singletons. tearDown destroys the activity held in the controller field before it stops
 * the server, so a test that builds an activity itself must store that controller in the field for
 * it to be destroyed. setUp grants BLUETOOTH_CONNECT, and deniedBluetoothOpensSettingsPrompt
 * revokes it itself.
 */
package com.tornelia.icedroidplus.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.application.IceApp;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.domain.HomeInfo;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.microsoft.clarity.Clarity;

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

import java.util.function.BooleanSupplier;

import ics.IcsServer;

/** The launcher's jobs through the real classes against the ICS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IceApplicationTest {
    /**
     * Replaced partway through failedLoadOffersRetry, so tearDown always stops whichever instance
     * the field holds at the end.
     */
    private IcsServer server;
    /**
     * Assigned by launch and by tests that build their own activity. It stays null when a test
     * never builds one, which is why tearDown checks it before destroying.
     */
    private ActivityController<IceApplication> controller;

    @Before
    public void setUp() throws Exception {
        // Started before any activity, so the remote-settings URL carried by the intents can be
        // loaded during setup.
        server = IcsServer.start();
        // Granted on the application shadow before any activity exists, because the launcher
        // requests BLUETOOTH_CONNECT while it is set up; deniedBluetoothOpensSettingsPrompt finds
        // it at index 2 of that request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Destroying here, rather than in each test, keeps the lifecycle cleanup in one place
            // for every test that stored its controller.
            controller.destroy();
        }
        server.stop();
    }

    /**
     * setup() runs create, start and resume, so anything the launcher does synchronously is
     * finished when this returns; the loading it starts in the background still has to be polled
     * for with waitFor. A null remoteSettings puts a null string extra, which
     * withoutTheExtraTheCachedRemoteSettingsAreUsed relies on. The "navigateFrom" value "test" is
     * checked later on the home intent.
     */
    private IceApplication launch(String remoteSettings) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IceApplication.class)
                .putExtra("propertyRemoteSettings", remoteSettings)
                .putExtra("navigateFrom", "test");
        controller = Robolectric.buildActivity(IceApplication.class, intent).setup();
        return controller.get();
    }

    /**
     * Polls up to 300 times, 30 ms apart, so it waits about 9 s. After each sleep it drains the
     * main looper so that results posted from background threads are delivered. The final assert
     * fails the test with "condition not met" when time runs out. It is package-private and static
     * so that MainIceActivityTest reuses it.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not met", condition.getAsBoolean());
    }

    private static String modalMessage(IceApplication activity) throws InterruptedException {
        // The modal is added as a tagged fragment once loading fails or a URL is refused, which
        // can happen after setup returns, hence the wait.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("IceModalDialog") != null);
        DialogFragment modal = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("IceModalDialog");
        // Rejection tests compare this text with string resources or with the server's own
        // message.
        return ((TextView) modal.requireView().findViewById(R.id.modal_message)).getText().toString();
    }

    /**
     * Expects the modal to be showing already (callers use modalMessage first); without it
     * findFragmentByTag returns null and requireView throws a NullPointerException.
     */
    private static void click(IceApplication activity, int buttonId) {
        DialogFragment modal = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("IceModalDialog");
        modal.requireView().findViewById(buttonId).performClick();
    }

    /**
     * Depth-first search that returns the first EditText under view, or null. Used to reach the
     * passcode field inside the AlertDialog's decor view without knowing its id.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // The instanceof check in the loop condition ends the loop at once for leaf views that are
        // not ViewGroups.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void loadsPropertyStartsSessionAndHandsOffToHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Seeds cache values that the launcher must reset on start: the alarm time to 0, the alarm
        // status to false and the reservation id to the empty string, as the asserts below check.
        IceCache.put(app, "AlarmMSTime1", 1L);
        IceCache.put(app, "AlarmStatus1", true);
        IceCache.put(app, "paramReservationId", "R-1");
        IceApplication activity = launch(server.remoteSettingsUrl());
        assertEquals(0L, (long) IceCache.get(app, "AlarmMSTime1", -1L));
        assertEquals(false, IceCache.get(app, "AlarmStatus1", true));
        assertEquals("", IceCache.get(app, "paramReservationId", null));
        // With the default phone configuration the launcher locks portrait; the tablet test
        // expects it to leave orientation unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // The hand-off to MainIceActivity follows a background load, so it is polled for instead
        // of read straight away.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainIceActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("test", home.getStringExtra("navigateFrom"));
        assertTrue(home.getBooleanExtra("checkRoomControls", false));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The launcher finishes itself once it has started the home activity.
        assertTrue(activity.isFinishing());
        GlobalSettings settings = GlobalSettings.getInstance();
        assertTrue(settings.appLoaded);
        // GlobalSettings is filled from the property JSON, so icsUrl must match the URL the
        // running server reports.
        assertEquals(server.icsUrl(), settings.icsUrl);
        assertEquals("guest-phone", settings.deviceId);
        assertEquals(server.remoteSettingsUrl(), IceCache.get(activity, "remoteSettingsURL", ""));
        // en-US device: Fahrenheit
        assertEquals("F", IceCache.get(activity, "users_preferred_weather_unit", ""));
        assertEquals("Ada Lovelace", GuestUserInfo.getInstance().guestName);
        assertEquals(2, HomeInfo.getInstance().HomeImages.size());
        assertEquals("Open settings", IceDescriptions.get("global", "openSettingsLabel"));
        // The device registration reaches the server after the hand-off, so the test waits until
        // the server's state map records "devices".
        waitFor(() -> server.state.containsKey("devices"));
        // Advances the main looper's clock by one second so that delayed posted work runs before
        // the Clarity session URL is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNotNull(Clarity.getCurrentSessionUrl());
    }

    @Test
    public void manifestTakesLinksAndTheHomePress() throws Exception {
        // Checks the manifest's intent filters: a browsable icedroid link resolves to the
        // launcher, while a HOME-category intent resolves to DashboardIceActivity.
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("icedroid://menu/dining"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(IceApplication.class.getName(), pm.resolveActivity(link, 0).activityInfo.name);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        assertEquals(DashboardIceActivity.class.getName(), pm.resolveActivity(home, 0).activityInfo.name);
        // Reuses the link intent, now made explicit and given the remote-settings extra, so the
        // launcher receives the link data itself. The last assert checks that the data string
        // reaches the activity it starts unchanged.
        controller = Robolectric.buildActivity(IceApplication.class,
                link.setClass(RuntimeEnvironment.getApplication(), IceApplication.class).putExtra("propertyRemoteSettings", server.remoteSettingsUrl())).setup();
        IceApplication activity = controller.get();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("icedroid://menu/dining", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land-mdpi")
    public void tabletKeepsOrientationAndNamesTheTablet() throws Exception {
        // Under the large landscape qualifiers the launcher leaves orientation unspecified and
        // reports the device id "guest-tablet" rather than "guest-phone".
        IceApplication activity = launch(server.remoteSettingsUrl());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertEquals("guest-tablet", GlobalSettings.getInstance().deviceId);
    }

    @Test
    public void offlineScreenAndRetry() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the real network info so that it can be restored before retry is pressed.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the launcher shows offline_mode_layout instead of loading.
        shadowOf(cm).setActiveNetworkInfo(null);
        IceApplication activity = launch(server.remoteSettingsUrl());
        shadowOf(Looper.getMainLooper()).idle();
        View offline = activity.findViewById(R.id.offline_mode_layout);
        assertEquals(View.VISIBLE, offline.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(network);
        // Retry hides the offline layout synchronously, before the load it restarts reaches the
        // hand-off polled for below.
        activity.findViewById(R.id.retry_button).performClick();
        assertEquals(View.GONE, offline.getVisibility());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    @Test
    public void offlineScreenOffersTheMobileKey() throws Exception {
        // Signs in to the mobile-key glue and blocks until it completes, so that the offline
        // screen, built while the key is signed in, includes the floating key button.
        IceApp.get(RuntimeEnvironment.getApplication()).getIceKeyprGlue().signIn("guest-token-7f3a", "INV-2041").blockingAwait();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        IceApplication activity = launch(server.remoteSettingsUrl());
        android.view.ViewGroup offline = activity.findViewById(R.id.offline_mode_layout);
        // Passes once any direct child of the offline layout is a RapidFloatingActionButton for
        // which isShown holds, which needs its ancestors to be visible too.
        waitFor(() -> {
            for (int i = 0; i < offline.getChildCount(); i++) {
                if (offline.getChildAt(i) instanceof RapidFloatingActionButton && offline.getChildAt(i).isShown()) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void withoutTheExtraTheCachedRemoteSettingsAreUsed() throws Exception {
        // Only the cached URL is set. The null extra from launch(null) makes the launcher fall
        // back to it, and reaching the hand-off proves that it did.
        IceCache.put(RuntimeEnvironment.getApplication(), "remoteSettingsURL", server.remoteSettingsUrl());
        IceApplication activity = launch(null);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    @Test
    public void rejectsRemoteSettingsWithoutHttps() throws Exception {
        // Turns the URL's scheme into http. The launcher refuses it with the https message, and
        // its gray button finishes the activity.
        IceApplication activity = launch(server.remoteSettingsUrl().replace("https:", "http:"));
        assertEquals(activity.getString(R.string.remote_settings_url_must_start_with_https), modalMessage(activity));
        click(activity, R.id.modal_gray_button);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rejectsIcsUrlWithoutHttps() throws Exception {
        // The same https rule is applied to ics_url from the property JSON that the server
        // returns.
        server.data.getAsJsonObject("property").addProperty("ics_url", "http://localhost/ics/");
        IceApplication activity = launch(server.remoteSettingsUrl());
        assertEquals(activity.getString(R.string.ics_url_must_start_with_https), modalMessage(activity));
    }

    @Test
    public void rejectsMobileKeyRedirectWithoutHttps() throws Exception {
        // The same rule is applied to oauth_redirect_url.
        server.data.getAsJsonObject("property").addProperty("oauth_redirect_url", "http://localhost/oauth");
        IceApplication activity = launch(server.remoteSettingsUrl());
        assertEquals(activity.getString(R.string.oauth_redirect_url_must_start_with_https), modalMessage(activity));
    }

    @Test
    public void invalidVersionShowsServersMessage() throws Exception {
        // Setting versions.minimum to "8.1" fails the version check. The modal then shows the
        // server's versions.message.
        server.data.getAsJsonObject("versions").addProperty("minimum", "8.1");
        IceApplication activity = launch(server.remoteSettingsUrl());
        assertEquals(server.data.getAsJsonObject("versions").get("message").getAsString(), modalMessage(activity));
        // A failed version check starts no activity.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void failedLoadOffersRetry() throws Exception {
        // Removing the languages section makes loading fail, and the launcher shows the
        // no-internet message with a red retry button.
        server.data.remove("languages");
        IceApplication activity = launch(server.remoteSettingsUrl());
        assertEquals(activity.getString(R.string.no_internet_error_message_text), modalMessage(activity));
        // A fresh server replaces the broken one. Its URL is put into the activity's own intent,
        // which the retry reads from, before the red button is pressed.
        server.stop();
        server = IcsServer.start();
        activity.getIntent().putExtra("propertyRemoteSettings", server.remoteSettingsUrl());
        click(activity, R.id.modal_red_button);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainIceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backLeavesTheLaunchScreenOpenedWithoutTheKeyButton() {
        // The intent has no remote-settings extra and only noMobileKeyButton set. Back must finish
        // the launch screen.
        controller = Robolectric.buildActivity(IceApplication.class, new Intent(RuntimeEnvironment.getApplication(), IceApplication.class)
                .putExtra("noMobileKeyButton", true)).setup();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void deniedBluetoothOpensSettingsPrompt() throws Exception {
        // Overrides the grant made in setUp for this test only.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        IceApplication activity = launch(server.remoteSettingsUrl());
        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, requested[2]);
        // Reports all three requested permissions as denied (-1 is PERMISSION_DENIED) with request
        // code 123. The launcher answers with a single AlertDialog whose positive button opens the
        // settings.
        activity.onRequestPermissionsResult(123, requested, new int[]{-1, -1, -1});
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(activity.getString(R.string.permissions_open_settings),
                prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void hiddenSettingsOpenWithPasscode() throws Exception {
        IceApplication activity = launch(server.remoteSettingsUrl());
        // Waits for the passcode from the loaded settings before tapping, so the dialog has a
        // value to check the typed text against.
        waitFor(() -> GlobalSettings.getInstance().passcode != null);
        // Five taps on the hidden area open the passcode AlertDialog.
        for (int i = 0; i < 5; i++) {
            activity.onHiddenSettingsClick(null);
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText("8642");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Drains started activities until GlobalSettingsIceActivity appears, skipping the home
        // hand-off that may have been started first. A null here means it was never started.
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && !GlobalSettingsIceActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);
    }

    @Test
    public void savedHiddenSettingsRestartTheApp() {
        // Depends on the order of views in GlobalSettingsIceActivity's content: child 1 is the URL
        // field, child 6 the logging checkbox and child 9 the save button. Reordering that layout
        // breaks these casts.
        GlobalSettingsIceActivity settings = Robolectric.buildActivity(GlobalSettingsIceActivity.class).setup().get();
        android.view.ViewGroup scroll = settings.findViewById(android.R.id.content);
        android.view.ViewGroup list = (android.view.ViewGroup) ((android.view.ViewGroup) scroll.getChildAt(0)).getChildAt(0);
        ((EditText) list.getChildAt(1)).setText(server.remoteSettingsUrl());
        ((android.widget.CheckBox) list.getChildAt(6)).setChecked(true);
        list.getChildAt(9).performClick();
        // Saving stores the URL and the logging flag and removes userSID, so the "absent" default
        // comes back. It then restarts IceApplication.
        assertEquals(server.remoteSettingsUrl(), IceCache.get(settings, "remoteSettingsURL", ""));
        assertTrue(IceCache.get(settings, "loggingEnabled", false));
        assertEquals("absent", IceCache.get(settings, "userSID", "absent"));
        assertEquals(IceApplication.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
