/*
 * Runs the launch screen: it restores cached property settings, clears expired alarms and checks
 * Bluetooth permissions. Once permissions allow, it polls the network on the main-thread handler.
 * When a connection is up, a single worker thread downloads and checks the remote settings, the
 * mobile key parameters and the device version check, then calls Session.init. The listener
 * registered with Session passes its success flag to postDataLoaded, which starts MainIceActivity
 * or shows a retry dialog. The GlobalSettings singleton and IceCache hold the state that these
 * steps share.
 */
package com.tornelia.icedroidplus.core.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.application.IceApp;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.fragments.IceModalDialog;
import com.tornelia.icedroidplus.core.global.domain.GuestReservation;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.messaging.CloudMessagingHelper;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.HiddenSettingsUtils;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceClient;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.mobilekey.KeyprSdkParams;
import com.tornelia.icedroidplus.core.mobilekey.util.MobileKeyButtonHelper;
import com.tornelia.icedroidplus.core.mobilekey.util.MobileKeyEventHandler;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;
import com.tornelia.icedroidplus.core.utility.IceTimeoutManager;
import com.tornelia.icedroidplus.core.utility.PermissionsAlertDialog;
import com.tornelia.icedroidplus.core.utility.Session;
import com.tornelia.icedroidplus.core.utility.listeners.OnSessionCreatedListener;
import com.microsoft.clarity.Clarity;
import com.microsoft.clarity.ClarityConfig;
import com.microsoft.clarity.models.ApplicationFramework;
import com.microsoft.clarity.models.LogLevel;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.CacheControl;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * Launch activity that loads the remote property settings and then starts MainIceActivity.
 */

public class IceApplication extends AppCompatActivity
    implements ActivityCompat.OnRequestPermissionsResultCallback {
    public final static String TAG = "IceApplication";
    public static final int ACCESS_BLUETOOTH_PERMISSIONS_ID = 123;
    /**
     * A single worker thread, so a second load queues behind the first instead of running next to
     * it; onDestroy stops it with shutdownNow.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private final Context mContext = this;
    private View mAppIsOfflineView;
    private ProgressBar mProgress;
    /**
     * The handler is bound to the main looper, so the connection runnable and the offline-screen
     * updates posted to it run on the UI thread.
     */
    private final Handler mHandler = new ApplicationHandler(this);
    /**
     * Polls connectivity. With no available network it shows the offline screen at once; with a
     * network that is not yet connected it reposts itself. Traced with max 10 and delay 500 ms:
     * the count goes 0 to 10 over ten reposts, about 5000 ms, and the eleventh check resets it and
     * gives up.
     */
    private final Runnable mConnectionRunnable = new ApplicationRunnable(IceApplication.this) {

        @Override
        public void execute(IceApplication activity) {
            // Clears any pending copy of this runnable so that at most one poll is scheduled at a
            // time.
            activity.mHandler.removeCallbacks(activity.mConnectionRunnable);
            activity.mProgress.setVisibility(View.VISIBLE);
            if (!activity.isNetworkAvailable()) {
                activity.showAppIsOfflineScreen();
            } else if (!activity.isNetworkConnected()) {
                if (activity.mConnectionRetryCount >= CONNECTION_RETRY_MAX) {
                    // The count is reset before giving up so a later Retry starts a fresh round of
                    // ten attempts.
                    activity.mConnectionRetryCount = 0;
                    activity.showAppIsOfflineScreen();

                } else {
                    activity.mConnectionRetryCount++;
                    activity.mHandler.postDelayed(activity.mConnectionRunnable, CONNECTION_RETRY_DELAY);
                }
            } else {
                IceLogger.d(TAG, "Established a network connection after " + activity.mConnectionRetryCount + " retries.");

                activity.loadApplicationNecessities();
                // Reset after a successful connection so the next poll round also starts at zero.
                activity.mConnectionRetryCount = 0;
            }
        }
    };
    private static final int CONNECTION_RETRY_MAX = 10;
    /**
     * Delay between connection checks, in milliseconds.
     */
    private static final int CONNECTION_RETRY_DELAY = 500;
    private int mConnectionRetryCount;
    private HiddenSettingsUtils mHiddenSettingsUtils;

    /**
     * Runs when Session reports its result; it registers cloud messaging before leaving the screen
     * or showing the error.
     */
    private final OnSessionCreatedListener mOnSessionCreatedListener = loadedSuccessfully -> {
        CloudMessagingHelper.initCloudMessaging(getApplicationContext(), CloudMessagingHelper::registerWithIcs);
        postDataLoaded(loadedSuccessfully);
    };

    /**
     * Stays null when the intent asks for no mobile key button, so every use checks for null
     * first.
     */
    private MobileKeyButtonHelper mkbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The logging flag comes from the cache before any other step so the client logs the rest
        // of startup with the same setting.
        IceLogger.isLoggingEnabled = IceCache.get(mContext, "loggingEnabled", false);
        Utility.getIceClient().setLoggingEnabled(IceLogger.isLoggingEnabled);

        // Runs before setContentView, so the property theme from the intent or cache is already in
        // IceThemeUtils when the layout is inflated.
        setPropertyData();

        GlobalSettings settings = GlobalSettings.getInstance().init(this);
        assert settings != null;

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if this order is
        // reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Tablets keep free rotation, while phones are locked to portrait.
        if (Utility.isTabletDevice(this)) {
            GlobalSettings globalSettings = GlobalSettings.getInstance().init(mContext);
            assert globalSettings != null;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.ice_application_layout);
        mProgress = findViewById(R.id.loadingprogress);

        mAppIsOfflineView = findViewById(R.id.offline_mode_layout);
        // Retry hides the offline view and restarts polling from the permission-free step, not
        // from the permission check.
        findViewById(R.id.retry_button).setOnClickListener(v -> {
            hideAppIsOfflineScreen();
            checkCommunicationRequirements();
        });

        final Bundle extras = getIntent().getExtras();
        // Missing extras count as the flag being false, so the button is created unless the intent
        // explicitly sets noMobileKeyButton to true.
        if (extras == null || !extras.getBoolean("noMobileKeyButton", false)) {
            mkbHelper = new MobileKeyButtonHelper();
            mkbHelper.create(this, true, findViewById(R.id.offline_mode_layout));
        }

        // Clear the alarm time

        long alarmTimeMilis1 = IceCache.get(mContext, "AlarmMSTime1", 0L);
        // An alarm time in the past is reset to 0 with its status false; because the default 0 is
        // always in the past, an unset alarm is rewritten the same way.
        if (alarmTimeMilis1 < System.currentTimeMillis()) {
            IceLogger.d(TAG, "Need to clear alarm 1");
            IceCache.put(mContext, "AlarmMSTime1", 0L);
            IceCache.put(mContext, "AlarmStatus1", false);
        }

        long alarmTimeMilis2 = IceCache.get(mContext, "AlarmMSTime2", 0L);
        if (alarmTimeMilis2 < System.currentTimeMillis()) {
            IceLogger.d(TAG, "Need to clear alarm 2");
            IceCache.put(mContext, "AlarmMSTime2", 0L);
            IceCache.put(mContext, "AlarmStatus2", false);
        }

        // Registered here and removed in onDestroy, so a destroyed screen no longer receives
        // session results.
        Session.addOnSessionCreatedListener(mOnSessionCreatedListener);

        // Starts the whole loading chain: permissions, then polling, then loading.
        checkForRequiredPermissions();

        //Clear any cached reservation id parameter.
        IceCache.put(mContext, "paramReservationId", "");

        configClarity();
    }

    /**
     * Initializes Clarity with the application context and a fixed config, then waits 1000 ms
     * before registering the session callback. The Handler is created without a looper argument,
     * so it uses the looper of the calling thread, which is the main thread when onCreate calls
     * this.
     */
    void configClarity() {
        GlobalSettings settings = GlobalSettings.getInstance();
        assert settings != null;
        String projectId = "YOUR_CLARITY_PROJECT_ID";
        ClarityConfig config = new ClarityConfig(
                projectId,
                null,
                LogLevel.None,
                false,
                true,
                Collections.singletonList("*"),
                ApplicationFramework.Native,
                Collections.emptyList(),
                Collections.emptyList(),
                false,
                null
        );
        Clarity.initialize(getApplicationContext(), config);

        // delay clarity session callback initialization after a duration to ensure that the Clarity SDK has been initialized
        new android.os.Handler().postDelayed(
                this::initializeClaritySessionCallback, 1000);
    }

    /**
     * On each new Clarity session, reads the current session URL and, if it is not null, passes it
     * to MobileKeyEventHandler both directly and in a Bundle under "android_clarity_links". The
     * callback has to return a value, and null is what it returns.
     */
    private void initializeClaritySessionCallback() {
        // Register a new session callback and log the current session URL
        Clarity.setOnNewSessionStartedCallback(url -> {
            String currentSessionUrl = Clarity.getCurrentSessionUrl();
            if (currentSessionUrl != null) {
                Bundle bundle = new Bundle();
                bundle.putString("android_clarity_links", currentSessionUrl);
                MobileKeyEventHandler.getInstance().onClarityLogEventWithCrashlytics(bundle, currentSessionUrl);
            } else {
                Log.d("Clarity", "Current session URL is null");
            }
            return null;
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets a later load read the newest extras, such as
        // propertyRemoteSettings and guestReservation, through getIntent.
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cloud messaging is set up on every start and again when a session is created; any
        // pending timeout timer is cancelled while this screen is visible.
        CloudMessagingHelper.initCloudMessaging(getApplicationContext(), CloudMessagingHelper::registerWithIcs);
        IceTimeoutManager.getInstance().cancelTimer(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mkbHelper != null) {
            mkbHelper.collapseWithoutAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        // On Android 12 and later, stopping with fine location or BLUETOOTH_CONNECT not granted
        // closes this screen. Each check calls finish on its own, so both can run.
        super.onStop();
        int isFineLocationPermissionGranted;
        GlobalSettings settings = GlobalSettings.getInstance();
        assert settings != null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            isFineLocationPermissionGranted = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (isFineLocationPermissionGranted != PackageManager.PERMISSION_GRANTED) {
                finish();
            }
        }

        settings = GlobalSettings.getInstance();
        assert settings != null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions calls the @AfterPermissionGranted method again once every
        // permission of that request is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        int isBluetoothPermissionGranted;
        GlobalSettings settings = GlobalSettings.getInstance();
        assert settings != null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            isBluetoothPermissionGranted = ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT);
            // Only the request code used by checkForRequiredPermissions leads to the
            // settings prompt on denial.
            if (requestCode == ACCESS_BLUETOOTH_PERMISSIONS_ID && isBluetoothPermissionGranted != PackageManager.PERMISSION_GRANTED) {
                // The server text for the settings prompt, which setPermissionRequestMessage may
                // replace with bundled strings.
                String bluetoothMessage = IceDescriptions.get("mobileKey", "noBluetoothViewDescription");
                String permissionText = getString(R.string.permissions_bluetooth_required);

                setPermissionRequestMessage(bluetoothMessage, permissionText);
            }
        }
    }

    /**
     * Shows the permissions dialog. If any of the three server texts is empty or exactly "...",
     * all three are replaced with bundled resources, so server and bundled wording are never
     * mixed. For example, an openSettingsLabel of "..." alone is enough to switch the title,
     * message and button to the resources.
     */
    private void setPermissionRequestMessage(String bluetoothMessage, String permissionRequiredText) {
        String bluetoothRequiredText = getString(R.string.permissions_required_alert_title);
        String openSettings = getString(R.string.permissions_open_settings);

        String iceMessage = IceDescriptions.get("global", "permissionsRequiredLabel");
        String iceSettings = IceDescriptions.get("global", "openSettingsLabel");
        boolean useFallback = (TextUtils.isEmpty(iceMessage) || iceMessage.equals("...")) ||
                (TextUtils.isEmpty(bluetoothMessage) || bluetoothMessage.equals("...")) ||
                (TextUtils.isEmpty(iceSettings) || iceSettings.equals("..."));

        if (!useFallback) {
            new PermissionsAlertDialog().showAlertDialog(this, iceMessage, bluetoothMessage, iceSettings, null);
        } else {
            new PermissionsAlertDialog().showAlertDialog(this, bluetoothRequiredText, permissionRequiredText, openSettings, null);
        }
    }

    @Override
    public void onBackPressed() {
        // The mobile key button handles Back first, for example to collapse itself; only when it
        // declines does the activity go back.
        if (mkbHelper == null || !mkbHelper.onBackPressed()) {
            super.onBackPressed();
        }
    }

    private void checkCommunicationRequirements() {
        // Remove-then-post keeps exactly one poll pending and restarts it on the next loop pass;
        // the retry count keeps its current value.
        mHandler.removeCallbacks(mConnectionRunnable);

        mHandler.post(mConnectionRunnable);
    }

    /**
     * Re-invoked by EasyPermissions once its request is fully granted, which then reaches
     * checkCommunicationRequirements.
     */
    @AfterPermissionGranted(ACCESS_BLUETOOTH_PERMISSIONS_ID)
    private void checkForRequiredPermissions() {
        // Only BLUETOOTH_CONNECT is checked, but all three Bluetooth permissions are requested
        // together under one request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The Android 13+ branch and the Android 12 branch below make the same request. Below
            // Android 12 no runtime request is made and polling starts at once.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]
                        {
                                Manifest.permission.BLUETOOTH_ADVERTISE,
                                Manifest.permission.BLUETOOTH_SCAN,
                                Manifest.permission.BLUETOOTH_CONNECT,
                        }, ACCESS_BLUETOOTH_PERMISSIONS_ID);
            } else {
                checkCommunicationRequirements();
            }
        } else {
            GlobalSettings settings = GlobalSettings.getInstance();
            assert settings != null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(this, new String[]
                            {
                                    Manifest.permission.BLUETOOTH_ADVERTISE,
                                    Manifest.permission.BLUETOOTH_SCAN,
                                    Manifest.permission.BLUETOOTH_CONNECT,
                            }, ACCESS_BLUETOOTH_PERMISSIONS_ID);
                } else {
                    checkCommunicationRequirements();
                }
            } else {
                // Before Android 12 these Bluetooth permissions are not requested at runtime, so
                // loading goes straight on.
                checkCommunicationRequirements();
            }

        }
    }

    /**
     * Runs on the worker thread and stops at the first failure. A check that fails shows
     * showError, which has no retry; a failed request or any exception goes to
     * postDataLoaded(false), which offers retry. On success it ends by calling Session.init, whose
     * listener then reports the result.
     */
    private void loadApplicationNecessities() {
        executor.execute(() -> {
            try {
                GlobalSettings.getInstance().init(mContext);

                IceTimeoutManager.getInstance().cancelTimer(mContext);

                String remoteSettingsUrl;
                // The URL comes first from the intent extra, then from the cached value, then from
                // the bundled default. An intent value is cached, so later launches without the
                // extra reuse it.
                final String propertyRemoteSettingsUrl = getIntent().getStringExtra("propertyRemoteSettings");

                if (TextUtils.isEmpty(propertyRemoteSettingsUrl)) {
                    remoteSettingsUrl = IceCache.get(mContext, "remoteSettingsURL", getString(R.string.remote_settings_url));
                } else {

                    remoteSettingsUrl = propertyRemoteSettingsUrl;
                    IceCache.put(mContext, "remoteSettingsURL", remoteSettingsUrl);
                }

                // A null, empty or non-https URL stops loading with an error dialog before any
                // request is made.
                if (Utility.isStringNullOrEmpty(remoteSettingsUrl) || !remoteSettingsUrl.startsWith("https://")) {
                    showError(getString(R.string.remote_settings_url_must_start_with_https));
                    return;
                }

                // The first attempt forces the network and skips the HTTP cache; if it fails, a
                // second attempt goes through Utility.get.
                ServiceResponse response = Utility.getIceClient().get(
                        remoteSettingsUrl,
                        IceClient.JSON,
                        false,
                        CacheControl.FORCE_NETWORK);
                if (!response.success()) {
                    response = Utility.get(remoteSettingsUrl);
                }
                if (!response.success()) {
                    postDataLoaded(false);
                    return;
                }
                // Parsing fills GlobalSettings, including the icsUrl checked next and the mobile
                // key parameters read below.
                GlobalSettings.getInstance().parsePropertyJson(response.mResponse);
                if (!GlobalSettings.getInstance().icsUrl.startsWith("https://")) {
                    showError(getString(R.string.ics_url_must_start_with_https));
                    return;
                }

                /*
                    If the Mobile Key SDK params are not specified, the credentials provider is not
                    initialized and loading continues without it.
                 */
                try {
                    // blockingGet holds the worker thread until the parameters arrive; this is
                    // acceptable because the code is already off the UI thread.
                    KeyprSdkParams keyprParams =
                            GlobalSettings.getInstance().getKeyprSdkParams().blockingGet();

                    // Optionally verify properties.
                    if (keyprParams.isNotEmpty()) {
                        // The checks run in order and the first one that fails decides which error
                        // is shown.
                        if (!keyprParams.getOAuthRedirectUrl().startsWith("https://")) {
                            showError(getString(R.string.oauth_redirect_url_must_start_with_https));
                            return;
                        }
                        if (!keyprParams.getKcsBaseUrl().startsWith("https://")) {
                            showError(getString(R.string.kcs_base_url_must_start_with_https));
                            return;
                        }
                        if (!keyprParams.getKcsAccountBaseUrl().startsWith("https://")) {
                            showError(getString(R.string.kcs_account_base_url_must_start_with_https));
                            return;
                        }
                        if (Utility.isStringNullOrEmpty(keyprParams.getOAuthClientId())) {
                            showError(getString(R.string.oauth_client_id_missing));
                            return;
                        }
                        if (Utility.isStringNullOrEmpty(keyprParams.getOAuthClientSecret())) {
                            showError(getString(R.string.oauth_client_secret_missing));
                            return;
                        }

                        // Optionally pre-fetch credentials provider.
                        final IceApp iceApp = IceApp.get(mContext);
                        // onErrorComplete turns a failed pre-fetch into completion, and subscribe
                        // does not wait, so loading continues whether or not the provider is
                        // ready.
                        iceApp.getIceKeyprGlue().initCredentialsProvider()
                                .onErrorComplete()
                                .subscribe();
                    } else {
                        Timber.w("No mobile key SDK params found.");
                    }

                } catch (Exception e) {
                    // As with the checks above, the error dialog ends loading.
                    showError(getString(R.string.init_credentials_provider_failed, e.toString()));
                    return;
                }

                // The body holds the device id and the version literal below, and it is posted to
                // the ICS base URL with the service path appended directly.
                JSONBuilder jsonBuilder = new JSONBuilder();
                jsonBuilder.addField("device", GlobalSettings.getInstance().deviceId);
                jsonBuilder.addField("version", "7.0.3");
                String url = GlobalSettings.getInstance().icsUrl + "IceService.asmx/CheckDeviceVersion";
                ServiceResponse postResponse = Utility.post(url, jsonBuilder.toString());
                if (!postResponse.success()) {
                    postDataLoaded(false);
                    return;
                }

                // The reply must contain a boolean "valid". If it is missing, getBoolean throws,
                // and the outer catch turns that into the retryable loading error.
                JSONObject versionCheckResult = new JSONObject(postResponse.mResponse);
                if (!versionCheckResult.getBoolean("valid")) {
                    showError(versionCheckResult.getString("message"));
                    return;
                }

                GuestReservation guestReservation = getIntent().getParcelableExtra("guestReservation");
                // A guest reservation passed in the intent turns off access-code and name
                // authentication and the global-user flag before Session.init receives it.
                if (guestReservation != null) {
                    GlobalSettings.getInstance().useAccessCodeAuthentication = false;
                    GlobalSettings.getInstance().useNameAuthentication = false;
                    GlobalSettings.getInstance().isGlobalUser = false;
                }

                Session.init(getApplicationContext(), true, AsyncTask.THREAD_POOL_EXECUTOR, guestReservation);
            } catch (Exception error) {
                IceLogger.e("App", "Failure", error);
                postDataLoaded(false);
            }
        });
    }

    /**
     * Runs on the UI thread and records the outcome in GlobalSettings.appLoaded. On success it
     * stores the weather unit preference and hands over to MainIceActivity; on failure it shows
     * the retry dialog.
     */
    private void postDataLoaded(final boolean loadedSuccessfully) {
        safeRunOnUiThread(() -> {
            GlobalSettings.getInstance().appLoaded = loadedSuccessfully;

            if (loadedSuccessfully) {
                String country = mContext.getResources().getConfiguration().locale.getCountry();
                String[] fahrenheitCountries = getResources().getStringArray(R.array.fahrenheitCountries);
                List<String> listCountries = Arrays.asList(fahrenheitCountries);

                //If the device country equals any value of the list, then use Fahrenheit degrees as preference
                if (listCountries.contains(country.toUpperCase())) {
                    IceCache.put(mContext, "weatherUnit", false);
                    IceCache.put(mContext, "users_preferred_weather_unit", "F");

                } else {
                    IceCache.put(mContext, "weatherUnit", true);
                    IceCache.put(mContext, "users_preferred_weather_unit", "C");
                }

                // Create the site activity intent from the application intent, replacing any
                // extras that currently exist
                final Intent iceActivityIntent = new Intent(this, MainIceActivity.class)
                        .replaceExtras(getIntent());
                // Add the check room controls flag to alert the site we need to check for room
                // controls
                iceActivityIntent.putExtra("checkRoomControls", true);
                // Pass along the data from this intent, if it exists
                iceActivityIntent.setData(getIntent().getData());
                //Clear all activities above Application Activity
                iceActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iceActivityIntent);
                // finish comes before the transition override so the fade applies to leaving this
                // screen.
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                // Every failure that ends here shows the same no-internet text, whatever the
                // actual cause.
                final String noInternetErrorMessage = getString(R.string.no_internet_error_message_text);
                showLoadingError(noInternetErrorMessage);
            }
        });
    }

    /**
     * Shows a dialog with only an OK button, which closes the dialog and finishes the activity, so
     * these errors have no retry. The dialog is added under the same tag that showLoadingError
     * looks up; commitAllowingStateLoss lets the dialog be added even after the activity state has
     * been saved.
     */
    private void showError(final String errorMessage) {
        safeRunOnUiThread(() -> {
            mProgress.setVisibility(View.GONE);

            final IceModalDialog modal = new IceModalDialog();
            modal.setMessage(errorMessage);

            modal.setGrayButton(getString(R.string.ok));
            modal.setGrayButtonClickListener(v -> {
                modal.dismissAllowingStateLoss();
                finish();
            });

            modal.setOnHiddenSettingsClickListener(this::onHiddenSettingsClick);

            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(modal, "IceModalDialog");
            ft.commitAllowingStateLoss();
        });
    }

    /**
     * Refreshes the mobile key reservations when the button exists. The view changes are posted to
     * the main-looper handler, so they run on the UI thread on a later loop pass.
     */
    private void showAppIsOfflineScreen() {

        if (mkbHelper != null) {
            mkbHelper.refreshReservations();
        }

        mHandler.post(() -> {
            mProgress.setVisibility(View.GONE);
            mAppIsOfflineView.setVisibility(View.VISIBLE);
        });
    }

    private void hideAppIsOfflineScreen() {
        mAppIsOfflineView.setVisibility(View.GONE);
    }

    /**
     * Dismisses any dialog already under the "IceModalDialog" tag before adding a new one, so
     * errors do not stack. Close finishes the activity, and Retry restarts connection polling
     * without the permission check.
     */
    private void showLoadingError(final String errorMessage) {
        safeRunOnUiThread(() -> {
            IceModalDialog modal;
            modal = (IceModalDialog) IceApplication.this.getSupportFragmentManager()
                    .findFragmentByTag("IceModalDialog");
            if (modal != null) {
                modal.dismissAllowingStateLoss();
            }

            mProgress.setVisibility(View.GONE);
            final IceModalDialog iceModalDialog = new IceModalDialog();
            iceModalDialog.setMessage(errorMessage);

            iceModalDialog.setGrayButton(getString(R.string.close));
            iceModalDialog.setGrayButtonClickListener(v -> {
                iceModalDialog.dismissAllowingStateLoss();
                finish();
            });

            iceModalDialog.setRedButton(getString(R.string.retry));
            iceModalDialog.setRedButtonClickListener(v -> {
                iceModalDialog.dismissAllowingStateLoss();
                checkCommunicationRequirements();
            });

            iceModalDialog.setOnHiddenSettingsClickListener(this::onHiddenSettingsClick);

            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(iceModalDialog, "IceModalDialog");
            ft.commitAllowingStateLoss();
        });
    }

    /**
     * Drops the runnable when the activity is finishing or, on Android 4.2 and later where
     * isDestroyed exists, destroyed. The check happens when the runnable is posted, not when it
     * runs.
     */
    private void safeRunOnUiThread(Runnable runnable) {
        final boolean destroyed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && isDestroyed();
        if (!(isFinishing() || destroyed)) {
            runOnUiThread(runnable);
        }
    }

    /**
     * True only when an active network exists and reports itself available; a null active network
     * means offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    private boolean isNetworkConnected() {
        return Utility.isNetworkConnected(this);
    }

    private void setPropertyData() {
        Intent intent = getIntent();
        // The theme is taken from the intent extra, then from the cache, then from the current
        // static value, and the result is written back so later launches without the extra keep
        // it.
        IceThemeUtils.propertyTheme = intent.getIntExtra("propertyTheme", IceCache.get(mContext, "propertyTheme", IceThemeUtils.propertyTheme));
        IceCache.put(mContext, "propertyTheme", IceThemeUtils.propertyTheme);

        //Cache the geofence service name passed in the intent, if any
        if (!Utility.isStringNullOrEmpty(intent.getStringExtra("geofenceServiceName")))
            IceCache.put(mContext, "geofenceServiceName", intent.getStringExtra("geofenceServiceName"));
    }

    /**
     * Creates the hidden-settings helper on first use and hands each click to it along with the
     * passcode_hash resource.
     */
    public void onHiddenSettingsClick(final View v) {
        if (mHiddenSettingsUtils == null) {
            mHiddenSettingsUtils = new HiddenSettingsUtils(this, GlobalSettingsIceActivity.class);
        }

        mHiddenSettingsUtils.handleHiddenSettingsClick(getString(R.string.passcode_hash));
    }

   /*
    Must be static to avoid leaking the outer activity.
   */
    private static class ApplicationHandler extends Handler {
        private final WeakReference<IceApplication> mActivity;

        public ApplicationHandler(IceApplication activity) {
            super(Looper.getMainLooper());
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() != null) {
                super.handleMessage(msg);
            }
        }
    }

    /*
        Must be static to avoid leaking the outer activity.
    */
    private static abstract class ApplicationRunnable implements Runnable {
        private final WeakReference<IceApplication> mActivity;

        public ApplicationRunnable(IceApplication activity) {
            mActivity = new WeakReference<>(activity);
        }

        public abstract void execute(IceApplication activity);

        @Override
        public void run() {
            final IceApplication activity = mActivity.get();
            if (activity != null) {
                execute(activity);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a load that is still running, and removing the callbacks cancels
        // any poll still pending.
        executor.shutdownNow();
        mHandler.removeCallbacks(mConnectionRunnable);
        // Unregistering stops a later Session result from reaching this destroyed screen; the
        // guest cache is also cleared here.
        Session.removeOnSessionCreatedListener(mOnSessionCreatedListener);
        GuestUserInfo.getInstance().clearCachedData();
        subscriptions.dispose();
    }
}
