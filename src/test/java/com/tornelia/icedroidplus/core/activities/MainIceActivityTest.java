/*
 * Tests MainIceActivity, the home screen, with Robolectric. loadSession first does the launcher's
 * part directly: it starts a local IcsServer, initialises GlobalSettings, fills it from the
 * remote-settings response and initialises Session with a same-thread executor. AsyncTasks are
 * forced to run inline, and idle() advances the main looper by two seconds after setup and after
 * each click so that posted and delayed UI work settles. Each test starts the activity with start,
 * which can mark onboarding as done first. It then drives the activity by tapping views found by
 * their text, and checks fragment swaps, title switchers, started intents and the counts the ICS
 * records through its advertising service.
 */
package com.tornelia.icedroidplus.core.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.fragments.AllMenusFragment;
import com.tornelia.icedroidplus.core.fragments.AnnouncementDetailDialogFragment;
import com.tornelia.icedroidplus.core.fragments.DisclosuresFragment;
import com.tornelia.icedroidplus.core.fragments.MainPhoneMenuFragment;
import com.tornelia.icedroidplus.core.fragments.MainTabletMenuFragment;
import com.tornelia.icedroidplus.core.fragments.WeatherDialogFragment;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.mobilekey.MobileKeyFlowActivity;
import com.tornelia.icedroidplus.core.utility.Session;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import ics.IcsServer;

@RunWith(RobolectricTestRunner.class)
public class MainIceActivityTest {
    private static final String TABLET = "sw800dp-w1280dp-h800dp-land-mdpi";
    private static IcsServer ics;
    private Context app;


    /** The launcher's part: the property's settings and the session, loaded from the ICS stand-in. */
    @Before
    public void loadSession() throws Exception {
        ics = IcsServer.start();
        app = RuntimeEnvironment.getApplication();
        // Makes every AsyncTask run on the calling thread, so its result is ready when the call
        // that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        GlobalSettings.getInstance().init(app);
        // Fetches the remote-settings JSON synchronously with Utility.get and parses it, so icsUrl
        // and the other settings are set before any activity starts.
        GlobalSettings.getInstance().parsePropertyJson(Utility.get(ics.remoteSettingsUrl()).mResponse);
        // Runnable::run makes Session's work run on the calling thread; the idle below then
        // delivers anything that work posted to the main looper.
        Session.init(app, false, Runnable::run, null);
        idle();
    }

    @After
    public void stopIcs() {
        ics.stop();
    }

    private static void idle() {
        // Two seconds of looper time. Tests that wait longer, for the announcement rotation or for
        // views to be saved, advance the clock themselves.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * When onboarded is true it writes the onboading_success flag first, so the activity skips the
     * disclosures screen. It never clears the flag, so a later start in the same test still sees
     * it.
     */
    private MainIceActivity start(Intent intent, boolean onboarded) {
        if (onboarded) {
            IceCache.put(app, "onboading_success", true);
        }
        ActivityController<MainIceActivity> controller = Robolectric.buildActivity(MainIceActivity.class,
                intent == null ? new Intent(app, MainIceActivity.class) : intent).setup();
        idle();
        return controller.get();
    }

    private static Fragment fragmentIn(MainIceActivity activity, int id) {
        return activity.getSupportFragmentManager().findFragmentById(id);
    }

    /** Robolectric's ViewAnimator shadow keeps a switcher's next view fixed: both children are read. */
    private static String shown(MainIceActivity activity, int switcherId) {
        TextSwitcher switcher = activity.findViewById(switcherId);
        // Concatenates both children. The result equals one title only when the other child is
        // empty, which the asserts rely on.
        return ((TextView) switcher.getChildAt(0)).getText() + "" + ((TextView) switcher.getChildAt(1)).getText();
    }

    /**
     * Clicks every TextView whose text equals text exactly, and keeps searching after a match, so
     * one call can click several views. idle runs once per visited view, so one call advances the
     * looper clock by two seconds for every view in the tree.
     */
    private static void click(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
        idle();
    }

    @Test
    public void phoneFirstStartShowsDisclosuresAndContinueOpensTheMenus() {
        // Without the onboarding flag the phone shows DisclosuresFragment and hides the profile
        // button.
        MainIceActivity activity = start(null, false);
        assertNotNull(activity.findViewById(R.id.MainLayout_FragmentStack));
        assertTrue(fragmentIn(activity, R.id.MainLayout_ContentFragment) instanceof DisclosuresFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.profile).getVisibility());

        // Continue stores the onboarding flag, swaps in MainPhoneMenuFragment, shows the profile
        // button, sets the title and asks for fine location first.
        click(activity.findViewById(R.id.MainLayout_ContentFragment), "Continue");
        assertTrue(IceCache.get(app, "onboading_success", false));
        assertTrue(fragmentIn(activity, R.id.MainLayout_ContentFragment) instanceof MainPhoneMenuFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.profile).getVisibility());
        assertEquals("Welcome to Lakeside", shown(activity, R.id.MainLayout_TitleText));
        assertEquals("android.permission.ACCESS_FINE_LOCATION", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void declineKeepsTheAppUsableAndIsRemembered() throws Exception {
        MainIceActivity activity = start(null, false);
        // Decline stores onboading_decline and still opens the phone menu, so the app stays
        // usable.
        click(activity.findViewById(R.id.MainLayout_ContentFragment), "Decline");
        assertTrue(IceCache.get(app, "onboading_decline", false));
        assertTrue(fragmentIn(activity, R.id.MainLayout_ContentFragment) instanceof MainPhoneMenuFragment);
        // no banner for this guest, so no views of it are saved: the spa week keeps its three
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Asks the ICS directly, with a JSON body naming the guest and language, and reads the
        // PerUser count of the first advertising in the response.
        assertEquals(3, new JSONArray(Utility.post(GlobalSettings.getInstance().icsUrl + "WSAdvertisingService.asmx/getUserAdvertisings",
                "{\"guestId\":\"g-1001\",\"languageId\":\"1\"}").mResponse).getJSONObject(0).getInt("PerUser"));

        // A second start, again without the success flag, goes straight to the menu, which shows
        // that the decline was remembered.
        assertTrue(fragmentIn(start(null, false), R.id.MainLayout_ContentFragment) instanceof MainPhoneMenuFragment);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void announcementsRotateAreCountedAndOpen() throws Exception {
        MainIceActivity activity = start(null, true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.MainLayout_Announcement).getVisibility());
        assertEquals("Spa week", shown(activity, R.id.MainLayout_AnouncementTitle));

        // Each 10 s step moves the rotation on by one announcement, so the two titles alternate.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Sunday brunch", shown(activity, R.id.MainLayout_AnouncementTitle));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Spa week", shown(activity, R.id.MainLayout_AnouncementTitle));

        // two views of the spa week saved: the ICS now leaves this guest one of its three
        String body = "{\"guestId\":\"g-1001\",\"languageId\":\"1\"}";
        // The count is read straight from the server, not from the activity, so it shows what the
        // activity actually reported.
        JSONArray ads = new JSONArray(Utility.post(GlobalSettings.getInstance().icsUrl
                + "WSAdvertisingService.asmx/getUserAdvertisings", body).mResponse);
        assertEquals(1, ads.getJSONObject(0).getInt("PerUser"));

        // Tapping the banner opens the detail dialog, found by its tag
        // AnnouncementDetailDialogFragment.
        activity.findViewById(R.id.MainLayout_Announcement).performClick();
        idle();
        AnnouncementDetailDialogFragment detail = (AnnouncementDetailDialogFragment) activity
                .getSupportFragmentManager().findFragmentByTag("AnnouncementDetailDialogFragment");
        TextView description = detail.requireView().findViewById(R.id.Announcement_Description);
        assertEquals("Book any treatment at the spa desk until Sunday, or from your room.", description.getText().toString());
        // a finger on the link's words: the in-app browser gets the link, its placeholders to fill
        int at = description.getText().toString().indexOf("your room");
        // x is the left padding plus the horizontal position of the first character of "your
        // room". y is the top padding plus the baseline of that character's line. Together they
        // give a point inside the linked words.
        float x = description.getTotalPaddingLeft() + description.getLayout().getPrimaryHorizontal(at);
        float y = description.getTotalPaddingTop() + description.getLayout().getLineBaseline(description.getLayout().getLineForOffset(at));
        // Clears earlier starts so that only the link tap can satisfy the wait below.
        shadowOf(activity).clearNextStartedActivities();
        // A down followed by an up at the same point is the tap that the description's link
        // handling turns into opening the link.
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            description.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        IceApplicationTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserIceActivity.class.getName(), browser.getComponent().getClassName());
        // The URL is built on the running server's base and still carries its bracketed
        // placeholders.
        assertEquals(ics.baseUrl() + "/pages/stay?first=[FIRST_NAME]&room=[ROOM]", browser.getStringExtra("url"));

        // The close button hides the whole announcement banner.
        activity.findViewById(R.id.MainLayout_AnouncementClose).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.MainLayout_Announcement).getVisibility());
    }

    @Test
    public void phoneMenuOpensItsScreenAndBackRestoresTheMenu() {
        MainIceActivity activity = start(null, true);
        // On a phone, Spa pushes AllMenusFragment into FragmentStack and hides the content
        // wrapper. Treatments then starts an intent whose data is a page on the server.
        click(activity.findViewById(R.id.MainLayout_ContentFragment), "Spa");
        assertTrue(fragmentIn(activity, R.id.MainLayout_FragmentStack) instanceof AllMenusFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.MainLayout_ContentWrapper).getVisibility());
        click(activity.findViewById(R.id.MainLayout_FragmentStack), "Treatments");
        assertEquals(ics.baseUrl() + "/pages/treatments.html", shadowOf(activity).getNextStartedActivity().getDataString());

        // Back pops that fragment, leaving FragmentStack empty, and shows the content wrapper
        // again.
        activity.onBackPressed();
        idle();
        assertNull(fragmentIn(activity, R.id.MainLayout_FragmentStack));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.MainLayout_ContentWrapper).getVisibility());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletShowsGuestWeatherAndBatteryAndItsMenuPushesTitleThatBackPops() {
        GlobalSettings.getInstance().dashboardEnabled = false; // the weather is the dashboard's where it has one
        // The onboarding flag is not set, yet after the weather dialog is dismissed the tablet
        // shows MainTabletMenuFragment in the content slot.
        MainIceActivity activity = start(null, false);
        assertEquals("Ada Lovelace", ((TextView) activity.findViewById(R.id.MainLayout_GuestName)).getText().toString());
        assertEquals("72\u00B0F", ((TextView) activity.findViewById(R.id.MainLayout_WeatherQuickLaunch)).getText().toString());
        // A sticky battery broadcast reporting level 60 and charging status makes the charge
        // indicator visible.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 60)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.MainLayout_batterychargeindicator).getVisibility());
        // The weather quick launch opens WeatherDialogFragment, which puts a child fragment into
        // WeatherDialog_Container.
        activity.findViewById(R.id.MainLayout_WeatherQuickLaunch).performClick();
        idle();
        assertNotNull(((WeatherDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("WeatherDialogFragment"))
                .getChildFragmentManager().findFragmentById(R.id.WeatherDialog_Container));
        ((WeatherDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("WeatherDialogFragment")).dismiss();
        idle();
        assertTrue(fragmentIn(activity, R.id.MainLayout_ContentFragment) instanceof MainTabletMenuFragment);

        // On a tablet a menu replaces ContentFragment itself and pushes its name as the title.
        // Back restores both the title and the tablet menu.
        click(activity.findViewById(R.id.MainLayout_ContentFragment), "Dining");
        assertEquals("Dining", shown(activity, R.id.MainLayout_TitleText));
        assertTrue(fragmentIn(activity, R.id.MainLayout_ContentFragment) instanceof AllMenusFragment);

        activity.onBackPressed();
        idle();
        assertEquals("Welcome to Lakeside", shown(activity, R.id.MainLayout_TitleText));
        assertTrue(fragmentIn(activity, R.id.MainLayout_ContentFragment) instanceof MainTabletMenuFragment);
    }

    @Test
    public void deepLinkWithTokenAndInviteCodeOpensTheMobileKeyFlow() {
        // The token and invite_code query parameters of the mobilekey link become extras of the
        // intent that starts MobileKeyFlowActivity.
        Intent intent = new Intent(app, MainIceActivity.class)
                .setData(Uri.parse("icedroid://mobilekey?token=tk-1&invite_code=inv-9"));
        MainIceActivity activity = start(intent, true);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MobileKeyFlowActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("tk-1", started.getStringExtra("token"));
        assertEquals("inv-9", started.getStringExtra("invite_code"));
    }

    @Test
    public void menuDeepLinkAndNavigateToMenuOpenTheirMenus() {
        // The link's path segment becomes the suffix of the fragment's identifier tag.
        MainIceActivity activity = start(new Intent(app, MainIceActivity.class)
                .setData(Uri.parse("icedroid://menu/spa")), true);
        assertEquals("AllMenusFragment:spa",
                ((AllMenusFragment) fragmentIn(activity, R.id.MainLayout_FragmentStack)).getIdentifierTag());

        // The navigateToMenu value "Dining" gives the tag suffix "dining", and the extra is
        // removed from the activity's intent once it has been used.
        activity = start(new Intent(app, MainIceActivity.class).putExtra("navigateToMenu", "Dining"), true);
        assertEquals("AllMenusFragment:dining",
                ((AllMenusFragment) fragmentIn(activity, R.id.MainLayout_FragmentStack)).getIdentifierTag());
        assertNull(activity.getIntent().getStringExtra("navigateToMenu"));

        activity.onBackPressed();
        idle();
        // onNewIntent on the running activity, after back has emptied the stack, opens the hotel
        // menu the same way as a launch link does.
        activity.onNewIntent(new Intent().setData(Uri.parse("icedroid://menu/hotel")));
        idle();
        assertEquals("AllMenusFragment:hotel",
                ((AllMenusFragment) fragmentIn(activity, R.id.MainLayout_FragmentStack)).getIdentifierTag());
    }

    @Test
    public void profilePanelOpensByTapAndByDrag() {
        MainIceActivity activity = start(null, true);
        // Tapping the profile button shows ModalOverlay with the guest's name, and back hides it
        // again.
        activity.findViewById(R.id.profile).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.MainLayout_ModalOverlay).getVisibility());
        assertEquals("Ada Lovelace", ((TextView) activity.findViewById(R.id.Profile_Name)).getText().toString());

        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.MainLayout_ModalOverlay).getVisibility());

        View overlay = activity.findViewById(R.id.MainLayout_GestureOverlay);
        // A drag from x 350 to x 0 within 10 ms across the gesture overlay also opens the profile
        // panel.
        overlay.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 350, 300, 0));
        overlay.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 0, 300, 0));
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.MainLayout_ModalOverlay).getVisibility());

        // Disclosures opened from the profile replaces ContentFragment. Its Continue returns to
        // the phone menu and leaves no back-stack entries.
        activity.findViewById(R.id.Profile_Disclosures).performClick();
        idle();
        assertTrue(fragmentIn(activity, R.id.MainLayout_ContentFragment) instanceof DisclosuresFragment);
        click(activity.findViewById(R.id.MainLayout_ContentFragment), "Continue");
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(fragmentIn(activity, R.id.MainLayout_ContentFragment) instanceof MainPhoneMenuFragment);
    }

    @Test
    public void deniedLocationExplainsWhyItIsNeeded() {
        MainIceActivity activity = start(null, true);
        // Reporting fine location as denied (-1) for this request code shows a dialog whose
        // message says why location is needed.
        activity.onRequestPermissionsResult(MainIceActivity.ACCESS_LOCATION_PERMISSIONS_ID,
                new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new int[]{-1});
        assertEquals("Location access lets us show you what is near the hotel.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void welcomeVideoPlaysOnceForTheGuest() {
        // Sets the guest's video URL and id before start. The first start shows
        // VideoDialogFragment, a second start for the same id does not, and the URL is emptied at
        // the end.
        GuestUserInfo.getInstance().homeVideo = ics.baseUrl() + "/videos/welcome.mp4";
        GuestUserInfo.getInstance().homeVideoId = "v-1";
        MainIceActivity activity = start(null, true);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("VideoDialogFragment"));

        activity = start(null, true);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("VideoDialogFragment"));
        GuestUserInfo.getInstance().homeVideo = "";
    }

    @Test
    public void grantedNotificationsStartTheUpsellTasks() {
        MainIceActivity activity = start(null, true);
        // Request code 1 with POST_NOTIFICATIONS granted (0 is PERMISSION_GRANTED) starts the
        // UpsellBackgroundTaskManager service.
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.POST_NOTIFICATIONS"}, new int[]{0});
        assertEquals("com.tornelia.icedroidplus.core.utility.UpsellBackgroundTaskManager",
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }
}
