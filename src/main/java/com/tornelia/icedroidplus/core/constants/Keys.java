/*
 * Holds the string constants used as keys, labels and identifiers. Each one is a plain public
 * static final String, so the quoted value is the text any caller stores, compares or sends, not
 * the constant name. Renaming a constant leaves that text the same. Editing the quoted text
 * changes it for every user at once.
 */
package com.tornelia.icedroidplus.core.constants;

public class Keys {
    // Authorization Key
    public static final String Authorization = "Authorization";

    /**
     * The value does not repeat the name: DISTANCE_IS_KM holds "distanceUnit" and
     * WEATHER_UNIT_IS_CELSIUS holds "weatherUnit". Search for the quoted text, not the name, when
     * tracing where a key is read or written.
     */
    public static final String DISTANCE_IS_KM = "distanceUnit";
    public static final String TIME_IS_24_HOUR = "time24Hour";
    public static final String USE_GET_ALL_ENDPOINT = "usegetAllEndpoint";
    public static final String LOGGING_ENABLED = "loggingEnabled";
    public static final String DEBUG_ICE_DESCRIPTIONS = "debugICEDescriptions";
    public static final String WEATHER_UNIT_IS_CELSIUS = "weatherUnit";
    /**
     * This is a separate key from WEATHER_UNIT_IS_CELSIUS, because the two hold different strings.
     */
    public static final String USERS_PREFERRED_WEATHER_UNIT = "users_preferred_weather_unit";
    public static final String PROPERTY_THEME = "propertyTheme";
    public static final String CURRENT_USER = "currentUser";
    public static final String CURRENT_INTERNET_USER = "currentInternetUser";
    public static final String LANGUAGE_KEY = "language";
    public static final String WELCOME_VIDEO_ID = "welcomeVideoID";
    public static final String WELCOME_VIDEO_USER = "welcomeVideoUser";
    public static final String WELCOME_ONBOARD_LATEST_RESERVATION_ID = "welcomeLatestReservationId";
    public static final String LAST_SESSION_UPDATE = "lastSessionUpdateMillis";
    public static final String LAST_NOTIFICATION_DATE_TIME = "lastNotificationDateTime";
    public static final String PARAM_RESERVATION_ID = "paramReservationId";
    public static final String ICS_URL = "icsUrl";
    public static final String REMOTE_SETTINGS_URL = "remoteSettingsURL";
    public static final String ROOM_CONTROLS_ROOM = "roomControlsRoom";
    public static final String ROOM_CONTROLS_TYPE_OVERRIDE = "roomControlsTypeOverride";
    public static final String LOCATION_ENABLED = "locationEnabled";
    public static final String HOTEL_NAME = "hotelName";
    public static final String HOTEL_LAT = "hotelLat";
    public static final String HOTEL_LNG = "hotelLng";
    public static final String HOTEL_RAD = "hotelRad";
    public static final String GEOFENCE_SERVICE_NAME = "geofenceServiceName";
    public static final String HOTEL_APP_REMINDER = "hotelAppReminder";
    /**
     * ONBOARDING_SUCCESS and ONBOARDING_DECLINE have distinct values. Any code matching on them
     * depends on the exact quoted spelling.
     */
    public static final String ONBOARDING_SUCCESS = "onboading_success";
    public static final String ONBOARDING_DECLINE = "onboading_decline";
    public static final String CLARITY_LINKS_EVENT_NAME = "android_clarity_links";

    public static final String RADIO_STATUS = "radio_status";
    public static final String BRIGHTNES_PERCENT_LEVEL = "brightnessLevel";
    public static final String MOBILE_PARAM = "mobileParam";
    public static final String USER_SID = "userSID";
    public static final String FROM_BRAND = "fromBrand";
    //ID verification providers
    public static final String ID_VERIFICATION_CONFIG_PROVIDER_CAPTURE = "capture";
    /**
     * These are plain lowercase values. String.equals is case-sensitive, so "Incode" would not
     * match this constant.
     */
    public static final String ID_VERIFICATION_CONFIG_PROVIDER_INCODE = "incode";

    //Pre arrival upsell
    public static final String PRE_ARRIVAL_UPSELL = "prearrivalupsell";
    /**
     * This is a separate string from REMOTE_SETTINGS_URL ("remoteSettingsURL"), so the two can be
     * stored and looked up independently.
     */
    public static final String BRAND_REMOTE_SETTINGS_URL = "brandRemoteSettingsURL";
}
