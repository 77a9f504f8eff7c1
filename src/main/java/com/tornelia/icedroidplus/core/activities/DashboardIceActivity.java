/*
 * Drives the in-room dashboard screen, or a plain lock-screen layout when the dashboard is turned
 * off in GlobalSettings. getViews builds the screen from those settings, and setListeners then
 * wires clicks onto the views that getViews stored in fields. At runtime, Session listener
 * callbacks, a package install/remove receiver and the battery monitor all update the greeting,
 * room number, battery icons and which quick buttons are enabled. Intents delivered through
 * onNewIntent and reservation updates control screen dimming through IceTimeoutManager and the dim
 * overlay. Navigation leaves for the main menu, the room-controls screens, a VoIP app, or a full
 * restart when the language changes.
 */
package com.tornelia.icedroidplus.core.activities;

import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tornelia.android.widget.IceAlertDialog;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GuestSidInfo;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.domain.HomeInfo;
import com.tornelia.icedroidplus.core.domain.HotelInformation;
import com.tornelia.icedroidplus.core.fragments.AlarmTimeDisplayFragment;
import com.tornelia.icedroidplus.core.fragments.IHeartRadioFragment;
import com.tornelia.icedroidplus.core.fragments.LanguagesFragment;
import com.tornelia.icedroidplus.core.fragments.MessagesFragment;
import com.tornelia.icedroidplus.core.fragments.SettingsFragment;
import com.tornelia.icedroidplus.core.fragments.WeatherFragment;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.global.utility.TransitionUtils;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.BatteryStatusMonitor;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceRadioManager;
import com.tornelia.icedroidplus.core.utility.IceTimeoutManager;
import com.tornelia.icedroidplus.core.utility.PermissionsAlertDialog;
import com.tornelia.icedroidplus.core.utility.Session;
import com.tornelia.icedroidplus.core.utility.UpsellBackgroundTaskManager;
import com.tornelia.icedroidplus.core.utility.UserCheckInManager;
import com.tornelia.icedroidplus.core.utility.listeners.OnSessionUpdatedListener;
import com.tornelia.icedroidplus.core.utility.listeners.SimpleAnimatorListener;
import com.tornelia.icedroidplus.core.widget.DashboardQuickButtonsLayout;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * View fields are assigned in getViews, except batteryLevelIndicator and similar ones assigned
 * later in that same method. Listeners, callbacks and lifecycle methods all read these fields, so
 * getViews has to run before any of them touch a view.
 */
public class DashboardIceActivity extends BaseIceActivity {
    public static final String TAG = "DashboardIceActivity";

    private RelativeLayout messagesOverlay, settingsOverlay, languageOverlay;
    private ImageButton messagesClose, settingsClose, languageClose;
    private TextView roomLabel, roomNumber,
            mainMenuLabel, diningLabel, roomControlsLabel,
            guestName,
            languageName, messageCountIndicator;
    private ImageView batteryLevelIndicator, batteryChargeIndicator,
            languageFlag,
            diningButton, mainMenuButton, roomControls;
    private LinearLayout languageButton, dimOverlay;
    private Button messagesButton, settingsButton, voipButton;

    /**
     * Cached greeting text from IceDescriptions. It is set both on a user update and in
     * setIceDescriptions, and is combined with the guest name in the welcome string.
     */
    private String welcomeMessage = "";

    // Fragments
    private WeatherFragment weatherFragment;
    private AlarmTimeDisplayFragment timeFragment;

    /**
     * Created in onCreate. It reads and writes the full-dim status that decides whether check-in
     * brightening or checkout reset runs.
     */
    private UserCheckInManager userCheckInManager;

    /**
     * Registered in onResume and disabled in onPause, so the battery icons only update while the
     * activity is in the foreground.
     */
    private final BatteryStatusMonitor.BatteryStatusListener mBatteryListener = new BatteryStatusMonitor.BatteryStatusListener() {

        @Override
        public void onBatteryStatusChanged(int currentBatteryLevel, boolean currentChargingState) {
            // Levels 4 to 1 map to the 100, 75, 50 and 25 percent icons. Any other value leaves
            // the previously loaded image as it is, but the charge indicator below is still
            // updated.
            switch (currentBatteryLevel) {
                case 4:
                    IceImageManager.getInstance().picasso(context).load(R.drawable.battery_100_light).into(batteryLevelIndicator);
                    break;
                case 3:
                    IceImageManager.getInstance().picasso(context).load(R.drawable.battery_75_light).into(batteryLevelIndicator);
                    break;
                case 2:
                    IceImageManager.getInstance().picasso(context).load(R.drawable.battery_50_light).into(batteryLevelIndicator);
                    break;
                case 1:
                    IceImageManager.getInstance().picasso(context).load(R.drawable.battery_25_light).into(batteryLevelIndicator);
                    break;
            }

            // INVISIBLE rather than GONE keeps the charge icon's space reserved, so the battery
            // level icon does not shift when charging starts or stops.
            batteryChargeIndicator.setVisibility(currentChargingState ? View.VISIBLE : View.INVISIBLE);
        }
    };

    /**
     * Forces the window to full brightness through the shared IceTimeoutManager. It is called from
     * the reservation callback when a room reservation arrives.
     */
    public void setCheckInFlow() {
        IceTimeoutManager.getInstance().startFullBrightness(this, context, getWindow());
    }

    public void setCheckOutFlow() {
        // Only acts when a full-dim status is stored. Clearing it to an empty string first means a
        // second call does nothing, and it also lets a later reservation pass the empty-status
        // check and trigger check-in again.
        if (!"".equals(userCheckInManager.getFullDimStatus())) {
            userCheckInManager.setFullDimStatus("");
            IceTimeoutManager.getInstance().resetToNormalMode(this, getWindow(), "");
        }
    }

    // Session Listener
    private final OnSessionUpdatedListener dashboardSessionListener = new OnSessionUpdatedListener() {

        @Override
        public void onSessionUpdated(boolean success) {

        }

        @Override
        public void onUserUpdated(boolean success) {
            // Failed user updates change nothing on screen. Successful ones post their view work
            // through runOnUiThread so it runs on the UI thread, whatever thread the session
            // callback arrives on.
            if (success) {
                runOnUiThread(() -> {
                    if (GlobalSettings.getInstance().dashboardEnabled) {
                        welcomeMessage = IceDescriptions.get("dashboard", "dashboardGreeting");
                        String guestDisplayName = getGuestDisplayName();
                        // When the name is empty, the view is hidden but the text is still set, so
                        // it is ready once a name shows up.
                        guestName.setVisibility(Utility.isStringNullOrEmpty(guestDisplayName) ? View.INVISIBLE : View.VISIBLE);
                        guestName.setText(getString(R.string.welcome_message, welcomeMessage, guestDisplayName));
                    }

                    // With no room number, only the number view is hidden. The room label keeps
                    // whatever visibility it had before.
                    if (!Utility.isStringNullOrEmpty(GuestUserInfo.getInstance().roomNo)) {
                        roomNumber.setText(GuestUserInfo.getInstance().roomNo);
                        roomNumber.setVisibility(View.VISIBLE);
                        roomLabel.setVisibility(View.VISIBLE);
                    } else {
                        roomNumber.setVisibility(View.GONE);
                    }

                    // Re-evaluated after every user update, because the main buttons depend on
                    // whether a guestUserId is now present.
                    updateMainButtonsState();
                });
            }
        }

        @Override
        public void onGuestUserUnavailable() {
            runOnUiThread(() -> {
                if (GlobalSettings.getInstance().dashboardEnabled) {
                    guestName.setVisibility(View.INVISIBLE);
                }

                // Falls back to the room number in GuestSidInfo and shows it without checking
                // whether it is empty.
                roomNumber.setText(GuestSidInfo.getInstance().roomNo);

                roomNumber.setVisibility(View.VISIBLE);

                updateMainButtonsState();
            });
        }

        @Override
        public void onMessagesUpdated(boolean success, final int unreadCount) {
            // The badge shows only for a positive unread count, so an unread count of 0 hides it.
            // The number goes through IceNumberManager for display.
            if (success && GlobalSettings.getInstance().dashboardEnabled) {
                runOnUiThread(() -> {
                    messageCountIndicator.setText(IceNumberManager.formatNumber(unreadCount));
                    messageCountIndicator.setVisibility(unreadCount > 0 ? View.VISIBLE : View.INVISIBLE);
                });
            }
        }

        @Override
        public void onMenusUpdated(boolean success) {

        }

        @Override
        public void onReservationUpdatedOnDashboardActivity(String resId, String roomNumber) {
            // The literal string "null" as the reservation id means checkout. It is a string
            // comparison, not a null check.
            if ("null".equals(resId)) {
                setCheckOutFlow();
            } else {
                String fullDimStatus = userCheckInManager.getFullDimStatus();

                boolean isMobile = "mobile".equalsIgnoreCase(resId);
                boolean isInRoom = "inroom".equalsIgnoreCase(roomNumber);
                boolean isGlobal = "global".equalsIgnoreCase(roomNumber);
                boolean showFullBright = TextUtils.isEmpty(fullDimStatus);

                // Check-in brightening only happens for a real room reservation with no stored
                // full-dim status. For example, resId "R1" with room "101" and an empty status
                // brightens the screen and fades the dim overlay. resId "mobile", or room "inroom"
                // or "global", does nothing.
                if (!isMobile && !isInRoom && !isGlobal && showFullBright) {
                    setCheckInFlow();

                    if (dimOverlay != null) {
                        dimOverlay.animate().alpha(0f);
                    }
                }
            }
        }
    };

    // Utility
    private final BroadcastReceiver packageInstallReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Installing or removing any package can change whether the configured VoIP app has a
            // launch intent, so the button state is recomputed.
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                updateMainButtonsState();
            }
        }
    };

    /**
     * A guest user id gates the main menu, dining, messages and language buttons. Only the two
     * image buttons also get dimmed to half alpha when disabled. The null checks allow calls from
     * session callbacks or the receiver before views exist.
     */
    private void updateMainButtonsState() {
        if (Utility.isStringNullOrEmpty(GuestUserInfo.getInstance().guestUserId)) {
            if (mainMenuButton != null) {
                mainMenuButton.setEnabled(false);
                mainMenuButton.setAlpha(0.5f);
            }

            if (diningButton != null) {
                diningButton.setEnabled(false);
                diningButton.setAlpha(0.5f);
            }

            if (messagesButton != null) {
                messagesButton.setEnabled(false);
            }

            if (languageButton != null) {
                languageButton.setEnabled(false);
            }
        } else {
            if (mainMenuButton != null) {
                mainMenuButton.setEnabled(true);
                mainMenuButton.setAlpha(1f);
            }

            if (diningButton != null) {
                diningButton.setEnabled(true);
                diningButton.setAlpha(1f);
            }

            if (messagesButton != null) {
                messagesButton.setEnabled(true);
            }

            if (languageButton != null) {
                languageButton.setEnabled(true);
            }
        }

        if (voipButton != null) {
            if (!TextUtils.isEmpty(GlobalSettings.getInstance().voipQuickAccessPackage)) {
                // The VoIP button shows only when a package is configured and the package manager
                // can produce a launch intent for it. Both an empty setting and an uninstalled app
                // hide it.
                Intent intent = getPackageManager().getLaunchIntentForPackage(GlobalSettings.getInstance().voipQuickAccessPackage);

                if (intent != null) {
                    voipButton.setVisibility(View.VISIBLE);
                } else {
                    voipButton.setVisibility(View.GONE);
                }
            } else {
                voipButton.setVisibility(View.GONE);
            }
        }
    }

    // Permissions
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class receives the layout resource along with the saved state.
        super.onCreate(savedInstanceState, R.layout.dashboard);
        userCheckInManager = new UserCheckInManager(this);

        // The default temperature scale is written only when the user has no cached preference, so
        // an earlier choice is never overwritten.
        if (IceCache.get(context, "users_preferred_weather_unit", null) == null) {
            Utility.setDefaultTempScale(context);
        }
        checkForRequiredPermissions();
    }

    @AfterPermissionGranted(MainIceActivity.ACCESS_LOCATION_PERMISSIONS_ID)
    private void checkForRequiredPermissions() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards results to EasyPermissions so that methods annotated with
        // @AfterPermissionGranted run once their permission set is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

        // Request code 1 with its first permission granted starts the upsell background service.
        // Other request codes, or a denial, start nothing.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startService(new Intent(this, UpsellBackgroundTaskManager.class));
        }
    }

    private void setPermissionRequestMessage(String title, String message) {
        String alertTitle = IceDescriptions.get("global", "permissionsRequiredLabel");
        String buttonText = IceDescriptions.get("global", "openSettingsLabel");

        // The localized texts are used only if the alert title, the title argument and the button
        // text are all non-empty and none is the "..." placeholder. Otherwise built-in string
        // resources supply the title and button.
        if (!TextUtils.isEmpty(alertTitle) && !alertTitle.equals("...") &&
                !TextUtils.isEmpty(title) && !title.equals("...") &&
                !TextUtils.isEmpty(buttonText) && !buttonText.equals("...")) {
            // Descriptions
            new PermissionsAlertDialog().showAlertDialog(this, alertTitle, title, buttonText, null);
        } else {
            // Hardcoded
            String hardcodedTitle = getString(R.string.permissions_required_alert_title);
            String hardcodedButton = getString(R.string.permissions_open_settings);
            new PermissionsAlertDialog().showAlertDialog(this, hardcodedTitle, message, hardcodedButton, null);
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Do not disconnect service or release mediaplayer
        killRadio = false;
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any touch fades the dim overlay away, which undoes the dark timeout state set in
        // onNewIntent.
        dimOverlay.animate().alpha(0f);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A missing extra counts as flag 1. Flag 1 restarts the window timer, but only when the
        // current dim level is non-zero. Flag 2 goes fully dark when darkOnTimeout is set and full
        // dim is not "Started". Any other value sets dim level 2.
        int timeoutFlag = intent.getIntExtra("timeoutFlag", 1);

        if (timeoutFlag == 1) {
            //resetTime
            if (IceTimeoutManager.getInstance().mCurrentDimLevel != 0) {
                IceTimeoutManager.getInstance().startWindowTimer(this, getWindow());
            }
        } else if (timeoutFlag == 2) {
            //check full dim setting
            String fullDimStatus = userCheckInManager.getFullDimStatus();

            // Example: with darkOnTimeout true and status "" the dim level drops to 0 and the
            // overlay fades to 0.9 alpha. With status "Started" the overlay is cleared instead.
            if (GlobalSettings.getInstance().darkOnTimeout && !fullDimStatus.equals("Started")) {
                IceTimeoutManager.getInstance().setDimLevel(this, getWindow(), 0);
                dimOverlay.animate().alpha(.9f);
            } else {
                dimOverlay.animate().alpha(0f);
            }
        } else {
            IceTimeoutManager.getInstance().setDimLevel(this, getWindow(), 2);
        }
    }

    @Override
    protected void getViews() {
        // Layouts
        RelativeLayout dashboardGradient = findViewById(R.id.dashboard_dashboardgradient);
        // Both gradients get their theme backgrounds, and the dashboardEnabled check below decides
        // which one is visible.
        dashboardGradient.setBackground(mTheme.dashboardGradientBg(context));

        LinearLayout dashboardContent = findViewById(R.id.dashboard_content);
        RelativeLayout lockscreenGradient = findViewById(R.id.dashboard_lockscreengradient);
        lockscreenGradient.setBackground(mTheme.lockscreenGradientBg(context));

        ViewGroup floatingDashboardBar = findViewById(R.id.dashboard_floatingbottombar);

        // Initialize Views
        // Overlays
        messagesOverlay = findViewById(R.id.dashboard_messagesoverlay);
        messagesClose = findViewById(R.id.dashboard_messagesclose);
        settingsOverlay = findViewById(R.id.dashboard_settingsoverlay);
        settingsClose = findViewById(R.id.dashboard_settingsclose);
        languageOverlay = findViewById(R.id.dashboard_languageoverlay);
        languageClose = findViewById(R.id.dashboard_languageclose);
        languageButton = findViewById(R.id.dashboardlayout_language);

        // Text
        roomLabel = findViewById(R.id.dashboard_roomlabel);
        roomNumber = findViewById(R.id.dashboard_roomnumber);
        messagesButton = findViewById(R.id.dashboardlayout_messagesbutton);
        settingsButton = findViewById(R.id.dashboardlayout_settingsbutton);
        voipButton = findViewById(R.id.dashboardlayout_voipbutton);
        guestName = findViewById(R.id.dashboardlayout_guestname);
        languageName = findViewById(R.id.dashboardlayout_languagename);
        languageFlag = findViewById(R.id.dashboardlayout_languageflag);
        messageCountIndicator = findViewById(R.id.messagescount);

        // Dashboard mode shows the content, its gradient and the floating bar, and creates the
        // time, weather and radio fragments. Lock-screen mode hides all of those along with the
        // messages, settings and VoIP buttons.
        if (GlobalSettings.getInstance().dashboardEnabled) {
            // Make Visible
            dashboardContent.setVisibility(View.VISIBLE);
            dashboardGradient.setVisibility(View.VISIBLE);
            floatingDashboardBar.setVisibility(View.VISIBLE);

            // Make GONE
            lockscreenGradient.setVisibility(View.GONE);

            // Initialize Fragments
            timeFragment = new AlarmTimeDisplayFragment();
            weatherFragment = new WeatherFragment();
            IHeartRadioFragment radioFragment = new IHeartRadioFragment();

            // Weather and radio container, resized when the radio is disabled
            LinearLayout weatherAndRadioLayout = findViewById(R.id.dashboard_weatherandradiolayout);

            // Add Fragments
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.dashboard_timefragment, timeFragment);
            transaction.replace(R.id.dashboard_weatherfragment, weatherFragment);

            if (GlobalSettings.getInstance().radioEnabled) {
                transaction.replace(R.id.dashboard_radiofragment, radioFragment);
            } else {

                if (weatherAndRadioLayout != null) {
                    // A height of 0 with weight 0.6 lets the parent LinearLayout size this block
                    // by weight. The margins are raw pixel values, not dp.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 0);
                    param.weight = .6f;
                    param.topMargin = 20;
                    param.leftMargin = 150;
                    param.rightMargin = 150;
                    weatherAndRadioLayout.setLayoutParams(param);
                }

                LinearLayout radioFragmentLayout = findViewById(R.id.dashboard_radiofragmentlayout);
                FrameLayout radioFragmentFrame = findViewById(R.id.dashboard_radiofragment);

                if (radioFragmentLayout != null) {
                    radioFragmentLayout.setVisibility(View.GONE);
                }

                // The radio frame is hidden so the empty container takes no space once the radio
                // is disabled.
                radioFragmentFrame.setVisibility(View.GONE);
            }

            transaction.commit();

            // Set Backgrounds
            messagesButton.setBackground(mTheme.messageIconDashboard(context));
            settingsButton.setBackground(mTheme.settingsIconDashboard(context));
            voipButton.setBackground(mTheme.voipIconDashboard(context));
            messageCountIndicator.setBackground(mTheme.messageIndicatorSelector(context));

            // Set Language Info
            languageName.setText(language.mDisplayName);

            IceImageManager.getInstance().loadImage(this,
                    language.mFlag,
                    languageFlag);

            // Make Language Button Visible If Multiple Languages Are Available
            languageButton.setVisibility(PropertyLanguage.getInstance().getCount() > 1 ? View.VISIBLE : View.GONE);
        } else {
            // Make Visible
            lockscreenGradient.setVisibility(View.VISIBLE);

            // Make GONE
            dashboardContent.setVisibility(View.GONE);
            dashboardGradient.setVisibility(View.GONE);
            floatingDashboardBar.setVisibility(View.GONE);
            messagesButton.setVisibility(View.GONE);
            settingsButton.setVisibility(View.GONE);
            voipButton.setVisibility(View.GONE);
        }

        // Initialize QuickAccessLayout Views
        DashboardQuickButtonsLayout quickButtonsLayout = findViewById(R.id.dashboardlayout_quickbuttons);
        // Starts with the gap width as horizontal padding. In landscape, the layout listener below
        // may widen it.
        quickButtonsLayout.setPadding(quickButtonsLayout.getGapWidth(), 0, quickButtonsLayout.getGapWidth(), 0);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Each layout pass in landscape sets the padding to the largest of the gap width and
            // the free space on either side of the spacer view. For example, a 1000-pixel bar with
            // the spacer spanning 200 to 800 and zero margins gives 200 on each side.
            floatingDashboardBar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                // Looked up once when the listener is created, then reused on every layout pass.
                final View availableSpaceView = floatingDashboardBar.findViewById(R.id.dashboard_floatingbottombar_space);

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    int leftAvailableSpace = (availableSpaceView.getLeft() + lp.leftMargin);
                    int rightAvailableSpace = ((right - left) - availableSpaceView.getRight() + lp.rightMargin);
                    int paddingWidth = Math.max(quickButtonsLayout.getGapWidth(), Math.max(leftAvailableSpace, rightAvailableSpace));
                    quickButtonsLayout.setPadding(paddingWidth, 0, paddingWidth, 0);
                }
            });
        }

        // Initialize Main Menu
        ViewGroup mainMenuLayout = quickButtonsLayout.findViewById(R.id.dashboardlayout_mainmenulayout);
        mainMenuButton = mainMenuLayout.findViewById(R.id.dashboardlayout_mainmenubutton);
        mainMenuButton.setBackground(mTheme.mainMenuButtonBg(context));
        mainMenuLabel = mainMenuLayout.findViewById(R.id.dashboardlayout_mainmenulabel);

        // Set Main Menu layout visibility
        mainMenuLayout.setVisibility(GlobalSettings.getInstance().guestServicesEnabled? View.VISIBLE : View.GONE);

        // Initialize Dining
        ViewGroup diningLayout = quickButtonsLayout.findViewById(R.id.dashboardlayout_dininglayout);
        diningButton = diningLayout.findViewById(R.id.dashboardlayout_diningbutton);
        diningButton.setBackground(mTheme.diningQuickAccessButtonBg(context));
        diningLabel = diningLayout.findViewById(R.id.dashboardlayout_dininglabel);

        // Set Dining layout visibility
        diningLayout.setVisibility(GlobalSettings.getInstance().diningQuickAccessEnabled? View.VISIBLE : View.GONE);

        // Initialize Room Controls
        ViewGroup roomControlsLayout = quickButtonsLayout.findViewById(R.id.dashboardlayout_roomcontrolslayout);
        roomControlsLabel = roomControlsLayout.findViewById(R.id.dashboardlayout_roomcontrolslabel);

        roomControls = roomControlsLayout.findViewById(R.id.dashboardlayout_roomcontrolsbutton);
        roomControls.setBackground(mTheme.roomControlsMainButtonBg(context));

        // Set Room Controls layout visibility
        roomControlsLayout.setVisibility(GlobalSettings.getInstance().roomControlsEnabled? View.VISIBLE : View.GONE);

        // Get Dashboard Background Image
        ImageView dashboardBackground = findViewById(R.id.dashboardlayout_backgroundimage);
        // The backdrop uses the first image of HomeInfo.
        IceImageManager.getInstance().loadImage(this,
                HomeInfo.getInstance().getImage(0),
                dashboardBackground);

        batteryLevelIndicator = findViewById(R.id.dashboard_batterylevelindicator);
        batteryChargeIndicator = findViewById(R.id.dashboard_batterychargeindicator);

        dimOverlay = findViewById(R.id.dashboard_dimoverlay);

        // Set Hotel Logo Drawable
        ImageView hotelLogo = findViewById(R.id.dashboard_logo);

        IceImageManager.getInstance().loadImage(this,
                HotelInformation.getInstance().logo,
                hotelLogo,
                context.getResources().getColor(R.color.trans));

        // Event Listeners
        Session.addOnSessionUpdatedListener(dashboardSessionListener);
    }

    @Override
    protected void setListeners() {
        // Tapping the dimmed backdrop behaves the same as pressing the close button.
        messagesOverlay.setOnClickListener(view -> messagesClose.performClick());

        messagesClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Closing messages re-enables the messages button only through
                // updateMainButtonsState, so it stays disabled when no guest user is known.
                updateMainButtonsState();

                // Both the close button and the overlay are disabled during the fade-out so
                // repeated taps cannot restart it. The overlay goes GONE only when the animation
                // ends.
                messagesClose.setEnabled(false);
                messagesOverlay.setEnabled(false);

                messagesOverlay.animate().alpha(0).setListener(new SimpleAnimatorListener() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        messagesOverlay.setVisibility(View.GONE);
                        animation.removeAllListeners();
                    }
                });
            }
        });

        messagesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabled at once to block a second tap that would replace the fragment again.
                // The close handler turns it back on.
                messagesButton.setEnabled(false);

                Fragment messagesFragment = new MessagesFragment();
                TransitionUtils.replaceFragment(getSupportFragmentManager(),
                        messagesFragment,
                        R.id.dashboard_messagesfragment,
                        "MessagesFragment", false, false);

                // The overlay must be VISIBLE before its alpha animates in. Its close controls are
                // enabled only after the fade ends, so a tap during the fade cannot close it
                // halfway.
                messagesOverlay.setVisibility(View.VISIBLE);
                messagesOverlay.animate().alpha(1f).setListener(new SimpleAnimatorListener() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        messagesOverlay.setEnabled(true);
                        messagesClose.setEnabled(true);
                        animation.removeAllListeners();
                    }
                });
            }
        });

        settingsOverlay.setOnClickListener(view -> settingsClose.performClick());

        settingsClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Unlike messages and language, settings does not depend on a guest user, so
                // closing re-enables its button directly.
                settingsButton.setEnabled(true);

                settingsClose.setEnabled(false);
                settingsOverlay.setEnabled(false);

                settingsOverlay.animate().alpha(0).setListener(new SimpleAnimatorListener() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        settingsOverlay.setVisibility(View.GONE);
                        animation.removeAllListeners();
                    }
                });
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                settingsButton.setEnabled(false);

                Fragment settingsFragment = new SettingsFragment();

                TransitionUtils.replaceFragment(getSupportFragmentManager(),
                        settingsFragment,
                        R.id.dashboard_settingsfragment,
                        "SettingsFragment", false, false);

                settingsOverlay.setVisibility(View.VISIBLE);
                settingsOverlay.animate().alpha(1f).setListener(new SimpleAnimatorListener() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        settingsOverlay.setEnabled(true);
                        settingsClose.setEnabled(true);
                        animation.removeAllListeners();
                    }
                });
            }
        });

        voipButton.setOnClickListener(view -> {
            // The launch intent is resolved again at click time, so a package removed since the
            // last button-state update does nothing instead of crashing.
            if (!TextUtils.isEmpty(GlobalSettings.getInstance().voipQuickAccessPackage)) {
                Intent intent = getPackageManager().getLaunchIntentForPackage(GlobalSettings.getInstance().voipQuickAccessPackage);

                if (intent != null) {
                    startActivity(intent);
                }
            }
        });

        languageOverlay.setOnClickListener(view -> {
            // Uses callOnClick with a null guard, where the other overlays use performClick
            // without one.
            if (languageClose != null) languageClose.callOnClick();
        });

        languageClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                updateMainButtonsState();

                languageClose.setEnabled(false);
                languageOverlay.setEnabled(false);

                languageOverlay.animate().alpha(0).setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        languageOverlay.setVisibility(View.GONE);
                        animation.removeAllListeners();
                    }
                });
            }
        });

        languageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                languageButton.setEnabled(false);

                LanguagesFragment languageFragment = new LanguagesFragment();
                // Called when the fragment reports a language choice. It updates the label and
                // flag, saves the language id, locale and current radio playing state, and
                // restarts only if the id differs.
                languageFragment.mOnLanguageSelectedListener = language -> {
                    // Set Language Info
                    languageName.setText(language.mDisplayName);

                    IceImageManager.getInstance().loadImage(DashboardIceActivity.this,
                            language.mFlag,
                            languageFlag);

                    // Captured before the new id is stored below, so the comparison that follows
                    // is made against the language active before this choice.
                    String activeLanguageId = PropertyLanguage.getInstance().getLanguageId(context);

                    // Save Language Info
                    IceCache.put(context, "language", language.mId);
                    GlobalSettings.getInstance().setLocale(language.mCode);
                    IceCache.put(context, "radio_status", IceRadioManager.getInstance().isPlaying());

                    // Choosing the already active language only refreshes the display and cache. A
                    // different id notifies listeners, starts IceApplication with this activity's
                    // extras, fades across and finishes this activity.
                    if (!language.mId.equals(activeLanguageId)) {
                        PropertyLanguage.notifyLanguageChanged();

                        Intent creatingIntent = new Intent(DashboardIceActivity.this, IceApplication.class);
                        creatingIntent.putExtras(getIntent());
                        startActivity(creatingIntent);
                        ((Activity)context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                        DashboardIceActivity.this.finish();
                    }
                };

                TransitionUtils.replaceFragment(getSupportFragmentManager(),
                        languageFragment,
                        R.id.dashboard_languagefragment,
                        "LanguagesFragment", false, false);

                languageOverlay.setVisibility(View.VISIBLE);
                languageOverlay.animate().alpha(1f).setListener(new SimpleAnimatorListener() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        languageOverlay.setEnabled(true);
                        languageClose.setEnabled(true);
                        animation.removeAllListeners();
                    }
                });
            }
        });

        roomControls.setOnClickListener(v -> {
            // A room and a URL must both be configured. Otherwise a localized message dialog is
            // shown instead.
            if (Utility.isStringNullOrEmpty(GlobalSettings.getInstance().roomControlsRoom) || Utility.isStringNullOrEmpty(GlobalSettings.getInstance().roomControlsUrl)) {
                // No room controls room or URL configured
                showMessageDialog(IceDescriptions.get("dashboard", "roomControlsNoRoomText"));
            } else {
                IceLogger.d(TAG, "RC Type: " + IceCache.get(context, "roomControlsTypeOverride", 0));
                IceLogger.d(TAG, "RC URL: " + GlobalSettings.getInstance().roomControlsUrl);

                // The cached override 0 means auto: a URL containing "?" opens the web version,
                // anything else opens native. Override 2 forces web, and any other non-zero value
                // forces native.
                if (IceCache.get(context, "roomControlsTypeOverride", 0) == 0) {
                    if (GlobalSettings.getInstance().roomControlsUrl.contains("?")) {
                        launchWebRoomControls();
                    } else {
                        launchNativeRoomControls();
                    }
                } else {
                    if (IceCache.get(context, "roomControlsTypeOverride", 0) == 2) {
                        launchWebRoomControls();
                    } else {
                        launchNativeRoomControls();
                    }
                }
            }
        });

        // Main menu, messages and dining are disabled before navigating to block repeated taps.
        // onResume, or the unavailable branch of loginAndLaunchMainMenu, restores them.
        mainMenuButton.setOnClickListener(view -> {
            mainMenuButton.setEnabled(false);
            messagesButton.setEnabled(false);
            diningButton.setEnabled(false);

            loginAndLaunchMainMenu(false, null);
        });

        diningButton.setOnClickListener(view -> {
            mainMenuButton.setEnabled(false);
            messagesButton.setEnabled(false);
            diningButton.setEnabled(false);

            // Same path as the main menu, but asks MainIceActivity to open the menu with id
            // "Dining".
            loginAndLaunchMainMenu(false, "Dining");
        });
    }

    // Navigation
    private void loginAndLaunchMainMenu(final boolean startOnMessages, final String startOnMenuId) {

        // Only a present guest user id allows navigation. Otherwise the user gets a dismissible
        // dialog and the buttons are re-evaluated, which keeps them disabled.
        boolean isUserAvailable = !Utility.isStringNullOrEmpty(GuestUserInfo.getInstance().guestUserId);

        if (isUserAvailable) {

            clearFragments();

            Intent mainMenuIntent = new Intent(DashboardIceActivity.this, MainIceActivity.class);
            // CLEAR_TOP reuses an existing MainIceActivity in the task instead of stacking a new
            // one. The extras tell it to allow back navigation and which screen or menu to open
            // first.
            mainMenuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainMenuIntent.putExtra("enableActivityBackNavigation", true);
            mainMenuIntent.putExtra("navigateToMessages", startOnMessages);
            mainMenuIntent.putExtra("navigateToMenu", startOnMenuId);
            startActivity(mainMenuIntent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            IceAlertDialog userUnavailableDialog = new IceAlertDialog(context);
            userUnavailableDialog.setMessage(IceDescriptions.get("dashboard", "userUnavailableText"));
            userUnavailableDialog.setGrayButton(IceDescriptions.get("dashboard", "confirmLabel"));
            userUnavailableDialog.setGrayButtonClickListener(v -> userUnavailableDialog.dismiss());
            userUnavailableDialog.show();

            updateMainButtonsState();
        }
    }

    @Override
    public void finish() {
        // Set before super.finish() so the radio is released when the activity truly finishes.
        // onRetainCustomNonConfigurationInstance clears the flag for configuration changes.
        killRadio = true;
        super.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // From API 34, a runtime-registered receiver must declare an export flag. Older
            // versions use the two-argument overload.
            registerReceiver(packageInstallReceiver, intentFilter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(packageInstallReceiver, intentFilter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the button itself is forced visible. If guestServicesEnabled hid its parent layout
        // in getViews, it still stays hidden.
        mainMenuButton.setVisibility(View.VISIBLE);
        updateMainButtonsState();

        // Battery Level Logic
        BatteryStatusMonitor.getInstance(context).enableBatteryMonitor(TAG, mBatteryListener);

        // Check if Weather & Time Fragment need to be updated
        if (GlobalSettings.getInstance().dashboardEnabled) {
            weatherFragment.loadWeatherData();
            timeFragment.updateTimeDisplay(GlobalSettings.getInstance().is24Hour());

            String currentLangId = PropertyLanguage.getInstance().getLanguageId(context);

            // Picks up a language change made elsewhere, for example by a restart. When the stored
            // id matches the current language, the flag is not reloaded.
            if (currentLangId != null && (language == null || !currentLangId.equals(language.mId))) {
                language = PropertyLanguage.getInstance().findById(currentLangId);

                IceImageManager.getInstance().loadImage(DashboardIceActivity.this,
                        language.mFlag,
                        languageFlag);

                languageName.setText(language.mDisplayName);
            }
        }

        // Ensure secondary task has been removed
        finishAndRemoveSecondaryTask();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Battery Level Logic
        if (BatteryStatusMonitor.getInstance() != null) {
            BatteryStatusMonitor.getInstance().disableMonitor();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Unregister the receiver registered in onStart
        unregisterReceiver(packageInstallReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Session.removeOnSessionUpdatedListener(dashboardSessionListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void setIceDescriptions() {
        // Set Strings
        diningLabel.setText(IceDescriptions.get("dashboard", "diningServiceQuickAccess"));
        mainMenuLabel.setText(IceDescriptions.get("dashboard", "mainMenu"));
        roomControlsLabel.setText(IceDescriptions.get("dashboard", "roomControlsLabel"));
        roomLabel.setText(IceDescriptions.get("dashboard", "roomLabel"));

        if (GlobalSettings.getInstance().dashboardEnabled) {
            welcomeMessage = IceDescriptions.get("dashboard", "dashboardGreeting");
            String guestDisplayName = getGuestDisplayName();
            guestName.setVisibility(Utility.isStringNullOrEmpty(guestDisplayName) ? View.INVISIBLE : View.VISIBLE);
            guestName.setText(getString(R.string.welcome_message, welcomeMessage, guestDisplayName));

            String currentLangId = PropertyLanguage.getInstance().getLanguageId(context);

            // Same refresh rule as onResume: reload the flag and name only when the stored
            // language id differs from the current language's id.
            if (currentLangId != null && (language == null || !currentLangId.equals(language.mId))) {
                language = PropertyLanguage.getInstance().findById(currentLangId);

                IceImageManager.getInstance().loadImage(DashboardIceActivity.this,
                        language.mFlag,
                        languageFlag);

                languageName.setText(language.mDisplayName);
            }
        }
    }

    // Help Methods
    public void updateWeather(boolean enableCelsius) {
        // The fragment is null when the dashboard is disabled, so the call then does nothing.
        if (weatherFragment != null) {
            weatherFragment.switchWeatherUnits(enableCelsius);
        }
    }

    public void updateTime(boolean enable24Format) {
        // Has no effect when the dashboard is disabled, because timeFragment is never created in
        // that case.
        if (timeFragment != null) {
            timeFragment.updateTimeDisplay(enable24Format);
        }
    }

    private void launchWebRoomControls() {
        // Both room-controls launchers apply the same fade transition. The caller chooses web or
        // native from the URL and the cached override.
        startActivity(new Intent(DashboardIceActivity.this, RoomControlsWebActivity.class));
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void launchNativeRoomControls() {
        startActivity(new Intent(DashboardIceActivity.this, RoomControlsIceActivity.class));
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Prefers displayName and falls back to guestName when it is empty. It never returns null:
     * with both missing it returns "", which hides the greeting view.
     */
    private static String getGuestDisplayName()
    {
        String name = GuestUserInfo.getInstance().displayName;

        if (TextUtils.isEmpty(name))
        {
            name = GuestUserInfo.getInstance().guestName;
        }

        return name == null ? "" : name;
    }
}
