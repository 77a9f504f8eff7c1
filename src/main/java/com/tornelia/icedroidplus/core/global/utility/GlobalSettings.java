/*
 * Holds app-wide configuration in one shared instance: the property and brand JSON strings are
 * read into raw rs-prefixed strings, and populateSettings turns those into typed settings with
 * defaults. init must run first, because it sets the application context, restores cached values
 * for the room, server URL and guest SID, and obtains the SDK parameter persister, and the parsers
 * use all of these. Both parsers call populateSettings, which derives each typed setting from all
 * raw fields, so a later parse overwrites raw fields the two share, such as currency and the
 * common keys. The order of parsing also decides which JSON supplies the SDK parameters. Locale,
 * 24-hour and temperature preferences are read from the cache on every call.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.tornelia.icedroidplus.core.application.IceApp;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.mobilekey.KeyprSdkParams;
import com.tornelia.icedroidplus.core.mobilekey.KeyprSdkParamsPersister;

import io.reactivex.Single;

import java.util.Currency;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import static com.tornelia.icedroidplus.core.global.utility.Utility.isNumeric;
import static com.tornelia.icedroidplus.core.global.utility.Utility.isStringNullOrEmpty;
import static com.tornelia.icedroidplus.core.global.utility.Utility.isTabletDevice;

/**
 * One instance is shared through getInstance, and its public mutable fields have no
 * synchronization, so a reader sees whatever the last parse or assignment wrote.
 */
public class GlobalSettings {

    public static final String GIT_COMMIT_SHA = "6ec8aaaf7";
    public static final String ICS_VERSION = "7.0.3";

    /**
     * Read once from the system resources when the class loads, so a later change of device
     * language does not update it.
     */
    public static Locale DEFAULT_LOCALE = Resources.getSystem().getConfiguration().locale;
    public static final int DEFAULT_ANIMATION_MS = 250;

    public static final String TAG = "GlobalSettings";

    private static final Pattern LOCALE_SPLIT = Pattern.compile("[-_]");

    private static final int DEFAULT_WINDOW_DIM_TIMEOUT_MS = 30000;
    /**
     * Ten times the idle dim timeout: 300000 ms, or five minutes.
     */
    private static final int DEFAULT_COMPLETE_TIMEOUT_MS = DEFAULT_WINDOW_DIM_TIMEOUT_MS * 10;
    /**
     * Lower bound in milliseconds for updateInterval. A smaller configured value is raised to it.
     */
    private static final long MIN_UPDATE_INTERVAL = 10000;

    public  static final String INCODE_API_DEMO_URL   = "https://demo-api.incodesmile.com/";
    public  static final String INCODE_API_URL 		  = "https://saas-api.incodesmile.com/";
    private static final String DEFAULT_ONBOARDING_TERMS_LINK = "https://company.example/terms-of-service/";
    private static final int DEFAULT_WAKEUP_TIMEOUT = 0;

    /**
     * Built at class load by the public constructor. init returns this object even when called on
     * another instance.
     */
    private static final GlobalSettings INSTANCE = new GlobalSettings();

    private static final int DEFAULT_PRINTERON_SEARCH_RADIUS = 100;      // kilometers
    private static final long DEFAULT_UPDATE_INTERVAL = 5 * 60 * 1000;   // 5 minutes

    private static final String DEFAULT_CURRENCY_CODE = "USD";
    private static final int DEFAULT_BRIGHTNESS_LEVEL = 100;

    /**
     * Static, so it is shared across instances. It is separate from the locale field that
     * getLocale uses.
     */
    public static String languageCode;
    public boolean shouldEnableCLDR;
    public String esperSdkToken;

    /**
     * Always false, because the only constructor sets this final field.
     */
    public final boolean isInRoomDevice;

    public Context context;
    private KeyprSdkParamsPersister persister;

    public boolean appLoaded;
    public boolean appAlive;
    public boolean appInForeground;
    public boolean appIsOnIdleScreen;

    public boolean isGlobalUser;
    public boolean roomControlsAutoRegister;
    public boolean useNameAuthentication;
    public boolean useAccessCodeAuthentication;
    public boolean useSMSNotification;
    public boolean useSMSProvider;

    public boolean playWelcomeVideo;
    public boolean alwaysPlayWelcomeVideo;
    public boolean dashboardEnabled;

    public boolean filterMenusByAvailability;

    public boolean scheduleOrdersAutomatically;
    public boolean diningQuickAccessEnabled;

    public boolean storesESignatureEnabled;
    public boolean storesHotelInstructionsEnabled;
    public boolean storesDeliveryMethodsEnabled;

    public String voipQuickAccessPackage;

    public boolean guestMessages;
    public String passcode;
    public String guestSID;
    public String currencyCode;
    public boolean useCurrencyCode;
    /**
     * These initializers give the values used before any JSON has been parsed.
     */
    public int printerOnSearchRadius = DEFAULT_PRINTERON_SEARCH_RADIUS;
    public boolean printerOnEnabled;
    public boolean locationAllowed;
    public boolean roomControlsEnabled;

    public boolean brightnessControlEnabled;
    public boolean radioEnabled;

    public boolean guestServicesEnabled;

    public long idleDimTimeout = DEFAULT_WINDOW_DIM_TIMEOUT_MS;
    public long completeDimTimeout = DEFAULT_COMPLETE_TIMEOUT_MS;
    public int defaultBrightnessPercentLevel = DEFAULT_BRIGHTNESS_LEVEL;

    public boolean idleActivityEnabled;

    public boolean enableOnboarding;
    public boolean authNotNeeded;
    public String onboardTermsLink;
    public int wakeupTimeout;
    public boolean disabledRoomNumberPreCheckIn;

    public String acuantSdkUsername;
    public String acuantSdkPassword;
    public String acuantSdkSubscription;

    public String incodeSdkApiUrl;
    public String incodeSdkApiKey;

    public String feedsUrl;
    public String icsUrl;
    public String brandIcsUrl;
    public String deviceId;
    public String roomControlsRoom;
    public String roomControlsUrl;

    public String bingMapsKey;
    public String brandBingMapsKey;

    public long updateInterval = DEFAULT_UPDATE_INTERVAL;
    public boolean darkOnTimeout;

    /**
     * Raw values as read from the property and brand JSON.
     * populateSettings() turns them into the settings above.
     */
    public String rsFeedsUrl;
    public String rsIcsUrl;
    public String rsBrandIcsUrl;
    public String rsTabletDeviceName;
    public String rsBrandTabletDeviceName;
    public String rsPhoneDeviceName;
    public String rsBrandPhoneDeviceName;
    public String rsGuestSid;
    public String rsWelcomeVideoFrequency;
    public String rsDashboard;
    public String rsAuthentication;
    public String rsSmsField;
    public String rsMessageType;
    public String rsCurrencyCode;
    public String rsUseCurrencyCode;
    public String rsVenue;
    public String rsPasscode;
    public String rsPrinterOnApiKey;
    public String rsPrinterOnSearchRadius;

    public String rsRoomControlsUrl;
    public String rsBingMapsKey;
    public String rsBrandBingMapsKey;

    public String rsAcuantSdkUsername;
    public String rsAcuantSdkPassword;
    public String rsAcuantSdkSubscription;

    public String rsIdleDimTimeout;
    public String rsCompleteDimTimeout;
    public String rsDarkOnTimeout;
    public String rsUpdateInterval;
    public String rsBrightnessControlEnabled;
    public String rsDefaultBrightnessLevel;

    public String rsBrandSignInUrl;

    public String rsRadioEnabled;

    public String rsIncodeSdkApiUrl;
    public String rsIncodeSdkApiKey;

    public String rsLocationAllowed;
    public String rsGNRSourceName;

    public String rsGuestServiceEnabled;

    /**
     * Unlike the other raw fields this is already a boolean, true when the key is absent, and
     * populateSettings does not read it.
     */
    public boolean rsShareEnabled;

    /**
     * Last system 24-hour setting seen. is24Hour returns it when no context is set.
     */
    private boolean systemIs24Hour;

    /**
     * Set only by setLocale. It stays null until a non-empty code is passed.
     */
    private Locale locale;

    public static GlobalSettings getInstance() {
        return INSTANCE;
    }

    public GlobalSettings() {
        this.isInRoomDevice = false;
        // Holds the default link until parsePropertyJson replaces it.
        this.onboardTermsLink = DEFAULT_ONBOARDING_TERMS_LINK;
    }

    /**
     * Must be called before either parser or getKeyprSdkParams, since they use the context and the
     * persister set here.
     */
    public GlobalSettings init( Context context ) {

        setContext( context );

        systemIs24Hour = android.text.format.DateFormat.is24HourFormat( context );

        // Apply cached settings
        roomControlsRoom = IceCache.get( context, "roomControlsRoom", roomControlsRoom );
        icsUrl = IceCache.get( context, "icsUrl", icsUrl );
        guestSID = IceCache.get( context, "userSID", guestSID );

        developerOverrides();
        // parseKeyprSdkParams saves through this persister, so parsing before init cannot store
        // SDK parameters.
        persister = IceApp.get(context).getIceKeyprGlue().getKeyprSdkParamsPersister();

        return INSTANCE;
    }

    public void setContext( Context context ) {
        // Keeps the application context rather than the one passed, so an Activity given here is
        // not held by the shared instance.
        this.context = context.getApplicationContext();
    }

    /**
     * False without a context. Otherwise it is the cached flag, which defaults to false.
     */
    public boolean debugICEDescriptions() {
        return context != null && IceCache.get( this.context, "debugICEDescriptions", false );
    }

    /**
     * The system setting is read again on each call, so a missing cached override follows the
     * current system setting. Without a context the last value seen is returned.
     */
    public boolean is24Hour() {
        if ( context != null ) {
            this.systemIs24Hour = android.text.format.DateFormat.is24HourFormat( context );
            return IceCache.get( this.context, "time24Hour", this.systemIs24Hour );
        } else {
            return systemIs24Hour;
        }
    }

    public boolean isCelsius() {
        // True when there is no context or no cached value, so Celsius is the default unit.
        return context == null || IceCache.get( context, "weatherUnit", true );
    }

    public boolean isCelsius( boolean defaultValue ) {
        return context != null ? IceCache.get( context, "weatherUnit", defaultValue ) : defaultValue;
    }

    /**
     * Precedence is the property language code, then a locale set by setLocale, then the device's
     * first locale.
     */
    public Locale getLocale() {
        Locale locale = this.locale;
        if ( locale == null ) {
            locale = getLocaleCode( GlobalSettings.getInstance().context );
        }
        if ( this.context != null ) {
            // A failure reading or parsing the language code is logged, and the locale found so
            // far is returned.
            try {
                final String languageCode = PropertyLanguage.getInstance().getLanguageCode( this.context );
                if ( !isStringNullOrEmpty( languageCode ) ) {
                    locale = buildLocale( languageCode );
                }
            } catch ( Exception e ) {
                IceLogger.w( TAG, "Failed to parse language code", e );
            }
        }
        return locale;
    }

    public void setLocale(String languageCode) {
        if (!isStringNullOrEmpty(languageCode)) {
            this.locale = buildLocale(languageCode);
        }
    }

    /**
     * "en" gives Locale("en") and "en_US" or "en-US" gives Locale("en", "US"). A three-part tag
     * such as "zh-Hant-TW" goes to forLanguageTag, and so does any split of a length other than
     * one or two.
     */
    private static Locale buildLocale( final String languageCode ) {
        // Split on '-' or '_' into language and optional country;
        // anything with more parts is parsed as a BCP 47 language tag.
        final String[] split = LOCALE_SPLIT.split( languageCode );
        switch ( split.length ) {
            case 1:
                return new Locale( split[0] );
            case 2:
                return new Locale( split[0], split[1] );
        }

        return Locale.forLanguageTag( languageCode );
    }

    /**
     * Reads keys that appear in both the property and the brand JSON. Both parsers call it, so
     * whichever runs last wins. optString gives an empty string for a missing key, so
     * populateSettings treats missing and empty alike. Two of the fields are set directly rather
     * than through populateSettings.
     */
    private void parseCommonProperties ( JSONObject json ) {
        rsPrinterOnApiKey = json.optString( "printeron_api_key" );
        rsPasscode = json.optString( "passcode" );
        rsPrinterOnSearchRadius = json.optString( "printeron_search_distance_in_km" );
        rsBingMapsKey = json.optString( "bing_maps_api_key" );
        rsAcuantSdkUsername = json.optString( "acuant_sdk_username" );
        rsAcuantSdkPassword = json.optString( "acuant_sdk_password" );
        rsAcuantSdkSubscription = json.optString( "acuant_sdk_subscription" );
        shouldEnableCLDR = json.optBoolean( "enable_cldr", false );
        esperSdkToken = json.optString( "esper_sdk_token" );
        rsIncodeSdkApiUrl = json.optString( "incode_sdk_api_url" );
        rsIncodeSdkApiKey = json.optString( "incode_sdk_api_key" );
    }

    /**
     * All five values come from the same JSON object and are saved through the persister at once,
     * replacing the earlier set.
     */
    private void parseKeyprSdkParams ( JSONObject json ) {
        setKeyprSdkParams(new KeyprSdkParams(
                json.optString("oauth_client_id"),
                json.optString("oauth_client_secret"),
                json.optString("oauth_redirect_url"),
                json.optString("kcs_base_url"),
                json.optString("kcs_account_base_url")
        ));
    }

    /**
     * A JSONException, such as from malformed input, is logged and populateSettings is skipped.
     * Fields assigned before the failure keep their new values, and the derived settings keep
     * their old ones.
     */
    public void parsePropertyJson( final String ice_configuration ) {
        try {

            JSONObject json = new JSONObject( ice_configuration );

            parseCommonProperties( json );

            // rsBrandIcsUrl is non-empty only after a brand JSON with an ics_url was parsed. In
            // that case the brand SDK parameters are kept, and otherwise this JSON supplies them.
            if ( TextUtils.isEmpty( rsBrandIcsUrl ) ) {
                parseKeyprSdkParams( json );
            }

            rsIcsUrl = json.optString( "ics_url" );
            rsFeedsUrl = json.optString( "feeds_url" );
            rsTabletDeviceName = json.optString( "tablet_device_name" );
            rsPhoneDeviceName = json.optString( "phone_device_name" );
            rsGuestSid = json.optString( "sid" );
            rsWelcomeVideoFrequency = json.optString( "welcome_video_play_frequency" );
            rsDashboard = json.optString( "dashboard" );
            rsAuthentication = json.optString( "authentication" );
            rsVenue = json.optString( "venue" );
            rsSmsField = json.optString( "sms_field" );
            rsMessageType = json.optString( "message_type" );
            rsCurrencyCode = json.optString( "currency_code" );
            rsUseCurrencyCode = json.optString( "use_currency_code" );
            rsRoomControlsUrl = json.optString( "room_controls_server" );
            // Sharing is on unless the key is present and false.
            rsShareEnabled = json.optBoolean( "share_enabled", true );
            rsUpdateInterval = json.optString( "update_interval_in_seconds" );

            rsDarkOnTimeout = json.optString( "dark_on_timeout" );
            rsIdleDimTimeout = json.optString( "idle_dim_timeout" );
            rsCompleteDimTimeout = json.optString( "complete_dim_timeout" );
            rsBrightnessControlEnabled = json.optString( "brightness_control_enabled" );
            rsDefaultBrightnessLevel = json.optString( "default_brightness_level" );

            rsRadioEnabled = json.optString( "radio_enabled" );

            rsGuestServiceEnabled = json.optString( "guest_service_enabled" );
            // These flags are assigned directly and do not pass through populateSettings. A
            // missing key gives false.
            filterMenusByAvailability = json.optBoolean( "filter_menus_by_availability", false );
            scheduleOrdersAutomatically = json.optBoolean( "schedule_orders_automatically", false );
            roomControlsAutoRegister = json.optBoolean( "room_controls_auto_register", false );
            diningQuickAccessEnabled = json.optBoolean( "dining_service_quick_access_enabled", false );
            storesESignatureEnabled = json.optBoolean( "stores_e_signature_enabled", false );
            storesHotelInstructionsEnabled = json.optBoolean( "stores_hotel_instructions_enabled", false );
            storesDeliveryMethodsEnabled = json.optBoolean( "stores_delivery_methods_enabled", false );
            voipQuickAccessPackage = json.optString( "voip_service_quick_access_package" );
            idleActivityEnabled = json.optBoolean( "idle_activity", false );
            enableOnboarding = json.optBoolean( "enable_onboarding", false );
            authNotNeeded = json.optBoolean( "auth_not_needed", false );
            disabledRoomNumberPreCheckIn = json.optBoolean( "disable_room_number_pre_check_in", false );
            // The key is looked up in a lower-cased copy of the whole configuration, so a key
            // written in any case matches, and the value comes back lower-cased.
            final JSONObject lowerCaseJson = new JSONObject( ice_configuration.toLowerCase() );
            onboardTermsLink = lowerCaseJson.has( "onboard_terms_link" ) ? lowerCaseJson.optString( "onboard_terms_link") : DEFAULT_ONBOARDING_TERMS_LINK;
            // A missing or non-integer value gives the default of 0.
            wakeupTimeout = json.optInt( "wake_up_timeout", DEFAULT_WAKEUP_TIMEOUT );

            populateSettings();

        } catch ( JSONException e ) {
            IceLogger.e( TAG, "Failure", e );
        }
    }

    /**
     * Like parsePropertyJson, it logs a JSONException and skips populateSettings.
     */
    public void parseBrandJson( final String brandConfiguration ) {
        try {
            JSONObject json = new JSONObject( brandConfiguration );

            // Set before anything else. parsePropertyJson checks it to decide whether to parse SDK
            // parameters.
            rsBrandIcsUrl = json.optString( "ics_url" );

            parseCommonProperties( json );
            // Unconditional, so the brand JSON replaces any SDK parameters the property JSON saved
            // earlier.
            parseKeyprSdkParams( json );

            // These overwrite the property JSON's currency values, and the property JSON
            // overwrites them again if it is parsed later.
            rsCurrencyCode = json.optString( "currency_code" );
            rsUseCurrencyCode = json.optString( "use_currency_code" );

            rsBrandTabletDeviceName = json.optString( "tablet_device_name" );
            rsBrandPhoneDeviceName = json.optString( "phone_device_name" );
            rsLocationAllowed = json.optString( "location_allowed" );
            rsGNRSourceName = json.optString( "gnr_source_name" );
            rsBrandBingMapsKey = json.optString( "bing_maps_api_key" );
            rsBrandSignInUrl = json.optString( "fs_booking_sign_in_url" );
            // Overwrites the property value. A missing key resets it to false.
            disabledRoomNumberPreCheckIn = json.optBoolean( "disable_room_number_pre_check_in", false );

            populateSettings();

        } catch ( JSONException e ) {
            IceLogger.e( TAG, "Failure", e );
        }
    }

    /**
     * Uses the context set in init for the tablet check and the cache. Each setting is derived
     * from its raw string, with a default when the string is empty.
     */
    private void populateSettings() {

        if ( !isStringNullOrEmpty( rsIcsUrl ) ) {
            icsUrl = rsIcsUrl;
            // The trailing slash is added so paths can be appended directly, e.g. "host/api"
            // becomes "host/api/".
            if ( !icsUrl.endsWith( "/" ) ) {
                icsUrl = icsUrl + "/";
            }
        }

        if ( !isStringNullOrEmpty( rsBrandIcsUrl ) ) {
            brandIcsUrl = rsBrandIcsUrl;
            if ( !brandIcsUrl.endsWith( "/" ) ) {
                brandIcsUrl = brandIcsUrl + "/";
            }
        }

        if ( !isStringNullOrEmpty( rsFeedsUrl ) ) {
            // Kept as given, without the trailing slash added to the two ICS URLs.
            feedsUrl = rsFeedsUrl;
        }

        // Brand device names take precedence over property ones. If both are empty the id is
        // "android".
        if (isTabletDevice(context)) {

            if (!isStringNullOrEmpty(rsBrandTabletDeviceName)) {
                deviceId = rsBrandTabletDeviceName;
            } else if ( !isStringNullOrEmpty( rsTabletDeviceName ) ) {
                deviceId = rsTabletDeviceName;
            } else {
                deviceId = "android";
            }
        } else {
            if (!isStringNullOrEmpty(rsBrandPhoneDeviceName)) {
                deviceId = rsBrandPhoneDeviceName;
            } else if ( !isStringNullOrEmpty( rsPhoneDeviceName ) ) {
                deviceId = rsPhoneDeviceName;
            } else {
                deviceId = "android";
            }
        }


        if ( !isStringNullOrEmpty( rsGuestSid ) ) {
            // A cached userSID wins, and the raw sid is used only when the cache has none.
            guestSID = IceCache.get( context, "userSID", rsGuestSid );
        }

        if ( !isStringNullOrEmpty( rsLocationAllowed ) ) {
            // parseBoolean is true only for "true" in any case, so "yes" gives false. An empty
            // value allows location.
            locationAllowed = Boolean.parseBoolean( rsLocationAllowed );
        } else {
            locationAllowed = true;
        }

        // "once" plays the video a single time and "always" plays it every time, both ignoring
        // case. Any other or empty value disables it.
        if ( !isStringNullOrEmpty( rsWelcomeVideoFrequency ) ) {
            if ( rsWelcomeVideoFrequency.equalsIgnoreCase( "once" ) ) {
                playWelcomeVideo = true;
                alwaysPlayWelcomeVideo = false;
            } else if ( rsWelcomeVideoFrequency.equalsIgnoreCase( "always" ) ){
                playWelcomeVideo = true;
                alwaysPlayWelcomeVideo = true;
            } else {
                playWelcomeVideo = false;
                alwaysPlayWelcomeVideo = false;
            }
        } else {
            playWelcomeVideo = false;
            alwaysPlayWelcomeVideo = false;
        }

        if ( !isStringNullOrEmpty( rsDashboard ) ) {
            dashboardEnabled = Boolean.parseBoolean( rsDashboard );
        } else {
            dashboardEnabled = false;
        }

        // "both" enables name and code, "code" enables code only and "name" enables name only.
        // Anything else, e.g. "pin", disables both.
        if ( !isStringNullOrEmpty( rsAuthentication ) ) {
            if ( rsAuthentication.equalsIgnoreCase( "both" ) ) {
                useNameAuthentication = true;
                useAccessCodeAuthentication = true;
            } else if ( rsAuthentication.equalsIgnoreCase( "code" ) ) {
                useNameAuthentication = false;
                useAccessCodeAuthentication = true;
            } else if ( rsAuthentication.equalsIgnoreCase( "name" ) ) {
                useNameAuthentication = true;
                useAccessCodeAuthentication = false;
            } else {
                useNameAuthentication = false;
                useAccessCodeAuthentication = false;
            }
        } else {
            useNameAuthentication = false;
            useAccessCodeAuthentication = false;
        }

        // Only "inroom" makes the user non-global. Empty or unknown values count as public.
        if ( !isStringNullOrEmpty( rsVenue ) ) {
            if ( rsVenue.equalsIgnoreCase( "public" ) ) {
                isGlobalUser = true;
            } else if ( rsVenue.equalsIgnoreCase( "inroom" ) ) {
                isGlobalUser = false;
            } else {
                isGlobalUser = true;
            }
        } else {
            isGlobalUser = true;
        }

        if ( !isStringNullOrEmpty( rsSmsField ) ) {
            // "on" sends notifications without the provider and "legacy" turns both on. Anything
            // else turns both off.
            if ( rsSmsField.equalsIgnoreCase( "on" ) ) {
                useSMSNotification = true;
                useSMSProvider = false;
            } else if ( rsSmsField.equalsIgnoreCase( "legacy" ) ) {
                useSMSNotification = true;
                useSMSProvider = true;
            } else {
                useSMSNotification = false;
                useSMSProvider = false;
            }
        } else {
            useSMSNotification = false;
            useSMSProvider = false;
        }

        if ( !isStringNullOrEmpty( rsMessageType ) ) {
            if ( rsMessageType.equalsIgnoreCase( "guest" ) ) {
                guestMessages = true;
            } else {
                guestMessages = false;
            }
        } else {
            guestMessages = false;
        }

        // An empty raw passcode leaves the previous passcode in place.
        if ( !isStringNullOrEmpty( rsPasscode ) ) {
            passcode = rsPasscode;
        }

        // A code the JDK Currency class rejects falls back to "USD", as does an empty one.
        if ( !isStringNullOrEmpty( rsCurrencyCode ) && isValidCurrencyCode(rsCurrencyCode)) {
            currencyCode = rsCurrencyCode;
        } else {
            currencyCode = DEFAULT_CURRENCY_CODE;
        }

        if ( !isStringNullOrEmpty( rsUseCurrencyCode ) ) {
            useCurrencyCode = Boolean.parseBoolean( rsUseCurrencyCode );
        } else {
            useCurrencyCode = false;
        }

        // An empty server URL disables room controls but leaves the old roomControlsUrl value
        // unchanged.
        if ( !isStringNullOrEmpty( rsRoomControlsUrl ) ) {
            roomControlsUrl = rsRoomControlsUrl;
            roomControlsEnabled = true;
        } else {
            roomControlsEnabled = false;
        }

        // Having an API key is what enables the printer feature. A radius of "25" gives 25, while
        // "abc" or empty gives 100 km.
        printerOnEnabled = !isStringNullOrEmpty( rsPrinterOnApiKey );
        printerOnSearchRadius = isStringNullOrEmpty(rsPrinterOnSearchRadius) || !isNumeric(rsPrinterOnSearchRadius) ? DEFAULT_PRINTERON_SEARCH_RADIUS : Integer.parseInt(rsPrinterOnSearchRadius);

        // Seconds become milliseconds, with a floor of 10 s: "120" gives 120000 and "3" gives
        // 3000, which is raised to 10000. An empty or non-integer value gives the 5-minute default
        // of 300000.
        updateInterval = isStringNullOrEmpty( rsUpdateInterval ) || !isNumeric( rsUpdateInterval ) ? DEFAULT_UPDATE_INTERVAL : Math.max( Long.parseLong( rsUpdateInterval ) * 1000, MIN_UPDATE_INTERVAL );
        // Empty defaults to true, while "false" or any non-"true" text gives false.
        darkOnTimeout = isStringNullOrEmpty( rsDarkOnTimeout ) || Boolean.parseBoolean( rsDarkOnTimeout );

        // Empty strings are used in place of null so that callers get a non-null value.
        bingMapsKey = isStringNullOrEmpty( rsBingMapsKey ) ? "" : rsBingMapsKey;
        brandBingMapsKey = isStringNullOrEmpty( rsBrandBingMapsKey ) ? "" : rsBrandBingMapsKey;
        acuantSdkPassword = isStringNullOrEmpty( rsAcuantSdkPassword ) ? "" : rsAcuantSdkPassword;
        acuantSdkSubscription =  isStringNullOrEmpty( rsAcuantSdkSubscription ) ? "" : rsAcuantSdkSubscription;
        acuantSdkUsername =  isStringNullOrEmpty( rsAcuantSdkUsername ) ? "" : rsAcuantSdkUsername;

        // Without a configured URL the production API URL constant is used.
        incodeSdkApiUrl =  isStringNullOrEmpty( rsIncodeSdkApiUrl ) ? INCODE_API_URL : rsIncodeSdkApiUrl;
        incodeSdkApiKey =  isStringNullOrEmpty( rsIncodeSdkApiKey ) ? "" : rsIncodeSdkApiKey;

        idleActivityEnabled = false;

        // Seconds to milliseconds, e.g. "45" gives 45000. Empty or non-integer uses 30000 for idle
        // and 300000 for complete.
        idleDimTimeout = isStringNullOrEmpty( rsIdleDimTimeout ) || !isNumeric( rsIdleDimTimeout ) ? DEFAULT_WINDOW_DIM_TIMEOUT_MS : TimeUnit.SECONDS.toMillis( Long.parseLong( rsIdleDimTimeout ) );
        completeDimTimeout = isStringNullOrEmpty( rsCompleteDimTimeout ) || !isNumeric( rsCompleteDimTimeout ) ? DEFAULT_COMPLETE_TIMEOUT_MS : TimeUnit.SECONDS.toMillis( Long.parseLong( rsCompleteDimTimeout ) );
        // Brightness control, radio and guest services are on when the key is empty and off for
        // any value other than "true". A brightness level of "80" gives 80, and empty or
        // non-numeric gives 100.
        brightnessControlEnabled = isStringNullOrEmpty( rsBrightnessControlEnabled ) || Boolean.parseBoolean( rsBrightnessControlEnabled );
        defaultBrightnessPercentLevel = isStringNullOrEmpty( rsDefaultBrightnessLevel ) || !isNumeric( rsDefaultBrightnessLevel ) ? DEFAULT_BRIGHTNESS_LEVEL : Integer.parseInt( rsDefaultBrightnessLevel );

        radioEnabled = isStringNullOrEmpty( rsRadioEnabled ) || Boolean.parseBoolean( rsRadioEnabled );

        guestServicesEnabled = isStringNullOrEmpty(rsGuestServiceEnabled) || Boolean.parseBoolean(rsGuestServiceEnabled);


        // Cached so that init can restore the URL on the next launch before any JSON is parsed.
        IceCache.put( context, "icsUrl", icsUrl );

        developerOverrides();
    }

    /**
     * Currency.getInstance throws IllegalArgumentException for a code it does not know, and that
     * exception is mapped to false.
     */
    private boolean isValidCurrencyCode(String isoCode) {

        try {
            Currency currency = Currency.getInstance(isoCode);
            if(currency != null) {
                return true;
            }
        } catch (IllegalArgumentException e) {
            return false;
        }
        return false;    }

    /**
     * Returns whatever the persister holds, which is the parameters last saved by a parse or
     * stored earlier. init must have run so the persister exists.
     */
    public Single<KeyprSdkParams> getKeyprSdkParams() {
        return persister.getKeyprSdkParams();
    }

    private void setKeyprSdkParams(KeyprSdkParams keyprSdkParams) {
        persister.saveKeyprSdkParams(keyprSdkParams);
    }

    /**
     * On API 24 and above the first entry of the locale list is used. Older versions use the
     * single locale field.
     */
    public static Locale getLocaleCode(Context context){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }else {
            return context.getResources().getConfiguration().locale;
        }
    }

    public static String getLanguageCode() {
        return languageCode;
    }
    public static void setLanguageCode(String languageCode) {
        GlobalSettings.languageCode = languageCode;
    }

    private void developerOverrides() {
    }
}
