/*
 * Runs the app's home screen: a main-menu fragment, a profile panel that slides in from the side,
 * a rotating background image and a rotating advertising banner, plus a weather button, a battery
 * indicator and animated back navigation on tablets. getViews binds the views and runs the phone
 * or tablet setup, and each setup loads the main-menu fragment. On tablets every menu screen
 * opened from it is pushed onto the fragment back stack, and a title, a menu size and an image are
 * pushed onto three parallel deques at the same time; back pops all of them together. Two
 * repeating runnables on a main-looper handler drive the image and banner rotation: onStart and
 * onResume post them, and onPause and onStop remove them. On phones the disclosures fragment
 * replaces the menu until onboarding is accepted or declined.
 */
package com.tornelia.icedroidplus.core.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tornelia.android.widget.ActiveImageButton;
import com.tornelia.android.widget.ButtonPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.AdvertisingInfo;
import com.tornelia.icedroidplus.core.domain.GenericMenu;
import com.tornelia.icedroidplus.core.domain.HomeInfo;
import com.tornelia.icedroidplus.core.domain.HotelInformation;
import com.tornelia.icedroidplus.core.domain.WeatherInfo;
import com.tornelia.icedroidplus.core.fragments.AllMenusFragment;
import com.tornelia.icedroidplus.core.fragments.AnnouncementDetailDialogFragment;
import com.tornelia.icedroidplus.core.fragments.DisclosuresFragment;
import com.tornelia.icedroidplus.core.fragments.MainMenuFragment;
import com.tornelia.icedroidplus.core.fragments.MainPhoneMenuFragment;
import com.tornelia.icedroidplus.core.fragments.MainTabletMenuFragment;
import com.tornelia.icedroidplus.core.fragments.ProfileFragment;
import com.tornelia.icedroidplus.core.fragments.VideoDialogFragment;
import com.tornelia.icedroidplus.core.fragments.WeatherDialogFragment;
import com.tornelia.icedroidplus.core.fragments.WeatherFragment;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.DeepLinkStack;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.mobilekey.MobileKeyFlowActivity;
import com.tornelia.icedroidplus.core.mobilekey.util.MobileKeyButtonHelper;
import com.tornelia.icedroidplus.core.utility.BatteryStatusMonitor;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;
import com.tornelia.icedroidplus.core.utility.PermissionsAlertDialog;
import com.tornelia.icedroidplus.core.utility.Session;
import com.tornelia.icedroidplus.core.utility.UpsellBackgroundTaskManager;
import com.tornelia.icedroidplus.core.utility.listeners.OnCloseClickListener;
import com.tornelia.icedroidplus.core.utility.listeners.OnSessionUpdatedListener;
import com.tornelia.icedroidplus.core.utility.listeners.SimpleAnimationListener;
import com.tornelia.icedroidplus.core.utility.listeners.SimpleAnimatorListener;
import com.tornelia.icedroidplus.core.utility.xml.XMLRequestBuilder;
import com.tornelia.icedroidplus.core.widget.NewMessagesPopupWindow;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The raw AsyncTask field below is the reason for the unchecked suppression. The activity also
 * listens for the profile's close button, the disclosure answers and the profile's disclosure
 * link, and takes runtime permission results.
 */
@SuppressWarnings("unchecked")
public class MainIceActivity extends BaseIceActivity
        implements OnCloseClickListener, DisclosuresFragment.DisclosuresListener,
                   ProfileFragment.OnProfileDisclosuresAgreeListener,
                   ActivityCompat.OnRequestPermissionsResultCallback {
    public static final String TAG = "MainIceActivity";

    /**
     * Request code for the fine-location request. EasyPermissions uses the same value to run
     * checkForRequiredPermissions again once that permission is granted. The notification request
     * uses the literal code 1 instead.
     */
    public static final int ACCESS_LOCATION_PERMISSIONS_ID = 111;

    /**
     * These four values are keys, not fractions. getMenuWeight maps MENU_WEIGHT and INFO_WEIGHT to
     * fractions of the screen height read from dimension resources. It maps FULL_SCREEN_WEIGHT to
     * the screen minus the guest-info strip, and CLOSED_WEIGHT to 0.
     */
    public static final float CLOSED_WEIGHT = 0.0f;
    public static final float FULL_SCREEN_WEIGHT = 1.0f;
    public static final float MENU_WEIGHT = 2.0f;
    public static final float INFO_WEIGHT = 3.0f;
    /**
     * Fractions of the viewport width used for the profile panel. mCurrentProfileWeight also holds
     * one of them while the panel is open, which records the orientation it was opened in.
     */
    public static final float PROFILE_WEIGHT_LANDSCAPE = 0.6f;
    public static final float PROFILE_WEIGHT_PORTRAIT = 0.9f;

    public String FRAGMENT_TAG = "WELCOME_SCREEN";

    private ViewGroup mMainLayoutContent, mAnnouncement;
    private TextSwitcher mAnnouncementSubtitle;
    private TextSwitcher mAnnouncementTitle;
    private LinearLayout mMainLayoutContentWrapper, mGuestInfo;
    private RelativeLayout mMainLayoutContentParent, mMainLayoutHeader, mMainLayoutProfile, mImageContainer;
    private FrameLayout mModalOverlay, mFadingOverlay;
    private ImageSwitcher mMainImage;
    private ImageView mLogo;
    private ActiveImageButton mAnnouncementClose;
    private ButtonPlus mWeatherQuickLaunchButton;
    private android.widget.ImageButton mDashboardQuickLaunchButton, mBackButton;
    private TextView mGuestName, mRoom;
    private TextSwitcher mTitle;
    private ImageView mBatteryLevelIndicator;
    private ImageView mBatteryChargeIndicator;
    private View mTopBar;
    private Button mHiddenSettings;
    private View profile;

    /**
     * Each deque is used as a stack whose head is the current screen. A tablet menu change pushes
     * one title, one size and one image, and a back press pops one of each. The rotation and
     * pushTitleToTop replace the head instead of pushing onto it.
     */
    private final Deque<String> mImageStack = new LinkedList<>();
    private final Deque<String> mTitleStack = new LinkedList<>();
    private final Deque<Float> mSizeStack = new LinkedList<>();

    private String mCurrentHomeBitmap;

    /**
     * Index of the banner last stepped to. The announcement setup task sets it to -1, so the next
     * step lands on 0. It is also handed to the announcement detail dialog when the banner is
     * tapped.
     */
    private int mAnnouncementIndex = 0;
    private int mImageIndex = 0;

    /**
     * mCurrentMenuWeight follows the head of mSizeStack. mCurrentProfileWeight is CLOSED_WEIGHT
     * while the profile panel is closed.
     */
    private float mCurrentMenuWeight = CLOSED_WEIGHT;
    private float mCurrentProfileWeight = CLOSED_WEIGHT;
    /**
     * mXOrigin is the raw x of the drag's ACTION_DOWN. mXMax is the negative x offset at which the
     * panel is fully open, for example -900 for a 1000 px wide portrait viewport.
     */
    private float mXOrigin = 0f;
    private float mXMax = 0f;

    /**
     * True when the intent asks for it or the activity is not the task root. When true, the tablet
     * back button is revealed by the first title fade-in and is not hidden again when the back
     * stack empties.
     */
    private boolean mEnableActivityBackNavigation;

    private Handler handler = new Handler();
    private Runnable runnable;
    private MobileKeyButtonHelper mkbHelper;

    /**
     * Holds the activity only weakly, so a delayed post does not keep a finished activity alive.
     * execute runs only while the activity still exists and is not destroyed.
     */
    private abstract static class MainRunnable implements Runnable {
        private final WeakReference<MainIceActivity> mActivity;

        MainRunnable(MainIceActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            MainIceActivity activity = mActivity.get();
            if (activity != null && !activity.isDestroyed()) {
                execute(activity);
            }
        }

        public abstract void execute(MainIceActivity activity);
    }

    /**
     * Bound to the main looper, so posts from any thread run on the UI thread. A posted Runnable
     * is run directly by dispatchMessage and never reaches handleMessage, so the liveness check
     * for the two runnables comes from MainRunnable, not from here.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<MainIceActivity> mActivity;

        MainHandler(MainIceActivity activity) {
            super(Looper.getMainLooper());

            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            MainIceActivity activity = mActivity.get();
            if (activity != null && !activity.isDestroyed()) {
                super.handleMessage(msg);
            }
        }
    }

    private final Handler mHandler = new MainHandler(this);
    /**
     * Steps the banner to the next advertisement and shows it when that ad still has impressions.
     * Each step also reports a view to the server. While more than one ad exists it reschedules
     * itself every 10 seconds. An ad with no impressions left is skipped by posting again without
     * any delay.
     */
    private final Runnable mAnnouncementRunnable = new MainRunnable(this) {
        @Override
        public void execute(final MainIceActivity activity) {
            if (activity.mAnnouncementTitle == null || activity.mAnnouncementSubtitle == null) {
                return;
            }

            final List<AdvertisingInfo> advertisings = AdvertisingInfo.advertisings;
            // The index wraps around. With 3 ads, index 2 becomes 0 and index 0 becomes 1. With an
            // empty list the limit is -1, so the index becomes 0, the size check below fails and
            // the else branch schedules nothing.
            activity.mAnnouncementIndex = activity.mAnnouncementIndex >= advertisings.size() - 1 ?
                0 : activity.mAnnouncementIndex + 1;

            // An ad is eligible when allImpressions is set or it still has per-user impressions
            // left.
            if (advertisings.size() > activity.mAnnouncementIndex &&
                (advertisings.get(activity.mAnnouncementIndex).allImpressions ||
                 advertisings.get(activity.mAnnouncementIndex).perUser > 0)) {

                // The banner shows on a tablet, and on a phone once onboarding was accepted; only a
                // shown banner uses up one of the impressions left
                final boolean shown = Utility.isTabletDevice(context) || IceCache.get(context, "onboading_success", false);
                if (shown) {
                    // The decrement changes the entry in the shared static list, so remaining
                    // impressions are counted in memory for as long as that list lives. Ads with
                    // allImpressions are decremented too, but that flag keeps them eligible.
                    AdvertisingInfo.advertisings.get(activity.mAnnouncementIndex).perUser--;
                    activity.mAnnouncement.setVisibility(View.VISIBLE);
                    activity.mAnnouncementTitle.setText(
                        advertisings.get(activity.mAnnouncementIndex).title);
                    activity.mAnnouncementSubtitle.setText(
                        advertisings.get(activity.mAnnouncementIndex).subtitle);
                }

                // The index goes in as a task parameter because activity.mAnnouncementIndex may
                // already have moved on by the time the pool thread runs. The size check is
                // repeated there because AdvertisingInfo.advertisings can be replaced meanwhile.
                // A banner that is not shown is not reported as a view.
                new AsyncTask<Integer, Object, Object>() {
                    @Override
                    protected Object doInBackground(Integer... params) {
                        if (!shown || advertisings.isEmpty() || advertisings.size() <= params[0]) {
                            return null;
                        }

                        // Builds an XML body with the guest, the language and one Advertising
                        // element carrying the ad's id, its name and an AdImpression of 1. The
                        // body is sent to SaveAdvertisingView, and the call's result is not read.
                        XMLRequestBuilder builder = new XMLRequestBuilder();
                        builder.writeTag("GuestId", activity.user.guestUserId);
                        builder.writeTag("LanguageId", activity.language.mId);
                        builder.startTag("AdvertisingInfo");
                        builder.startTag("Advertising");
                        builder.writeTag("AdvertisingId",
                                         advertisings.get(params[0]).advertisingId);
                        builder.writeTag("AdvertisingName",
                                         advertisings.get(params[0]).advertisingName);
                        builder.writeTag("AdImpression", "1");
                        builder.endTag("Advertising").endTag("AdvertisingInfo");
                        Utility.makeCallXML(
                            GlobalSettings.getInstance().icsUrl +
                                "WSAdvertisingService.asmx/SaveAdvertisingView",
                            builder.toString());
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    activity.mAnnouncementIndex);

                // The runnable is also posted by onResume, updateAnnouncementsVisibility and the
                // setup task. Removing pending runs first keeps at most one run queued.
                activity.mHandler.removeCallbacks(mAnnouncementRunnable);
                // A single ad stays on screen and is not rotated.
                if (advertisings.size() > 1) {
                    activity.mHandler.postDelayed(mAnnouncementRunnable,
                                                  10000L);
                }
            } else {
                // user has no remaining impressions so try again
                activity.mHandler.removeCallbacks(mAnnouncementRunnable);
                // Posting without delay moves straight on to the next ad. With one ad or none,
                // nothing further is scheduled.
                if (advertisings.size() > 1) {
                    activity.mHandler.post(mAnnouncementRunnable);
                }
            }
        }
    };
    /**
     * Set once the setup task finds ads. It is cleared when the banner is closed or a phone screen
     * is stacked, and set again when the phone back stack empties. onResume restarts the banner
     * only while it is true.
     */
    private boolean mAnnouncementsRunning;
    private FragmentManager.OnBackStackChangedListener mPhoneBackStackListener;
    /**
     * Fetches the image at mImageIndex every 30 seconds, but only makes it the base image while
     * the image stack holds at most the home entry. This keeps an image pushed by a menu screen
     * from being replaced. Any exception is logged, and because the repost comes after the failing
     * step, the rotation then stops until it is posted again.
     */
    private final Runnable mImageRotationRunnable = new MainRunnable(this) {
        @Override
        public void execute(MainIceActivity activity) {
            try {
                activity.mCurrentHomeBitmap = HomeInfo.getInstance().getImage(activity.mImageIndex);
                if (activity.mImageStack == null || activity.mImageStack.size() <= 1) {
                    activity.pushImage(activity.mCurrentHomeBitmap, true);
                    // The index wraps at the last image. With 3 home images, index 2 goes back to
                    // 0.
                    activity.mImageIndex =
                        activity.mImageIndex == HomeInfo.getInstance().HomeImages.size() - 1 ?
                        0 : activity.mImageIndex + 1;
                }

                activity.mHandler.removeCallbacks(mImageRotationRunnable);
                if (HomeInfo.getInstance().HomeImages.size() > 1) {
                    activity.mHandler.postDelayed(mImageRotationRunnable,
                                                  30000L);
                }
            } catch (Exception e) {
                IceLogger.e(TAG, "Failure", e);
            }
        }
    };
    /**
     * Makes sure onStart starts the image rotation, the advertising fetch and the welcome video
     * only once. The AsyncTask in mSetupAnnouncementTask cannot be executed a second time without
     * throwing.
     */
    private boolean mInitialized;
    /**
     * A leftward drag on the tablet background image or the phone gesture overlay pulls the
     * content aside to reveal the profile. Example: mXMax is -900 and the finger moves 450 px
     * left, so x is -450 and the fraction is 0.5. That gives profile alpha 0.5, overlay alpha 0.4
     * and scale 0.875. Dragging past -900 clamps to fully open, and any rightward offset resets to
     * closed. Every event is consumed.
     */
    private final View.OnTouchListener mOpenBasementTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mFadingOverlay.setVisibility(View.VISIBLE);
                    if (getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE) {
                        // The limit is negative because the content slides left by the profile's
                        // width. For example, a 1280 px landscape viewport gives -768.
                        mXMax = (Utility.getViewportWidth(context) *
                                         PROFILE_WEIGHT_LANDSCAPE) *
                                -1;
                    } else {
                        mXMax = (Utility.getViewportWidth(context) *
                                         PROFILE_WEIGHT_PORTRAIT) *
                                -1;
                    }
                    mXOrigin = event.getRawX();
                    mMainLayoutProfile.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = event.getRawX() - mXOrigin;
                    float profileAlpha = Math.abs(x) / Math.abs(mXMax);
                    float overlayAlpha = (Math.abs(x) / Math.abs(mXMax)) * .8f;
                    float profileScale = .75f + ((Math.abs(x) / Math.abs(mXMax)) * .25f);

                    if (x < 0) {
                        if (x > mXMax) {
                            mMainLayoutContentParent.setX(x);
                            mMainLayoutProfile.setAlpha(profileAlpha);
                            mMainLayoutProfile.setScaleX(profileScale);
                            mMainLayoutProfile.setScaleY(profileScale);
                            mFadingOverlay.setAlpha(overlayAlpha);
                        } else {
                            mMainLayoutContentParent.setX(mXMax);
                            mMainLayoutProfile.setAlpha(1f);
                            mMainLayoutProfile.setScaleX(1f);
                            mMainLayoutProfile.setScaleY(1f);
                            mFadingOverlay.setAlpha(.8f);
                        }
                    } else {
                        mMainLayoutContentParent.setX(0);
                        mMainLayoutProfile.setAlpha(0f);
                        mMainLayoutProfile.setScaleX(.75f);
                        mMainLayoutProfile.setScaleY(.75f);
                        mFadingOverlay.setAlpha(0f);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    float finalRawPosition = event.getRawX() - mXOrigin;
                    // Releasing past half of the full offset opens the panel. With mXMax at -900,
                    // a release at -500 opens it and a release at -400 closes it.
                    if (finalRawPosition < (mXMax / 2f)) {
                        openProfile();
                    } else {
                        closeProfile();
                    }
                    break;
            }
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both intent flags are read before super.onCreate. getViews consumes mNavigateToMessages,
        // so the flag has to be set before that runs.
        mEnableActivityBackNavigation =
            getIntent().getBooleanExtra("enableActivityBackNavigation", false) || !isTaskRoot();
        mNavigateToMessages = getIntent().getBooleanExtra("navigateToMessages", false);

        // When the home images are missing, reloadApp is called, but setup still continues into
        // super.onCreate below.
        if (HomeInfo.getInstance() == null || HomeInfo.getInstance().HomeImages == null) {
            IceLogger.d(TAG, "Home images is null");
            reloadApp();
        }

        super.onCreate(savedInstanceState, R.layout.main);

        // Sets a default temperature scale only when the user has none cached, so a stored choice
        // is kept.
        if (IceCache.get(context, "users_preferred_weather_unit", null) == null) {
            Utility.setDefaultTempScale(context);
        }

        // The mobile key button is created unless the intent says noMobileKeyButton. Otherwise
        // mkbHelper stays null, and every later use checks for null.
        boolean noMobileKey = getIntent().getBooleanExtra("noMobileKeyButton", false);

        if (!noMobileKey) {
            mkbHelper = new MobileKeyButtonHelper();
            mkbHelper.create(this, false, (RapidFloatingActionLayout) findViewById(R.id.MainLayout_FAB_Root));
        }

        // A fresh start builds the deep-link stack from the intent's URI. A recreated activity
        // takes the stack saved by onSaveInstanceState, which keeps the record of which entries
        // were already consumed.
        if (savedInstanceState == null) {
            if (getIntent().getData() != null) {
                deepLinkStack = new DeepLinkStack(getIntent().getData());
            }
        } else if (savedInstanceState.containsKey("deep-link-stack")) {
            deepLinkStack = savedInstanceState.getParcelable("deep-link-stack");
        }

        // On Android 13 and later, the upsell service starts only once notifications are allowed:
        // either here, or in onRequestPermissionsResult after request code 1 is granted. Older
        // versions start it straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.POST_NOTIFICATIONS
                }, 1);
            } else {
                startService(new Intent(this,
                                        UpsellBackgroundTaskManager.class));
            }
        } else {
            startService(new Intent(this, UpsellBackgroundTaskManager.class));
        }
    }

    private DeepLinkStack deepLinkStack;

    /**
     * A new intent without data drops any pending deep link. If the main menu fragment is already
     * added, the new target is opened at once. Otherwise the fragment's data-loaded callback opens
     * it later.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent.getData() == null) {
            deepLinkStack = null;
        } else {
            deepLinkStack = new DeepLinkStack(intent.getData());
        }

        final MainMenuFragment fragment =
            (MainMenuFragment) getSupportFragmentManager().findFragmentByTag("MainMenuFragment");
        if (fragment != null) {
            openTargetMenuFromIntent(fragment);
        }
    }

    /**
     * One-shot flag: getViews opens the profile when it is set, then clears it.
     */
    private boolean mNavigateToMessages;

    /**
     * skipWelcomeVideo is worked out from the intent before super.onStart. The video is skipped
     * when arriving from an advertisement, or when a target menu is requested while only the home
     * title and image are on their stacks.
     */
    @Override
    protected void onStart() {
        boolean skipWelcomeVideo = false;
        if ("Advertising".equals(getIntent().getStringExtra("navigateFrom")) ||
            (!TextUtils.isEmpty(getIntent().getStringExtra("navigateToMenu")) &&
             mTitleStack.size() <= 1 && mImageStack.size() <= 1)
        ) {
            skipWelcomeVideo = true;
        }
        super.onStart();

        if (!mInitialized) {
            if (HomeInfo.getInstance().HomeImages.size() > 0) {
                mHandler.post(mImageRotationRunnable);
            }

            // Clears the advertising list before the fetch, so the banner runnable sees an empty
            // list until the response has been parsed.
            AdvertisingInfo.advertisings = Collections.emptyList();
            mSetupAnnouncementTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // The welcome video needs a video URL, the global setting, and no skip. When it is not
            // set to always play, it plays only when the cached video id or the cached user differ
            // from the current ones.
            if (!skipWelcomeVideo && !TextUtils.isEmpty(user.homeVideo) &&
                GlobalSettings.getInstance().playWelcomeVideo) {
                if (GlobalSettings.getInstance().alwaysPlayWelcomeVideo) {
                    Bundle args = new Bundle();
                    args.putBoolean("isWelcomeVideo", true);
                    args.putString("url", user.homeVideo);
                    VideoDialogFragment dialog = new VideoDialogFragment();
                    dialog.setArguments(args);
                    dialog.show(getSupportFragmentManager(), "VideoDialogFragment");
                } else {
                    String homeVideoId = IceCache.get(context, "welcomeVideoID", "");
                    String welcomeVideoUser = IceCache.get(context, "welcomeVideoUser", "");
                    if (!user.homeVideoId.equals(homeVideoId) ||
                        !user.guestUserId.equals(welcomeVideoUser)) {
                        Bundle args = new Bundle();
                        args.putBoolean("isWelcomeVideo", true);
                        args.putString("url", user.homeVideo);
                        VideoDialogFragment dialog = new VideoDialogFragment();
                        dialog.setArguments(args);
                        dialog.show(getSupportFragmentManager(), "VideoDialogFragment");
                    }
                }
            }

            mInitialized = true;
        }

        // Runs on every start, paired with the listener removal in onStop. Calling the listener
        // with success true posts a dismissal of any new-messages popup.
        refreshMkbVisibility();
        Session.addOnSessionUpdatedListener(sessionUpdateListener);
        mHandler.post(() -> sessionUpdateListener.onMessagesUpdated(true, -1));
    }

    /**
     * The mobile key button is refreshed at the root and on the main-menu or all-menus screens,
     * and collapsed and hidden on any other stacked screen. The phone stack container is checked
     * before the tablet content container. The refresh callback closes the profile panel if it is
     * open.
     */
    private void refreshMkbVisibility() {
        if (mkbHelper == null) {
            return;
        }

        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            mkbHelper.refreshReservations(() -> {
                if (mCurrentProfileWeight != CLOSED_WEIGHT) {
                    closeProfile();
                }

                return null;
            });
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(
                R.id.MainLayout_FragmentStack);
            if (fragment == null) {
                fragment = getSupportFragmentManager().findFragmentById(
                    R.id.MainLayout_ContentFragment);
            }

            if (fragment instanceof MainMenuFragment || fragment instanceof AllMenusFragment) {
                mkbHelper.refreshReservations(() -> {
                    if (mCurrentProfileWeight != CLOSED_WEIGHT) {
                        closeProfile();
                    }

                    return null;
                });
            } else {
                mkbHelper.collapseAndHide();
            }
        }
    }

    /**
     * The image rotation is posted on every resume. The banner resumes only if it was running and
     * ads exist. On tablets the battery monitor is registered under this activity's name and
     * updates the indicators through mBatteryStatusListener.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mHandler.post(mImageRotationRunnable);
        List<AdvertisingInfo> advertisings = AdvertisingInfo.advertisings;
        if (mAnnouncementsRunning && advertisings != null && advertisings.size() > 0) {
            mHandler.post(mAnnouncementRunnable);
        }
        updateWeather();

        if (Utility.isTabletDevice(context)) {
            BatteryStatusMonitor.getInstance(context)
                .enableBatteryMonitor("MainIceActivity", mBatteryStatusListener);
        }
    }

    /**
     * Stops both rotations and the battery monitor while the activity is not in front. It also
     * collapses the mobile key button without animation, so it is closed when the activity comes
     * back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mAnnouncementRunnable);
        mHandler.removeCallbacks(mImageRotationRunnable);
        if (Utility.isTabletDevice(context) && BatteryStatusMonitor.getInstance() != null) {
            BatteryStatusMonitor.getInstance().disableMonitor();
        }
        if (mkbHelper != null) {
            mkbHelper.collapseWithoutAnimation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeCallbacks(mAnnouncementRunnable);
        mHandler.removeCallbacks(mImageRotationRunnable);
        // Paired with the registration in onStart.
        Session.removeOnSessionUpdatedListener(sessionUpdateListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mAnnouncementRunnable);
        mHandler.removeCallbacks(mImageRotationRunnable);
        if (mkbHelper != null) {
            mkbHelper.destroy();
        }
    }

    /**
     * Called automatically when the phone switches orientations. This method will adjust the size
     * of the interactive menu area.
     *
     * @param newConfig the newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only tablets resize here. For a 1000 px tall viewport and a menu fraction of 0.4, the
        // wrapper becomes 400 px tall and the image container moves up 200 px.
        super.onConfigurationChanged(newConfig);
        if (!Utility.isTabletDevice(this)) {
            return;
        }
        final float deviceHeight = Utility.getViewportHeight(this);
        mMainLayoutContentWrapper.getLayoutParams().height =
            Math.round(getMenuWeight(mCurrentMenuWeight) * deviceHeight);
        mMainLayoutContentWrapper.requestLayout();
        mMainLayoutContent.setY(
            Math.round((1.0f - getMenuWeight(mCurrentMenuWeight)) * deviceHeight) -
            this.mGuestInfo.getHeight());
        mImageContainer.setY(Math.round(getMenuWeight(mCurrentMenuWeight) * -.5f * deviceHeight));
        float profileWeight = 0.0f;
        // An open panel switches to the other orientation's fraction. For example, opened in
        // landscape and rotated to an 800 px wide portrait viewport, the width becomes 720 and the
        // content moves to x -720. A closed panel keeps a weight of 0, so its width and offset
        // become 0.
        if (mCurrentProfileWeight == PROFILE_WEIGHT_LANDSCAPE) {
            mCurrentProfileWeight = PROFILE_WEIGHT_PORTRAIT;
            profileWeight = PROFILE_WEIGHT_PORTRAIT;
        } else if (mCurrentProfileWeight == PROFILE_WEIGHT_PORTRAIT) {
            mCurrentProfileWeight = PROFILE_WEIGHT_LANDSCAPE;
            profileWeight = PROFILE_WEIGHT_LANDSCAPE;
        }
        mMainLayoutProfile.getLayoutParams().width =
            Math.round(Utility.getViewportWidth(context) * profileWeight);
        mMainLayoutProfile.requestLayout();
        mMainLayoutContentParent.setX(Utility.getViewportWidth(context) * profileWeight * -1f);
        // Replaces the profile fragment and sets the wrapper width again from the new orientation.
        loadProfile();

        if (mGuestName != null && mRoom != null) {
            if (!getResources().getBoolean(R.bool.display_guest_name_on_main)) {
                mGuestName.setVisibility(View.GONE);
                mRoom.setVisibility(View.GONE);
            } else {
                mGuestName.setVisibility(View.VISIBLE);
                mRoom.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void
    onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is written only when a deep-link stack exists. Its absence on restore leaves
        // deepLinkStack null.
        if (deepLinkStack != null) {
            outState.putParcelable("deep-link-stack", deepLinkStack);
        }
    }

    @Override
    public void onCloseClick(View v) {
        closeProfile();
    }

    private final BatteryStatusMonitor.BatteryStatusListener mBatteryStatusListener =
        new BatteryStatusMonitor.BatteryStatusListener() {
            @Override
            public void onBatteryStatusChanged(int batteryIconResource, boolean chargeVisible) {
                // Codes 1 to 4 select the quarter-step battery icons, and any other code leaves
                // the current icon as it is. INVISIBLE, unlike GONE, keeps the charge icon's space
                // in the layout.
                switch (batteryIconResource) {
                    case 1:
                        IceImageManager.getInstance()
                            .picasso(context)
                            .load(R.drawable.battery_25_light)
                            .into(mBatteryLevelIndicator);
                        break;
                    case 2:
                        IceImageManager.getInstance()
                            .picasso(context)
                            .load(R.drawable.battery_50_light)
                            .into(mBatteryLevelIndicator);
                        break;
                    case 3:
                        IceImageManager.getInstance()
                            .picasso(context)
                            .load(R.drawable.battery_75_light)
                            .into(mBatteryLevelIndicator);
                        break;
                    case 4:
                        IceImageManager.getInstance()
                            .picasso(context)
                            .load(R.drawable.battery_100_light)
                            .into(mBatteryLevelIndicator);
                        break;
                }
                mBatteryChargeIndicator.setVisibility(chargeVisible ? View.VISIBLE : View.INVISIBLE);
            }
        };

    /**
     * Fetches the guest's advertisements in the background: a JSON body with the guest, the
     * language, an ifInternet of "0" and the device id is posted to getUserAdvertisings. On
     * success the response body goes to AdvertisingInfo.parseJson. On failure the list stays empty
     * as set in onStart. The index is reset to -1 so the first banner step lands on 0.
     */
    private final AsyncTask mSetupAnnouncementTask = new AsyncTask() {
        @Override
        protected Object doInBackground(Object... params) {
            JSONBuilder builder = new JSONBuilder();
            builder.addField("guestId", user.guestUserId);
            builder.addField("languageId", PropertyLanguage.getInstance().getLanguageId(context));
            builder.addField("ifInternet", "0");
            builder.addField("device", GlobalSettings.getInstance().deviceId);
            ServiceResponse response = Utility.post(
                GlobalSettings.getInstance().icsUrl +
                    "WSAdvertisingService.asmx/getUserAdvertisings",
                builder.toString());
            if (response.success()) {
                AdvertisingInfo.parseJson(response.mResponse);
            }
            mAnnouncementIndex = -1;
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread after the fetch, and starts the banner rotation only when at
            // least one ad came back.
            List<AdvertisingInfo> advertisings = AdvertisingInfo.advertisings;
            if (advertisings != null && advertisings.size() > 0) {
                mHandler.post(mAnnouncementRunnable);
                mAnnouncementsRunning = true;
            }
        }
    };

    /**
     * Also called from updateUIAfterOnboarding, where it applies the theme again and loads a new
     * phone menu fragment.
     */
    private void initPhone() {
        mMainLayoutContentParent.setBackground(mTheme.colorServicesBgGradient(context));
        mMainLayoutHeader.setBackground(mTheme.colorHeaderBgGradient(context));
        mAnnouncement.setBackground(mTheme.colorAnnouncementBgGradient(context));
        loadMainMenuPhone();
    }

    private void initTablet() {
        mMainLayoutContent = (ViewGroup) findViewById(R.id.MainLayout_Content);
        mImageContainer = (RelativeLayout) findViewById(R.id.MainLayout_ImageContainer);
        mAnnouncement.setBackground(mTheme.colorAnnouncementBgGradientTrans(context));
        findViewById(R.id.MainLayout_FragmentBg)
            .setBackground(mTheme.colorServicesBgGradient(context));

        mGuestName = (TextView) findViewById(R.id.MainLayout_GuestName);
        // The guest name and room are hidden for global users, and also whenever the
        // display_guest_name_on_main resource is false.
        mGuestName.setVisibility(GlobalSettings.getInstance().isGlobalUser ? View.GONE
                                                                           : View.VISIBLE);
        mGuestName.setText(user.guestName);

        mRoom = (TextView) findViewById(R.id.MainLayout_Room);
        mRoom.setVisibility(GlobalSettings.getInstance().isGlobalUser ? View.GONE : View.VISIBLE);
        mRoom.setText(user.roomNo);

        if (!getResources().getBoolean(R.bool.display_guest_name_on_main)) {
            mGuestName.setVisibility(View.GONE);
            mRoom.setVisibility(View.GONE);
        }

        mGuestInfo = (LinearLayout) findViewById(R.id.MainLayout_GuestInfo);
        mGuestInfo.setBackground(mTheme.blackTransGradient(context));

        mDashboardQuickLaunchButton =
            (android.widget.ImageButton) findViewById(R.id.MainLayout_DashboardQuickLaunch);
        mDashboardQuickLaunchButton.setImageDrawable(mTheme.dashboardSelector(context));
        mDashboardQuickLaunchButton.setVisibility(View.GONE);

        mWeatherQuickLaunchButton = (ButtonPlus) findViewById(R.id.MainLayout_WeatherQuickLaunch);
        mWeatherQuickLaunchButton.setVisibility(View.GONE);

        mBackButton = (android.widget.ImageButton) findViewById(R.id.MainLayout_Back);
        mBackButton.setImageDrawable(mTheme.navBackButtonSelector(context));

        final Animation inLeft =
            AnimationUtils.loadAnimation(MainIceActivity.this, android.R.anim.fade_in);
        final Animation outLeft =
            AnimationUtils.loadAnimation(MainIceActivity.this, android.R.anim.fade_out);
        inLeft.setDuration(250L);
        outLeft.setDuration(250L);
        // When activity-level back navigation is on and the back button is still hidden, the first
        // title fade-in slides the title and button right by the button's width plus its left
        // margin, and fades the button in.
        inLeft.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                if (mEnableActivityBackNavigation && mBackButton.getAlpha() == 0) {
                    mTitle.animate().xBy(
                        mBackButton.getWidth() +
                        ((LinearLayout.LayoutParams) mBackButton.getLayoutParams()).leftMargin);
                    mBackButton.animate().xBy(
                        mBackButton.getWidth() +
                        ((LinearLayout.LayoutParams) mBackButton.getLayoutParams()).leftMargin);
                    mBackButton.animate().alpha(1);
                }
            }
        });
        mTitle.setInAnimation(inLeft);
        mTitle.setOutAnimation(outLeft);

        if ("public".equalsIgnoreCase(GlobalSettings.getInstance().rsVenue)) {
            // Consuming every touch on the title stops the click listener from setListeners from
            // firing, so public venues cannot go back by tapping the title.
            mTitle.setOnTouchListener((view, event) -> true);
        }

        mTopBar = findViewById(R.id.MainLayout_TopBar);

        // Seeds the size stack with the home menu weight before anything is positioned.
        pushSize(MENU_WEIGHT);

        final float deviceHeight = Utility.getViewportHeight(this);
        // Uses the guest-info height from the layout params, because getHeight returns 0 before
        // the first layout pass. Example: a height of 1000, a menu fraction of 0.4 and an 80 px
        // strip give y 520 for the content and -200 for the image container.
        mMainLayoutContent.setY((1.0f - getMenuWeight(mCurrentMenuWeight)) * deviceHeight -
                                mGuestInfo.getLayoutParams().height);
        mImageContainer.setY(getMenuWeight(mCurrentMenuWeight) / 2f * -deviceHeight);

        mBatteryLevelIndicator = findViewById(R.id.MainLayout_batterylevelindicator);
        mBatteryChargeIndicator = findViewById(R.id.MainLayout_batterychargeindicator);
        loadMainMenuTablet();
    }

    @Override
    public void onBackPressed() {
        // The steps run in a set order: the popup, the disclosures, the mobile key button and the
        // profile panel each take the back press before any fragment is popped.
        dismissNewMessagesPopup();

        // Close the activity if the first-start disclosures are shown. Those opened from the
        // profile are on the back stack: back pops them and returns to the main menu.
        Fragment fragment =
            getSupportFragmentManager().findFragmentById(R.id.MainLayout_ContentFragment);
        if (fragment instanceof DisclosuresFragment) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finish();
                return;
            }
            // These disclosures were opened from the profile. The logo and profile button hidden
            // by onProfileDisclosureAction come back, and the pop continues below.
            mLogo.setVisibility(View.VISIBLE);
            profile.setVisibility(View.VISIBLE);
        }

        // Pass onBackPressed for Mkb
        if (mkbHelper != null) {
            // The mobile key helper reports whether it used the back press itself, for example to
            // collapse its menu.
            if (mkbHelper.onBackPressed()) {
                return;
            }
        }

        if (mCurrentProfileWeight != CLOSED_WEIGHT) {
            closeProfile();
        } else if (!Utility.isTabletDevice(this) ||
                   getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            super.onBackPressed();
        } else {
            // A back press during an earlier back animation ends that animation at once, and its
            // end listener pops the stack. If that empties the stack, the default back runs
            // instead of starting a new pop.
            AnimatorSet animation =
                (AnimatorSet) mMainLayoutContentWrapper.getTag(R.id.tag_main_layout_animation);
            if (animation != null && animation.isStarted()) {
                animation.end();
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    super.onBackPressed();
                    return;
                }
            }

            // Fades the content out, pops the stacks and the fragment, then fades back in after a
            // 250 ms delay. The size and image are popped when the fade-out starts, so the menu
            // moves to the restored weight while it fades. The fragment and title are popped when
            // the fade-out ends. The set is stored as a view tag so the next back press can find
            // it.
            int animTime = getResources().getInteger(android.R.integer.config_longAnimTime);
            ObjectAnimator fadeIn =
                ObjectAnimator.ofFloat(mMainLayoutContentWrapper, View.ALPHA, 0f, 1f);
            fadeIn.setDuration(animTime);
            fadeIn.setStartDelay(250L);

            ObjectAnimator fadeOut =
                ObjectAnimator.ofFloat(mMainLayoutContentWrapper, View.ALPHA, 1f, 0f);
            fadeOut.setDuration(animTime);
            fadeOut.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    popSize();
                    popImage();

                    animateMenu(mCurrentMenuWeight);
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    ViewGroup.LayoutParams layoutParams =
                        mMainLayoutContentWrapper.getLayoutParams();
                    layoutParams.height = Math.round(getMenuWeight(mCurrentMenuWeight) *
                                                     Utility.getViewportHeight(MainIceActivity.this));

                    // The pop runs synchronously, so the back-stack count checked next already
                    // reflects it.
                    getSupportFragmentManager().popBackStackImmediate();
                    if (!mEnableActivityBackNavigation &&
                        getSupportFragmentManager().getBackStackEntryCount() == 0) {
                        if (mBackButton.getAlpha() > 0) {
                            // Slides the title and back button left by exactly the amount they
                            // were moved right, which hides the button again once the last menu
                            // screen is gone.
                            mTitle.animate().xBy(
                                -1 * (mBackButton.getWidth() +
                                      ((LinearLayout.LayoutParams) mBackButton.getLayoutParams()).leftMargin));
                            mBackButton.animate().xBy(
                                -1 * (mBackButton.getWidth() +
                                      ((LinearLayout.LayoutParams) mBackButton.getLayoutParams()).leftMargin));
                            mBackButton.animate().alpha(0);
                        }
                    }

                    popTitle();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(fadeOut, fadeIn);
            mMainLayoutContentWrapper.setTag(R.id.tag_main_layout_animation, animatorSet);
            animatorSet.start();
        }
    }

    /**
     * The profile wrapper starts hidden and transparent, so openProfile and the drag listeners can
     * fade it in. The phone or tablet setup runs after the title, image and logo are bound, and
     * loadProfile runs after that setup.
     */
    @Override
    protected void getViews() {
        profile = findViewById(R.id.profile);
        mMainLayoutContentWrapper =
            (LinearLayout) findViewById(R.id.MainLayout_ContentWrapper);
        mMainLayoutContentParent =
            (RelativeLayout) findViewById(R.id.MainLayout_ParentContentLayout);
        mMainLayoutHeader = (RelativeLayout) findViewById(R.id.MainLayout_Header);
        mModalOverlay = (FrameLayout) findViewById(R.id.MainLayout_ModalOverlay);
        mMainLayoutProfile = (RelativeLayout) findViewById(R.id.MainLayout_ProfileWrapper);
        mMainLayoutProfile.setAlpha(0f);
        mMainLayoutProfile.setVisibility(View.GONE);

        mFadingOverlay = (FrameLayout) findViewById(R.id.MainLayout_FadingOverlay);

        mAnnouncementClose = (ActiveImageButton) findViewById(R.id.MainLayout_AnouncementClose);
        mAnnouncementClose.setImageDrawable(mTheme.closeSelector(context));

        mAnnouncement = (ViewGroup) findViewById(R.id.MainLayout_Announcement);
        mAnnouncementTitle = (TextSwitcher) findViewById(R.id.MainLayout_AnouncementTitle);
        ((TextView) findViewById(R.id.MainLayout_AnouncementTitle1))
            .setTextColor(mTheme.buttonAnnouncementTextPressedSelectorToActive(context));
        ((TextView) findViewById(R.id.MainLayout_AnouncementTitle2))
            .setTextColor(mTheme.buttonAnnouncementTextPressedSelectorToActive(context));
        mAnnouncementSubtitle =
            (TextSwitcher) findViewById(R.id.MainLayout_AnouncementSubtitle);
        ((TextView) findViewById(R.id.MainLayout_AnouncementSubtitle1))
            .setTextColor(mTheme.buttonAnnouncementTextPressedSelectorToActive(context));
        ((TextView) findViewById(R.id.MainLayout_AnouncementSubtitle2))
            .setTextColor(mTheme.buttonAnnouncementTextPressedSelectorToActive(context));
        // While mAnnouncementsRunning is still false, this hides the banner and removes any
        // pending run.
        updateAnnouncementsVisibility();

        mTitle = (TextSwitcher) findViewById(R.id.MainLayout_TitleText);
        mMainImage = (ImageSwitcher) findViewById(R.id.MainLayout_BackgroundImage);
        mLogo = (ImageView) findViewById(R.id.MainLayout_LogoImage);
        mLogo.setOnClickListener(null);
        // The logo loads with a transparent placeholder colour. Without a logo it is hidden, and
        // on tablets its placeholder is hidden too.
        if (!Utility.isStringNullOrEmpty(HotelInformation.getInstance().logo)) {
            IceImageManager.getInstance()
                .loadImage(this, HotelInformation.getInstance().logo, mLogo,
                           getResources().getColor(R.color.trans));
        } else {
            mLogo.setVisibility(View.GONE);
            if (Utility.isTabletDevice(context)) {
                findViewById(R.id.MainLayout_LogoPlaceholder).setVisibility(View.GONE);
            }
        }

        mHiddenSettings = (Button) findViewById(R.id.MainLayout_HiddenSettings);

        if (Utility.isTabletDevice(this)) {
            initTablet();
        } else {
            initPhone();
        }
        loadProfile();

        // Opens the profile panel once when the intent asked for messages. openProfile does
        // nothing until onboarding has been answered.
        if (mNavigateToMessages) {
            openProfile();
            mNavigateToMessages = false;
        }

        // On a phone before onboarding, the disclosures replace the menu, with the profile button
        // and logo hidden. No back-stack entry is added, so back from here finishes the activity.
        if (shouldShowDisclosures()) {
            profile.setVisibility(View.GONE);
            mLogo.setVisibility(View.GONE);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            DisclosuresFragment disclosuresFragment =
                DisclosuresFragment.Companion.newInstance(this);
            ft.replace(R.id.MainLayout_ContentFragment, disclosuresFragment, "ProfileFragment");
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Disclosures show only on phones, and only until onboarding is either accepted or declined.
     */
    private boolean shouldShowDisclosures() {
        return !Utility.isTabletDevice(this) && !IceCache.get(context, "onboading_success", false) &&
               !IceCache.get(context, "onboading_decline", false);
    }

    /**
     * Accepting requests location access on Android 13 and later, records the answer, shows the
     * profile button and logo again, and reloads the phone menu. clearBackStack removes the entry
     * left when the disclosures were opened from the profile.
     */
    @Override
    public void onContinue() {
        checkForRequiredPermissions();
        IceCache.put(context, "onboading_success", true);
        IceCache.put(context, "onboading_decline", false);
        updateUIAfterOnboarding();
        clearBackStack();
    }

    @Override
    public void onDecline() {
        IceCache.put(context, "onboading_success", false);
        IceCache.put(context, "onboading_decline", true);
        updateUIAfterOnboarding();
        clearBackStack();
    }

    /**
     * Pops only when exactly one entry exists, which is the disclosures entry added by
     * onProfileDisclosureAction. With zero or several entries, nothing changes.
     */
    public void clearBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() == 1) {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /// Updates the UI after the onboarding flow is completed
    public void updateUIAfterOnboarding() {
        // Reloads the phone menu through initPhone.
        mLogo.setVisibility(View.VISIBLE);
        profile.setVisibility(View.VISIBLE);
        initPhone();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions lets it call the AfterPermissionGranted method again once
        // location access is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        // A denied fine-location request on Android 12 and later shows the settings dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            requestCode == ACCESS_LOCATION_PERMISSIONS_ID) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
                setPermissionRequestMessage(
                    IceDescriptions.get("global", "locationPermissionRequiredMessage"),
                    getString(R.string.permissions_location_access_required));
            }
        }

        // Request code 1 is the notification request from onCreate. The upsell service starts only
        // when that permission is granted.
        if (requestCode == 1 && grantResults.length > 0 &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startService(new Intent(this,
                                    UpsellBackgroundTaskManager.class));
        }
    }

    /**
     * Asks for fine location only on Android 13 and later, and only while it is not granted. After
     * a grant, EasyPermissions calls this again, and it then does nothing.
     */
    @AfterPermissionGranted(ACCESS_LOCATION_PERMISSIONS_ID)
    private void checkForRequiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                                                  Manifest.permission.ACCESS_FINE_LOCATION
                                              },
                                              ACCESS_LOCATION_PERMISSIONS_ID);
        }
    }

    /**
     * Uses the localized texts when all three are present and not the "..." placeholder. If any
     * one fails that check, all three fall back to string resources, including the message, which
     * is replaced by constantMessage.
     */
    private void setPermissionRequestMessage(String message, String constantMessage) {
        String alertTitle = IceDescriptions.get("global", "permissionsRequiredLabel");
        String buttonTitle = IceDescriptions.get("global", "openSettingsLabel");
        if (TextUtils.isEmpty(alertTitle) || alertTitle.equals("...") ||
            TextUtils.isEmpty(message) || message.equals("...") ||
            TextUtils.isEmpty(buttonTitle) || buttonTitle.equals("...")) {
            alertTitle = getString(R.string.permissions_required_alert_title);
            buttonTitle = getString(R.string.permissions_open_settings);
            message = constantMessage;
        }

        PermissionsAlertDialog permissionsAlertDialog = new PermissionsAlertDialog();
        permissionsAlertDialog.showAlertDialog(this, alertTitle, message, buttonTitle, null);
    }

    /**
     * A successful messages update posts a dismissal of the new-messages popup, and the unread
     * count is not read. Menu updates are ignored.
     */
    private final OnSessionUpdatedListener sessionUpdateListener =
        new OnSessionUpdatedListener() {
            @Override
            public void onMessagesUpdated(boolean success, int unreadMessages) {
                if (success) {
                    mHandler.post(() -> dismissNewMessagesPopup());
                }
            }

            @Override
            public void onMenusUpdated(boolean success) {}
        };

    /**
     * The popup is kept as the tag of the messages-count view that sits next to the profile
     * button. Its dismiss listener clears that tag.
     */
    private void dismissNewMessagesPopup() {
        NewMessagesPopupWindow popup =
            (NewMessagesPopupWindow) ((ViewGroup) findViewById(R.id.profile).getParent())
                .findViewById(R.id.messagescount)
                .getTag();

        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * The popup is reused from the tag or created, and stored back on the tag. If the profile
     * button is not attached to a window yet, the method waits for attachment and then calls
     * itself again.
     */
    private void displayNewMessagesPopup(final String lastId) {
        final View profile = findViewById(R.id.profile);
        final View messagesIcon =
            ((ViewGroup) profile.getParent()).findViewById(R.id.messagescount);
        NewMessagesPopupWindow popup = (NewMessagesPopupWindow) messagesIcon.getTag();
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (profile.isAttachedToWindow()) {
            if (popup == null) {
                popup = new NewMessagesPopupWindow(this);
            }
            messagesIcon.setTag(popup);

            popup.setOnDismissListener(() -> messagesIcon.setTag(null));

            final NewMessagesPopupWindow finalPopup = popup;

            // The listener removes itself after one pass, and dispatchOnGlobalLayout runs it at
            // once. The popup shows only on the home or closed menu weight with the profile panel
            // closed, above the button on tablets and below it on phones. The last seen message id
            // is saved whenever the menu weight condition holds, even if the panel is open.
            profile.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mCurrentMenuWeight == MENU_WEIGHT ||
                            mCurrentMenuWeight == CLOSED_WEIGHT) {
                            if (mCurrentProfileWeight == CLOSED_WEIGHT) {
                                if (Utility.isTabletDevice(MainIceActivity.this)) {
                                    finalPopup.show(profile, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                                } else {
                                    finalPopup.show(profile, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                                }
                            }

                            getSharedPreferences(getString(R.string.messages_read_cache),
                                                 MODE_PRIVATE)
                                .edit()
                                .putString("last_seen_message", lastId)
                                .apply();
                        }
                        profile.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            profile.getViewTreeObserver().dispatchOnGlobalLayout();
        } else {
            profile.getViewTreeObserver().addOnWindowAttachListener(
                new ViewTreeObserver.OnWindowAttachListener() {
                    @Override
                    public void onWindowAttached() {
                        displayNewMessagesPopup(lastId);
                        profile.getViewTreeObserver().removeOnWindowAttachListener(this);
                    }

                    @Override
                    public void onWindowDetached() {
                        profile.getViewTreeObserver().removeOnWindowAttachListener(this);
                    }
                });
        }
    }

    /**
     * Starting the banner posts the runnable. Stopping it hides the banner and removes any pending
     * run.
     */
    private void updateAnnouncementsVisibility() {
        if (mAnnouncementsRunning) {
            mHandler.post(mAnnouncementRunnable);
        } else {
            mAnnouncement.setVisibility(View.GONE);
            mHandler.removeCallbacks(mAnnouncementRunnable);
        }
    }

    /**
     * Set all of the listeners for input on this activity.
     */
    @Override
    protected void setListeners() {
        // Tablet buttons: the dashboard button finishes the activity and the weather button opens
        // its dialog. The back button disables itself for one second and posts the back press, so
        // repeated taps cannot start overlapping pops. A title tap acts as back only while the
        // back button is showing.
        if (Utility.isTabletDevice(this)) {
            mDashboardQuickLaunchButton.setOnClickListener(v -> finish());
            mWeatherQuickLaunchButton.setOnClickListener(v -> {
                final WeatherDialogFragment weatherDialog = new WeatherDialogFragment();
                weatherDialog.show(getSupportFragmentManager(), "WeatherDialogFragment");
            });
            mBackButton.setOnClickListener(v -> {
                mBackButton.setEnabled(false);
                mBackButton.post(() -> onBackPressed());
                mBackButton.postDelayed(() -> mBackButton.setEnabled(true), 1000L);
            });
            mMainImage.setOnTouchListener(mOpenBasementTouchListener);

            mTitle.setOnClickListener(v -> {
                if (mBackButton.getAlpha() > 0) {
                    mBackButton.performClick();
                }
            });
        } else {
            findViewById(R.id.MainLayout_GestureOverlay).setOnTouchListener(mOpenBasementTouchListener);
        }

        // The modal overlay only becomes visible while the panel is open, and dragging on it
        // closes the panel.
        mModalOverlay.setOnTouchListener(mCloseBasementTouchListener);

        mAnnouncement.setOnClickListener(v -> {
            final List<AdvertisingInfo> advertisings = AdvertisingInfo.advertisings;
            if (advertisings != null && advertisings.size() > 0) {
                Bundle args = new Bundle();
                // The current banner index tells the detail dialog which ad to show.
                args.putInt("announcementIndex", mAnnouncementIndex);
                final AnnouncementDetailDialogFragment dialog =
                    new AnnouncementDetailDialogFragment();
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "AnnouncementDetailDialogFragment");
            }
        });

        mAnnouncementClose.setOnClickListener(v -> {
            // Closing the banner stops the rotation until the phone back stack empties again.
            mAnnouncementsRunning = false;
            updateAnnouncementsVisibility();
        });
    }

    @Override
    protected void setIceDescriptions() {
        // Replaces the top title rather than pushing, so the stack depth does not change.
        pushTitleToTop(IceDescriptions.get("home", "welcomeLabel"));
    }

    /**
     * Starts from the fully open position: x is mXMax plus the drag. With mXMax at -900, a drag of
     * 300 px right gives x -600 and a fraction of 0.667, so the alpha is 0.667, the overlay 0.533
     * and the scale about 0.917.
     */
    private final View.OnTouchListener mCloseBasementTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE) {
                        mXMax = (Utility.getViewportWidth(context) *
                                         PROFILE_WEIGHT_LANDSCAPE) *
                                -1;
                    } else {
                        mXMax = (Utility.getViewportWidth(context) *
                                         PROFILE_WEIGHT_PORTRAIT) *
                                -1;
                    }
                    mXOrigin = event.getRawX();
                    mMainLayoutProfile.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = mXMax + (event.getRawX() - mXOrigin);
                    float profileAlpha = Math.abs(x) / Math.abs(mXMax);
                    float overlayAlpha = (Math.abs(x) / Math.abs(mXMax)) * .8f;
                    float profileScale = .75f + ((Math.abs(x) / Math.abs(mXMax)) * .25f);

                    if (x < 0) {
                        if (x > mXMax) {
                            mMainLayoutContentParent.setX(x);
                            mMainLayoutProfile.setAlpha(profileAlpha);
                            mMainLayoutProfile.setScaleX(profileScale);
                            mMainLayoutProfile.setScaleY(profileScale);
                            mFadingOverlay.setAlpha(overlayAlpha);
                        } else {
                            mMainLayoutContentParent.setX(mXMax);
                            mMainLayoutProfile.setAlpha(1f);
                            mMainLayoutProfile.setScaleX(1f);
                            mMainLayoutProfile.setScaleY(1f);
                            mFadingOverlay.setAlpha(.8f);
                        }
                    } else {
                        mMainLayoutContentParent.setX(0);
                        mMainLayoutProfile.setAlpha(0f);
                        mMainLayoutProfile.setScaleX(.75f);
                        mMainLayoutProfile.setScaleY(.75f);
                        mFadingOverlay.setAlpha(0f);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    float finalX = mXMax + (event.getRawX() - mXOrigin);
                    // Only a release further left than fully open keeps the panel open. Any other
                    // release, including a tap with no movement, closes it.
                    if (finalX < mXMax) {
                        openProfile();
                    } else if (event.getRawX() == mXOrigin) {
                        closeProfile();
                    } else {
                        closeProfile();
                    }
                    break;
            }
            return true;
        }
    };

    private void loadMainMenuTablet() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        final MainTabletMenuFragment fragment = new MainTabletMenuFragment();
        // Each menu change pushes its title, size and image straight away and moves the menu to
        // the new weight. The content fades out; when the fade ends, the wrapper height is set
        // from the new weight and the fragment is replaced and added to the back stack under its
        // identifier tag. The content then fades in after a 250 ms offset, and the first change
        // reveals the back button.
        fragment.setChangeFragmentListener((basementFragment, title, image, size) -> {
            IceLogger.d(MainIceActivity.TAG, "changeFragment");
            final Animation fadeIn =
                AnimationUtils.loadAnimation(MainIceActivity.this, android.R.anim.fade_in);
            final Animation fadeOut =
                AnimationUtils.loadAnimation(MainIceActivity.this, android.R.anim.fade_out);
            fadeIn.setStartOffset(250L);
            fadeOut.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    ViewGroup.LayoutParams layoutParams =
                        mMainLayoutContentWrapper.getLayoutParams();
                    layoutParams.height = Math.round(getMenuWeight(mCurrentMenuWeight) *
                                                     Utility.getViewportHeight(MainIceActivity.this));
                    IceLogger.d(TAG, "loading fragment: " + basementFragment.toString());
                    final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction
                        .replace(R.id.MainLayout_ContentFragment, basementFragment)
                        .addToBackStack(basementFragment.getIdentifierTag());
                    fragmentTransaction.commit();
                    mMainLayoutContentWrapper.startAnimation(fadeIn);

                    if (!mEnableActivityBackNavigation && mBackButton.getAlpha() == 0) {
                        mTitle.animate().xBy(
                            mBackButton.getWidth() +
                            ((LinearLayout.LayoutParams) mBackButton.getLayoutParams()).leftMargin);
                        mBackButton.animate().xBy(
                            mBackButton.getWidth() +
                            ((LinearLayout.LayoutParams) mBackButton.getLayoutParams()).leftMargin);
                        mBackButton.animate().alpha(1);
                    }
                }
            });
            mMainLayoutContentWrapper.startAnimation(fadeOut);
            pushTitle(title);
            pushSize(size);
            pushImage(image, false);
            animateMenu(mCurrentMenuWeight);
        });
        // Once the menu's data is loaded, any target menu or deep link from the intent is opened.
        fragment.setOnDataLoadedListener(() -> openTargetMenuFromIntent(fragment));
        // The wrapper starts transparent and fades in once the menu fragment is committed.
        mMainLayoutContentWrapper.setAlpha(0f);
        ViewGroup.LayoutParams layoutParams =
            mMainLayoutContentWrapper.getLayoutParams();
        layoutParams.height = Math.round(getMenuWeight(mCurrentMenuWeight) *
                                         Utility.getViewportHeight(MainIceActivity.this));
        fragmentTransaction.replace(R.id.MainLayout_ContentFragment, fragment, "MainMenuFragment");
        fragmentTransaction.commit();
        mMainLayoutContentWrapper.animate().alpha(1f);

        // Every back-stack change refreshes the mobile key button for the screen now on top.
        getSupportFragmentManager().addOnBackStackChangedListener(this::refreshMkbVisibility);
    }

    private void loadMainMenuPhone() {
        pushTitleToTop(IceDescriptions.get("home", "welcomeLabel"));
        final MainPhoneMenuFragment fragment = new MainPhoneMenuFragment();
        // A chosen screen gets the base image URL and is stacked in the phone's stack container
        // with a back-stack entry. The menu wrapper is hidden and the banner is stopped while it
        // is shown.
        fragment.setPhoneFragmentStackListener((basementFragment, baseImageUrl) -> {
            if (basementFragment != null) {
                mMainLayoutContentWrapper.setVisibility(View.GONE);
                basementFragment.baseImageUrl = baseImageUrl;
                final FragmentTransaction fragmentTransaction =
                    getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.MainLayout_FragmentStack, basementFragment)
                    .addToBackStack(basementFragment.getIdentifierTag());
                fragmentTransaction.commit();
                mAnnouncementsRunning = false;
                updateAnnouncementsVisibility();
            }
        });
        // The wrapper is shown once the data is loaded, and only then is any intent target opened.
        fragment.setOnDataLoadedListener(() -> {
            mMainLayoutContentWrapper.setVisibility(View.VISIBLE);
            openTargetMenuFromIntent(fragment);
        });
        final FragmentTransaction fragmentTransaction =
            getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.MainLayout_ContentFragment, fragment, "MainMenuFragment");
        fragmentTransaction.commit();
        // The menu is loaded again after the disclosures are answered: the earlier listener goes.
        getSupportFragmentManager().removeOnBackStackChangedListener(mPhoneBackStackListener);
        // When the stack empties, the menu and banner come back. The mobile key button is
        // refreshed on every change.
        mPhoneBackStackListener = () -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                mMainLayoutContentWrapper.setVisibility(View.VISIBLE);
                mAnnouncementsRunning = true;
                updateAnnouncementsVisibility();
            }
            refreshMkbVisibility();
        };
        getSupportFragmentManager().addOnBackStackChangedListener(mPhoneBackStackListener);
    }

    /**
     * A parcelled menu item takes precedence, then a system-function target, then an unconsumed
     * deep link. The consumed extras are removed and the intent is set again, so a later
     * data-loaded callback does not navigate twice. A system function stays in the intent if the
     * fragment could not open it.
     */
    private void openTargetMenuFromIntent(final MainMenuFragment fragment) {
        Intent intent = getIntent();

        GenericMenu menu = intent.getParcelableExtra("menuItem");
        if (menu != null) {
            fragment.openAllMenu(menu);
            intent.removeExtra("navigateToMenu");
            intent.removeExtra("menuItem");
            setIntent(intent);
            return;
        }

        String systemFunction = intent.getStringExtra("navigateToMenu");
        if (systemFunction != null && fragment != null &&
            fragment.openMenuBySystemFunction(systemFunction)) {
            intent.removeExtra("navigateToMenu");
            setIntent(intent);
        } else if (deepLinkStack != null && !deepLinkStack.isCurrentEntryConsumed()) {
            Uri link = deepLinkStack.getLink();
            final String token = link.getQueryParameter("token");
            final String invite_code = link.getQueryParameter("invite_code");
            // A link carrying both a token and an invite code goes to the mobile key flow with the
            // intent's extras. Otherwise the entry is consumed, and only a "menu" entry opens a
            // menu, passing the link's next index.
            if (token != null && invite_code != null) {
                deepLinkStack.consume();
                intent.putExtra("invite_code", invite_code);
                intent.putExtra("token", token);
                startActivity(new Intent(this, MobileKeyFlowActivity.class).putExtras(intent));
            } else if (fragment != null && "menu".equals(deepLinkStack.consume())) {
                fragment.openMenuFromDeepLink(deepLinkStack.incIndex());
            }
        }
    }

    /**
     * Each call replaces the profile fragment with a new instance. The wrapper width follows the
     * orientation; for example, a 1000 px portrait viewport gives 900.
     */
    private void loadProfile() {
        IceLogger.d(TAG, "loading profile fragment");
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        final ProfileFragment fragment = new ProfileFragment(this);
        fragmentTransaction.replace(R.id.MainLayout_ProfileWrapper, fragment, "ProfileFragment");
        fragmentTransaction.commitAllowingStateLoss();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mMainLayoutProfile.getLayoutParams().width = Math.round(
                Utility.getViewportWidth(context) * PROFILE_WEIGHT_LANDSCAPE);
        } else {
            mMainLayoutProfile.getLayoutParams().width = Math.round(
                Utility.getViewportWidth(context) * PROFILE_WEIGHT_PORTRAIT);
        }
    }

    private void openProfile() {
        // The panel opens only after onboarding was accepted or declined, so it stays shut while
        // the disclosures are pending.
        if (IceCache.get(context, "onboading_success", false) ||
            IceCache.get(context, "onboading_decline", false)) {
            mMainLayoutProfile.setVisibility(View.VISIBLE);
            if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
                mCurrentProfileWeight = PROFILE_WEIGHT_LANDSCAPE;
            } else {
                mCurrentProfileWeight = PROFILE_WEIGHT_PORTRAIT;
            }

            mFadingOverlay.setVisibility(View.VISIBLE);
            mModalOverlay.setVisibility(View.VISIBLE);
            // The content slides left by the panel width, for example -768 for a 1280 px landscape
            // viewport. At the start of the animation the new-messages popup is dismissed and the
            // profile fragment is marked visible and refreshed.
            mMainLayoutContentParent.animate()
                .setDuration(250L)
                .translationX(
                    Math.round(
                        mCurrentProfileWeight * Utility.getViewportWidth(context)) *
                    -1f);
            mMainLayoutProfile.animate()
                .setDuration(250L)
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .withStartAction(() -> {
                    dismissNewMessagesPopup();

                    ProfileFragment profile =
                        (ProfileFragment) getSupportFragmentManager().findFragmentByTag(
                            "ProfileFragment");
                    if (profile != null) {
                        profile.setUserVisibleHint(true);
                        profile.refreshProfile();
                    }
                });
            mFadingOverlay.animate().setDuration(250L).alpha(.8f);
        }
    }

    private void closeProfile() {
        // Does nothing while the profile button is hidden, as it is during the disclosures. The
        // weight reset and mobile key refresh run only if the panel was open.
        if (profile.getVisibility() == View.VISIBLE) {
            if (mCurrentProfileWeight != CLOSED_WEIGHT) {
                mCurrentProfileWeight = CLOSED_WEIGHT;
                refreshMkbVisibility();
            }

            mMainLayoutProfile.animate()
                .setDuration(250L)
                .alpha(0f)
                .scaleX(.75f)
                .scaleY(.75f)
                .withEndAction(() -> {
                    ProfileFragment profile =
                        (ProfileFragment) getSupportFragmentManager().findFragmentByTag(
                            "ProfileFragment");
                    if (profile != null) {
                        profile.setUserVisibleHint(false);
                        profile.refreshProfile();
                    }
                });
            mFadingOverlay.animate().setDuration(250L).alpha(0f);
            // The overlays and wrapper are hidden only when the slide back ends. The listener then
            // removes itself, so later animations of the content parent do not run it again.
            ViewPropertyAnimator vpa = mMainLayoutContentParent.animate().setDuration(250L);
            vpa.setListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mModalOverlay.setVisibility(View.GONE);
                    mFadingOverlay.setVisibility(View.GONE);
                    mMainLayoutProfile.setVisibility(View.GONE);

                    vpa.setListener(null);
                }
            });
            vpa.translationX(0f);
        }
    }

    public void updateWeather() {
        // Only tablets without the dashboard show the weather button. The weather loads on a pool
        // thread and the button is updated on the UI thread.
        if (Utility.isTabletDevice(this) && !GlobalSettings.getInstance().dashboardEnabled) {
            new AsyncTask<Object, Object, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    // Get current weather info
                    WeatherInfo.getInstance().loadWeather();

                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    try {
                        double lastT = Double.parseDouble(WeatherInfo.getInstance().CurrentT);
                        boolean fahrenheit =
                            WeatherInfo.getInstance().Scale.equalsIgnoreCase("F");

                        // Converts between the reported scale and the preferred one and rounds the
                        // result. 68 F shown in Celsius is (68 - 32) * 5 / 9 = 20, and 20 C shown
                        // in Fahrenheit is 20 * 9 / 5 + 32 = 68. A reading that cannot be parsed
                        // hides the button.
                        if (GlobalSettings.getInstance().isCelsius() && fahrenheit) {
                            mWeatherQuickLaunchButton.setText(
                                IceNumberManager.formatNumber(Math.round(
                                    (lastT - 32) * 5 / 9)) +
                                WeatherFragment.DEGREE_C);
                        } else if (!GlobalSettings.getInstance().isCelsius() &&
                                   !fahrenheit) {
                            mWeatherQuickLaunchButton.setText(
                                IceNumberManager.formatNumber(Math.round(
                                    (lastT * 9 / 5) + 32)) +
                                WeatherFragment.DEGREE_F);
                        } else if (GlobalSettings.getInstance().isCelsius() &&
                                   !fahrenheit) {
                            mWeatherQuickLaunchButton.setText(
                                IceNumberManager.formatNumber(Math.round(lastT)) +
                                WeatherFragment.DEGREE_C);
                        } else if (!GlobalSettings.getInstance().isCelsius() &&
                                   fahrenheit) {
                            mWeatherQuickLaunchButton.setText(
                                IceNumberManager.formatNumber(Math.round(lastT)) +
                                WeatherFragment.DEGREE_F);
                        }
                        mWeatherQuickLaunchButton.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        IceLogger.e(TAG, "Failure", e);
                        mWeatherQuickLaunchButton.setVisibility(View.GONE);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void onFragmentProfileClick(View view) {
        // Only clicks from Button or ImageButton views toggle the panel. Any other view is
        // ignored.
        if (!(view instanceof Button) && !(view instanceof android.widget.ImageButton)) {
            return;
        }

        if (mCurrentProfileWeight == CLOSED_WEIGHT) {
            openProfile();
            mMainLayoutProfile.setVisibility(View.VISIBLE);
        } else {
            closeProfile();
            mMainLayoutProfile.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the current title without growing the stack, or pushes it when the stack is empty.
     * An empty value changes nothing. While mTitle is not bound, the stack is cleared instead.
     */
    private void pushTitleToTop(String value) {
        if (mTitle == null) {
            mTitleStack.clear();
            return;
        }

        if (!Utility.isStringNullOrEmpty(value)) {
            IceLogger.d(TAG, "pushing value to top: " + value);
            if (mTitleStack.size() > 0) {
                mTitleStack.removeFirst();
                mTitleStack.addFirst(value);
                mTitle.setText(value);
            } else {
                pushTitle(value);
            }
        }
    }

    /**
     * An empty value repeats the current top, so a screen without a title still adds one entry and
     * stays in step with the size stack for the pops. If the stack is empty too, peek returns
     * null.
     */
    private void pushTitle(String value) {
        if (mTitle == null) {
            mTitleStack.clear();
            return;
        }

        if (Utility.isStringNullOrEmpty(value)) {
            value = mTitleStack.peek();
            IceLogger.d(TAG, "value was null, using: " + value);
        }
        IceLogger.d(MainIceActivity.TAG, "pushing value: " + value);
        mTitle.setText(value);
        mTitleStack.push(value);
    }

    /**
     * Shows the new top after popping. Popping the last entry leaves the displayed text as it was.
     */
    private void popTitle() {
        if (mTitle == null) {
            mTitleStack.clear();
            return;
        }

        if (!mTitleStack.isEmpty()) {
            IceLogger.d(MainIceActivity.TAG, "popping value: " + mTitleStack.pop());

            if (!mTitleStack.isEmpty()) {
                mTitle.setText(mTitleStack.peek());
            }
        }
    }

    /**
     * Weights other than closed and the home menu dismiss the new-messages popup, which matches
     * the weights on which displayNewMessagesPopup shows it.
     */
    private void pushSize(float value) {
        IceLogger.d(MainIceActivity.TAG, "pushing value: " + value);
        mCurrentMenuWeight = value;
        mSizeStack.push(value);

        if (mCurrentMenuWeight != CLOSED_WEIGHT && mCurrentMenuWeight != MENU_WEIGHT) {
            dismissNewMessagesPopup();
        }
    }

    /**
     * The current weight follows the new top. If the pop empties the stack, the weight is left
     * unchanged.
     */
    private void popSize() {
        if (!mSizeStack.isEmpty()) {
            IceLogger.d(MainIceActivity.TAG, "popping value: " + mSizeStack.pop());

            if (!mSizeStack.isEmpty()) {
                mCurrentMenuWeight = mSizeStack.peek();
            }
        }
    }

    /**
     * A base image replaces the head, which is how the home rotation swaps images without growing
     * the stack. Other images are pushed. Empty values load and push nothing.
     */
    public void pushImage(final String value, boolean baseImage) {
        if (mMainImage == null) {
            mImageStack.clear();
            return;
        }

        if (!Utility.isStringNullOrEmpty(value)) {
            IceImageManager.getInstance().loadImage(context, value, mMainImage);
            if (baseImage) {
                if (!mImageStack.isEmpty()) {
                    mImageStack.removeFirst();
                }
                mImageStack.addFirst(value);
            } else {
                mImageStack.push(value);
            }
        }
    }

    /**
     * After popping, the new head is loaded into the background. Popping the last entry leaves the
     * displayed image as it was.
     */
    private void popImage() {
        if (mMainImage == null) {
            mImageStack.clear();
            return;
        }

        if (mImageStack != null && !mImageStack.isEmpty()) {
            IceLogger.d(MainIceActivity.TAG, "popping value: " + mImageStack.pop());

            if (!mImageStack.isEmpty()) {
                IceImageManager.getInstance().loadImage(context, mImageStack.peek(), mMainImage);
            }
        }
    }

    /**
     * Animates the menu and background image to the height of the passed menu weight.
     *
     * @param animationSize the menu weight to animate to
     */
    private void animateMenu(final float animationSize) {
        // Full screen slides the top bar 150 dp up and fades it out, hiding the hidden settings
        // button. Any other weight brings the bar back when the content animation ends.
        if (animationSize == FULL_SCREEN_WEIGHT) {
            mTopBar.animate().alpha(0f).y(IceThemeUtils.dpToPx(context, -150))
                .withStartAction(() -> mHiddenSettings.setVisibility(View.GONE));
        }
        final float deviceHeight = Utility.getViewportHeight(this);
        // Example: a height of 1000, a fraction of 0.4 and an 80 px guest strip give a
        // translationY of 520 for the content and -200 for the image. At full screen the fraction
        // is 1 - 80/1000 = 0.92, so the content moves to 0.
        mMainLayoutContent.animate()
            .setStartDelay(250L)
            .translationY(Math.round((1.0f - getMenuWeight(animationSize)) * deviceHeight -
                                     mGuestInfo.getHeight()))
            .setListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animationSize != FULL_SCREEN_WEIGHT) {
                        mTopBar.animate().alpha(1f).y(0f).withStartAction(
                            () -> mHiddenSettings.setVisibility(View.VISIBLE));
                    }
                }
            });
        mImageContainer.animate().setStartDelay(250L).translationY(
            Math.round(getMenuWeight(animationSize) * -.5f * deviceHeight));
    }

    /**
     * Gets the HeightWeight of the menu depending on the passed size
     */
    private float getMenuWeight(float size) {
        // The resources are read on every call. Any value other than the three handled keys,
        // including CLOSED_WEIGHT, returns 0, which places the content at the screen height minus
        // the guest-info strip.
        float result = 0.0f;
        TypedValue menuHeightWeight = new TypedValue();
        TypedValue infoHeightWeight = new TypedValue();
        getResources().getValue(R.dimen.menu_height_weight, menuHeightWeight, true);
        getResources().getValue(R.dimen.info_height_weight, infoHeightWeight, true);
        if (size == FULL_SCREEN_WEIGHT) {
            result = 1f - ((float) mGuestInfo.getHeight() / Utility.getViewportHeight(this));
        } else if (size == MENU_WEIGHT) {
            result = menuHeightWeight.getFloat();
        } else if (size == INFO_WEIGHT) {
            result = infoHeightWeight.getFloat();
        }
        return result;
    }

    @Override
    public void onProfileDisclosureAction() {
        closeProfile();
        profile.setVisibility(View.GONE);
        mLogo.setVisibility(View.GONE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate(
                null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        DisclosuresFragment disclosuresFragment =
            DisclosuresFragment.Companion.newInstance(this);
        ft.replace(R.id.MainLayout_ContentFragment, disclosuresFragment,
                   "DISCLOSURES_SCREEN");
        ft.addToBackStack(null);
        ft.commit();
    }
}
