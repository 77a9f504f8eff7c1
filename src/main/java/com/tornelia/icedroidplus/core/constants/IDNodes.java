/*
 * Declares only public static final String constants and has no methods or state, so nothing needs
 * to be called in any order. The fields are read directly. Each value is a node name. Fields
 * ending in _GROUP (plus ID_GROUP_ICS and the ID_SUB_GROUP_ICS_ fields) name a section, and the
 * fields beside them in the same region name entries within it. Every field is a compile-time
 * constant built from a literal, so Java copies the value into each class that reads it, and an
 * edited value reaches those classes only when they are recompiled. Many values repeat across
 * regions, so a value alone does not say which section it belongs to.
 */
package com.tornelia.icedroidplus.core.constants;

/**
 * This class contains all the Nodes used to retrieve data from labels for internationalization
 */
public class IDNodes {
    //region global
    public static final String ID_GLOBAL_GROUP = "global";
    /**
     * Plain entry name, with no "global" in it. Renaming the Java field changes nothing in the
     * string that is read, and editing the string changes nothing about the field name.
     */
    public static final String ID_GLOBAL_OK = "okLabel";
    /**
     * "invalidLabel" is also the value of ID_STORE_INVALID, and "requiredLabel" on the next line
     * is also ID_STORE_REQUIRED. Equal literals are one interned String in Java, so those pairs
     * compare equal with both == and equals.
     */
    public static final String ID_GLOBAL_INVALID = "invalidLabel";
    public static final String ID_GLOBAL_REQUIRED = "requiredLabel";
    /**
     * "cancelLabel" is also held by ID_STORE_CANCEL. The two fields are interchangeable as
     * strings; only the region they are declared in separates them here.
     */
    public static final String ID_GLOBAL_CANCEL = "cancelLabel";
    public static final String ID_GLOBAL_OPEN_SETTINGS = "openSettingsLabel";
    public static final String ID_GLOBAL_SSL_ERROR = "sslErrorLabel";
    /**
     * The title/message pair differs only by the "Message" suffix on the value. Editing one value
     * does not update the other, so keep the stem identical on both if they are meant to stay a
     * matching pair.
     */
    public static final String ID_GLOBAL_OPERATION_ERROR = "globalOperationError";
    public static final String ID_GLOBAL_OPERATION_ERROR_MSG = "globalOperationErrorMessage";
    /**
     * The three permission messages share the "PermissionRequiredMessage" ending and differ only
     * in the leading word (camera, location, storage). The alert title that goes with them follows
     * on its own line with a "Label" suffix instead.
     */
    public static final String ID_GLOBAL_CAMERA_PERMISSION_MESSAGE = "cameraPermissionRequiredMessage";
    public static final String ID_GLOBAL_LOCATION_PERMISSION_MESSAGE = "locationPermissionRequiredMessage";
    public static final String ID_GLOBAL_STORAGE_PERMISSION_MESSAGE = "storagePermissionRequiredMessage";
    public static final String ID_GLOBAL_PERMISSIONS_ALERT_TITLE = "permissionsRequiredLabel";
    /**
     * This field sits in the global region but is itself a section name, and it is the only one
     * whose field name starts with ID_GROUP rather than ending in _GROUP. The icservice region
     * further down declares two ID_SUB_GROUP_ICS_ fields and its entries, but no section name of
     * its own.
     */
    public static final String ID_GROUP_ICS = "ICSNotifications";
    //endregion

    //region home
    public static final String ID_HOME_GROUP = "home";
    public static final String ID_HOME_WELCOME = "welcomeLabel";
    public static final String ID_HOME_VIEW_ALL = "viewAllLabel";
    public static final String ID_HOME_NEW_MESSAGES = "newMessages";
    public static final String ID_HOME_MORE_MENUS = "moreMenus";
    public static final String ID_HOME_CURRENT_WEATHER = "currentWeatherLabel";
    /**
     * "mainMenuLabel" differs from ID_DASHBOARD_MAIN_MENU, which holds "mainMenu". The two fields
     * are not interchangeable even though their names end the same way.
     */
    public static final String ID_HOME_MAIN_MENU= "mainMenuLabel";
    /**
     * "noDataText" is also the value of ID_INFO_NO_DATA in the info region. The strings are equal,
     * so nothing in the value tells the home entry from the info entry.
     */
    public static final String ID_HOME_NO_DATA= "noDataText";
    //endregion

    //region id verification
    public static final String ID_ID_VERIFICATION_GROUP = "idVerification";
    public static final String ID_ID_IS_VERIFIED = "isVerified";
    public static final String ID_ID_IS_NOT_VERIFIED = "idNotVerified";
    public static final String ID_ID_REQUIREMENT_LABEL = "idVerificationRequiredLabel";
    /**
     * "landingTitle", "landingSubtitle" and "landingText" here are the same strings as
     * ID_MOBILE_KEY_LANDING_TITLE, _SUBTITLE and _TEXT in the mobile key region. Each pair is
     * equal, so the value cannot distinguish which region a landing entry comes from.
     */
    public static final String ID_ID_VERIFICATION_LANDING_TITLE = "landingTitle";
    public static final String ID_ID_VERIFICATION_LANDING_SUBTITLE = "landingSubtitle";
    public static final String ID_ID_VERIFICATION_LANDING_TEXT = "landingText";
    public static final String ID_ID_VERIFICATION_LANDING_AND = "landingAnd";
    public static final String ID_ID_VERIFICATION_LANDING_TERMS_AND_CONDITIONS = "landingTermsAndConditions" ;
    public static final String ID_ID_VERIFICATION_LANDING_PRIVACY_POLICY = "landingPrivacyPolicy";
    public static final String ID_ID_VERIFICATION_LANDING_CONFIRMATION_BUTTON = "landingConfirmationButton";
    public static final String ID_ID_VERIFICATION_STEPS_TITLE = "stepsTitle";
    public static final String ID_ID_VERIFICATION_STEPS_DESCRIPTION = "stepsDescription";
    /**
     * Requisite entries come in two parallel triples (title, subtitle, continue button), named One
     * and Two in the value. A new requisite would follow the same three-part pattern with its own
     * word in place of One or Two.
     */
    public static final String ID_ID_VERIFICATION_STEPS_REQUISITE_ONE_TITLE = "stepsRequisiteOneTitle";
    public static final String ID_ID_VERIFICATION_STEPS_REQUISITE_ONE_SUBTITLE= "stepsRequisiteOneSubtitle";
    public static final String ID_ID_VERIFICATION_STEPS_REQUISITE_ONE_CONTINUE_BUTTON = "stepsRequisiteOneContinueButton";
    public static final String ID_ID_VERIFICATION_STEPS_REQUISITE_TWO_TITLE = "stepsRequisiteTwoTitle";
    public static final String ID_ID_VERIFICATION_STEPS_REQUISITE_TWO_SUBTITLE= "stepsRequisiteTwoSubtitle";
    public static final String ID_ID_VERIFICATION_STEPS_REQUISITE_TWO_CONTINUE_BUTTON = "stepsRequisiteTwoContinueButton";
    public static final String ID_ID_VERIFICATION_STEPS_START_BUTTON = "stepsStartButton";
    public static final String ID_ID_VERIFICATION_ERROR_BUTTON = "errorButton";
    //document front
    public static final String ID_ID_VERIFICATION_DOCUMENT_FRONT_IMAGE_SHUTTER_BUTTON = "documentFrontImageShutterButton";
    public static final String ID_ID_VERIFICATION_DOCUMENT_FRONT_IMAGE_TITLE = "documentFrontImageTitle";
    public static final String ID_ID_VERIFICATION_DOCUMENT_FRONT_IMAGE_DESCRIPTION = "documentFrontImageDescription";
    public static final String ID_ID_VERIFICATION_DOCUMENT_ERROR = "documentError";
    public static final String ID_ID_VERIFICATION_DOCUMENT_ERROR_DESCRIPTION = "documentErrorDescription";
    public static final String ID_ID_VERIFICATION_DOCUMENT_CLASSIFICATION_ERROR = "documentClassificationError";
    public static final String ID_ID_VERIFICATION_DOCUMENT_CLASSIFICATION_ERROR_DESCRIPTION = "documentClassificationErrorDescription";
    //document back
    public static final String ID_ID_VERIFICATION_DOCUMENT_BACK_IMAGE_SHUTTER_BUTTON = "documentBackImageShutterButton";
    public static final String ID_ID_VERIFICATION_DOCUMENT_BACK_IMAGE_TITLE = "documentBackImageTitle";
    public static final String ID_ID_VERIFICATION_DOCUMENT_BACK_IMAGE_DESCRIPTION = "documentBackImageDescription";
    //selfie
    public static final String ID_ID_VERIFICATION_SELF_IMAGE_SHUTTER_BUTTON = "selfImageShutterButton";
    public static final String ID_ID_VERIFICATION_SELF_IMAGE_TITLE = "selfImageTitle";
    public static final String ID_ID_VERIFICATION_SELF_IMAGE_DESCRIPTION = "selfImageDescription";
    public static final String ID_ID_VERIFICATION_SELF_IMAGE_ERROR = "selfImageError";
    public static final String ID_ID_VERIFICATION_SELF_IMAGE_ERROR_MESSAGE = "selfImageErrorMessage";
    public static final String ID_ID_VERIFICATION_SELF_IMAGE_CANCELED_ERROR = "selfImageCanceledError";
    //document processing steps
    public static final String ID_ID_VERIFICATION_SDK_OPEN_CAMERA_ACTION = "sdkOpenCameraAction";
    public static final String ID_ID_VERIFICATION_SDK_CROP_IMAGE_ACTION = "sdkCropImageAction";
    public static final String ID_ID_VERIFICATION_SDK_CLASSIFY_IMAGE_ACTION = "sdkClassifyImageAction";
    public static final String ID_ID_VERIFICATION_SDK_UPLOAD_IMAGE_ACTION = "sdkUploadImageAction";
    public static final String ID_ID_VERIFICATION_SDK_INITIALIZE_ACTION = "sdkInitializeAction";
    //document processing states
    public static final String ID_ID_VERIFICATION_SDK_INITIALIZE_ERROR = "sdkInitializeError";
    public static final String ID_ID_VERIFICATION_SDK_INITIALIZE_ERROR_MESSAGE = "sdkInitializeErrorMessage";
    /**
     * The field name ends in NO_NETWORK while the value speaks of a connectivity error message.
     * When tracing this entry, search for the field name in the code and for the value string
     * separately.
     */
    public static final String ID_ID_VERIFICATION_SDK_INITIALIZE_ERROR_NO_NETWORK = "sdkInitializeConectivityErrorMessage";
    //id document processing
    public static final String ID_ID_VERIFICATION_RESULT_ERROR = "resultError";
    public static final String ID_ID_VERIFICATION_RESULT_ERROR_BUTTON = "resultErrorButton";
    public static final String ID_ID_VERIFICATION_RESULT_DOCUMENT_IMAGE_TITLE = "resultDocumentImageTitle";
    public static final String ID_ID_VERIFICATION_RESULT_DOCUMENT_IMAGE_SUBTITLE = "resultDocumentImageSubtitle";
    public static final String ID_ID_VERIFICATION_RESULT_BACKEND_ERROR = "resultBackendError";
    /**
     * The backend error has three message variants: last name, general and auth. They share the
     * "resultBackend" stem and differ in the middle word.
     */
    public static final String ID_ID_VERIFICATION_RESULT_BACKEND_LAST_NAME_ERROR_MESSAGE = "resultBackendLastNameErrorMessage";
    public static final String ID_ID_VERIFICATION_RESULT_BACKEND_ERROR_MESSAGE = "resultBackendErrorMessage";
    public static final String ID_ID_VERIFICATION_RESULT_BACKEND_AUTH_ERROR_MESSAGE = "resultBackendAuthErrorMessage";
    /**
     * This connectivity pair is separate from ID_ID_VERIFICATION_SDK_INITIALIZE_ERROR_NO_NETWORK
     * above. The two hold different values, so changing one leaves the other untouched.
     */
    public static final String ID_ID_VERIFICATION_RESULT_CONECTIVITY_ERROR = "resultConectivityError";
    public static final String ID_ID_VERIFICATION_RESULT_CONECTIVITY_ERROR_MESSAGE = "resultConectivityErrorMessage";
    public static final String ID_ID_VERIFICATION_RESULT_DOCUMENT_ERROR = "resultDocumentError";
    public static final String ID_ID_VERIFICATION_RESULT_SELF_ERROR = "resultSelfError";
    public static final String ID_ID_VERIFICATION_RESULT_SELF_IMAGE_TITLE = "resultSelfImageTitle";
    public static final String ID_ID_VERIFICATION_RESULT_SUCCESS = "resultSuccess";
    public static final String ID_ID_VERIFICATION_RESULT_SUCCESS_DESCRIPTION = "resultSuccessDescription";
    public static final String ID_ID_VERIFICATION_RESULT_CONTINUE_BUTTON = "resultContinueButton";
    //document process failed
    public static final String ID_ID_VERIFICATION_DOCUMENT_FAILED_TITLE = "documentFailedTitle";
    public static final String ID_ID_VERIFICATION_DOCUMENT_FAILED_DECRIPTION = "documentFailedDescription";
    public static final String ID_ID_VERIFICATION_DOCUMENT_FAILED_RETAKE_BUTTON = "documentFailedRetakeButton";
    /**
     * "documentRetakeButton" differs from "documentFailedRetakeButton" one line up. The field
     * names differ only by the FAILED part.
     */
    public static final String ID_ID_VERIFICATION_DOCUMENT_RETAKE_BUTTON = "documentRetakeButton";
    public static final String ID_ID_VERIFICATION_DOCUMENT_CONTINUE_BUTTON = "documentContinueButton";

    //id document confirm check in dialog
    public static final String ID_ID_CONFIRM_CHECKIN_GROUP = "confirmCheckInDialog";
    /**
     * "title" is also the value of ID_POST_CARD_TITLE, and the two compare equal as strings.
     * "subTitle" on the next line has a capital T, and Java string comparison is case-sensitive,
     * so that letter is part of the name.
     */
    public static final String ID_ID_VERIFICATION_CONFIRM_CHECK_IN_DIALOG_TITLE = "title";
    public static final String ID_ID_VERIFICATION_CONFIRM_CHECK_IN_DIALOG_SUBTITLE = "subTitle";
    public static final String ID_ID_VERIFICATION_CONFIRM_CHECK_IN_DIALOG_NAME_FIELD_LABEL = "nameFieldLabel";
    /**
     * The field says NUMBER_FIELD_LABEL while the value is "idNumberFieldLabel". Search for the
     * full value when matching it outside Java.
     */
    public static final String ID_ID_VERIFICATION_CONFIRM_CHECK_IN_DIALOG_NUMBER_FIELD_LABEL = "idNumberFieldLabel";
    public static final String ID_ID_VERIFICATION_CONFIRM_CHECK_IN_DIALOG_NATIONALITY_FIELD_LABEL = "nationalityFieldLabel";
    public static final String ID_ID_VERIFICATION_CONFIRM_CHECK_IN_DIALOG_NOT_CORRECT_TEXT = "notCorrectText";
    public static final String ID_ID_VERIFICATION_CONFIRM_CHECK_IN_DIALOG_CONFIRM_BUTTON_TEXT = "confirmButtonText";
    public static final String ID_ID_VERIFICATION_CONFIRM_CHECK_IN_DIALOG_NATIONALITY_UNKOWN_ALT_TEXT = "nationalityUnknownAltText" ;
    //endregion

    //region group home
    //region profile
    public static final String ID_PROFILE_GROUP = "profile";
    public static final String ID_PROFILE_LOG_IN = "logIn";
    public static final String ID_PROFILE_LOG_OUT = "logOut";
    /**
     * The three folio entries share the "folio" stem. These are separate from the mobile key folio
     * entries such as ID_MOBILE_KEY_FOLIO_TITLE, which use different values.
     */
    public static final String ID_PROFILE_FOLIO = "folioLabel";
    public static final String ID_PROFILE_FOLIO_TOTAL = "folioTotalLabel";
    public static final String ID_PROFILE_FOLIO_EXPRESS_CHECKOUT = "folioExpressCheckoutLabel";
    /**
     * "messagesLabel" and "requestsLabel" (two lines down) are also the values of ID_IDLE_MESSAGES
     * and ID_IDLE_REQUESTS. The empty-state entries that follow each have no idle counterpart.
     */
    public static final String ID_PROFILE_MESSAGES = "messagesLabel";
    public static final String ID_PROFILE_NO_MESSAGES = "noMessagesLabel";
    public static final String ID_PROFILE_REQUESTS = "requestsLabel";
    public static final String ID_PROFILE_NO_REQUESTS = "noRequestsLabel";
    public static final String ID_PROFILE_SETTINGS = "settingsLabel";
    public static final String ID_PROFILE_ACCOUNT_SETTINGS = "accountSettingsLabel";
    public static final String ID_PROFILE_LANGUAGES = "languagesLabel";
    public static final String ID_PROFILE_OFFER_MESSAGE_TITLE = "offerMessageTitle";
    //endregion

    //region settings
    public static final String ID_SETTINGS_GROUP = "settings";
    public static final String ID_SETTINGS_DISTANCE = "distanceUnitsLabel";
    public static final String ID_SETTINGS_DISTANCE_KM = "distanceKilometersLabel";
    public static final String ID_SETTINGS_DISTANCE_MI = "distanceMilesLabel";
    public static final String ID_SETTINGS_TEMPERATURE = "temperatureLabel";
    public static final String ID_SETTINGS_TEMPERATURE_C = "temperatureCelsiusLabel";
    public static final String ID_SETTINGS_TEMPERATURE_F = "temperatureFahrenheitLabel";
    public static final String ID_SETTINGS_TIME = "timeLabel";
    /**
     * "time12HourLabel" is separate from ID_DATE_TIME_FORMAT_TIME_12 ("timeFormat12") and
     * ID_DASHBOARD_ALARM_12_HOUR ("alarm12HourLabel"). Three distinct 12-hour values exist, and
     * the same holds for the 24-hour ones.
     */
    public static final String ID_SETTINGS_TIME_12 = "time12HourLabel";
    public static final String ID_SETTINGS_TIME_24 = "time24HourLabel";
    //endregion

    //region language confirmation
    public static final String ID_LANGUAGE_CONFIRMATION_GROUP = "languageconfirmation";
    public static final String ID_LANGUAGE_CONFIRMATION_DESCRIPTION = "descriptionText";
    /**
     * "confirmLabel" is the value of five fields: this one, ID_DASHBOARD_CONFIRM,
     * ID_MOBILE_KEY_DELETE_ACCOUNT_CONFIRMATION, ID_VIDEO_CONFIRM and ID_REQUEST_CONFIRM. All five
     * are the same interned string.
     */
    public static final String ID_LANGUAGE_CONFIRMATION_CONFIRM = "confirmLabel";
    //endregion
    //endregion

    //region rooms controls
    public static final String ID_ROOMCONTROLS_GROUP = "roomControls";
    public static final String ID_ROOMCONTROLS_CONNECTION_LOST = "connectionLost";
    //endregion

    //region navigation
    public static final String ID_NAVIGATION_GROUP = "navigation";
    public static final String ID_NAVIGATION_RETURN_LABEL = "returnLabel";
    public static final String ID_NAVIGATION_DASHBOARD_LABEL = "dashboardLabel";
    public static final String ID_NAVIGATION_SERVICES_LABEL = "servicesLabel";
    public static final String ID_NAVIGATION_PARENT_LABEL = "parentLabel";
    //endregion

    //region dashboard
    public static final String ID_DASHBOARD_GROUP = "dashboard";
    /**
     * "dashboardGreeting" is also the value of ID_IDLE_GREEETING in the idle region, which keeps
     * "dashboard" in its value even there.
     */
    public static final String ID_DASHBOARD_GREEETING = "dashboardGreeting";
    public static final String ID_DASHBOARD_ROOM_CONTROLS = "roomControlsLabel";
    public static final String ID_DASHBOARD_ROOM_CONTROLS_NO_DATA = "roomControlsNoDataText";
    public static final String ID_DASHBOARD_DINING_LABEL = "diningServiceQuickAccess";
    /**
     * "roomLabel" is also the value of ID_MOBILE_KEY_ROOM_LABEL. The two strings are equal.
     */
    public static final String ID_DASHBOARD_ROOM_LABEL = "roomLabel";
    public static final String ID_DASHBOARD_WEATHER= "weatherLabel";
    public static final String ID_DASHBOARD_WEATHER_NO_DATA = "weatherNoDataText";
    /**
     * Radio entries share the "radio" stem in their values. The unset entries come in two kinds:
     * one for the filter and one for the station.
     */
    public static final String ID_DASHBOARD_RADIO = "radioLabel";
    public static final String ID_DASHBOARD_RADIO_VOLUME = "radioVolumeLabel";
    public static final String ID_DASHBOARD_RADIO_UNSET_FILTER = "radioUnsetFilterLabel";
    public static final String ID_DASHBOARD_RADIO_GENRE = "radioGenreLabel";
    public static final String ID_DASHBOARD_RADIO_LOCATION = "radioLocationLabel";
    public static final String ID_DASHBOARD_RADIO_UNSET_STATION = "radioUnsetStationLabel";
    public static final String ID_DASHBOARD_RADIO_SLEEP_TIMER= "radioSleepTimerLabel";
    public static final String ID_DASHBOARD_RADIO_SLEEP_TIMER_OFF= "radioSleepTimerOffLabel";
    public static final String ID_DASHBOARD_RADIO_FIND_STATION = "radioFindStationLabel";
    public static final String ID_DASHBOARD_MAIN_MENU = "mainMenu";
    /**
     * The field says ALARM_UNAVAILABLE while the value names an alarm date. Look for
     * "alarmDateUnavailableText" when matching the key.
     */
    public static final String ID_DASHBOARD_ALARM_UNAVAILABLE = "alarmDateUnavailableText";
    public static final String ID_DASHBOARD_ROOM_CONTROLS_NO_ROOM ="roomControlsNoRoomText";
    public static final String ID_DASHBOARD_SETTINGS_DONE = "settingsDoneLabel";
    //alarm
    public static final String ID_DASHBOARD_ALARM_1 = "alarm1Label";
    public static final String ID_DASHBOARD_ALARM_2 = "alarm2Label";
    public static final String ID_DASHBOARD_ALARM_STOP = "alarmStopLabel";
    public static final String ID_DASHBOARD_ALARM_12_HOUR= "alarm12HourLabel";
    public static final String ID_DASHBOARD_ALARM_24_HOUR = "alarm24HourLabel";
    public static final String ID_DASHBOARD_ALARM_DIGITAL = "alarmDigitalLabel";
    public static final String ID_DASHBOARD_ALARM_PIANO = "alarmPianoLabel";
    public static final String ID_DASHBOARD_ALARM_BIRDS = "alarmBirdsLabel";
    public static final String ID_DASHBOARD_ALARM_CHILL = "alarmChillLabel";
    public static final String ID_DASHBOARD_ALARM_TRANCE = "alarmTranceLabel";
    public static final String ID_DASHBOARD_ALARM_DRUMS = "alarmDrumsLabel";
    public static final String ID_DASHBOARD_ALARM_OCEAN = "alarmOceanLabel";
    public static final String ID_DASHBOARD_ALARM_AMBIENT = "alarmAmbientLabel";
    public static final String ID_DASHBOARD_ALARM_GUITAR = "alarmGuitarLabel";
    /**
     * Confirmation, clear, unset, red alert, snooze and snooze duration close the alarm block. The
     * request region's ID_REQUEST_SNOOZE_ fields hold different values and are not shared with
     * these.
     */
    public static final String ID_DASHBOARD_ALARM_CONFIRMATION = "alarmConfirmationLabel";
    public static final String ID_DASHBOARD_ALARM_CLEAR = "alarmClearLabel";
    public static final String ID_DASHBOARD_ALARM_UNSET = "alarmUnsetLabel";
    public static final String ID_DASHBOARD_ALARM_RED_ALERT = "alarmRedAlertLabel";
    public static final String ID_DASHBOARD_ALARM_SNOOZE = "alarmSnoozeLabel";
    public static final String ID_DASHBOARD_ALARM_SNOOZE_DURATION = "alarmSnoozeDurationLabel";
    //time formats
    public static final String ID_DASHBOARD_MINUTES_LABEL = "dashboardMinutesLabel";
    /**
     * Section name for date/time formats, declared inside the dashboard region. The two entries
     * after it belong to this section by position only.
     */
    public static final String	ID_DATE_TIME_FORMAT_GROUP = "dateTimeFormat";
    public static final String ID_DATE_TIME_FORMAT_TIME_12 = "timeFormat12";
    public static final String ID_DATE_TIME_FORMAT_TIME_24 = "timeFormat24";
    //user
    public static final String ID_DASHBOARD_USER_UNAVAILABLE  ="userUnavailableText";
    /**
     * This field has no DASHBOARD in its name but sits in the dashboard region under the user
     * comment. Its value is "disclosureLabel".
     */
    public static final String ID_DISCLOSURE_SETTINGS = "disclosureLabel";
    public static final String ID_DASHBOARD_CONFIRM = "confirmLabel" ;

    //endregion

    //region idle
    public static final String ID_IDLE_GROUP = "idle";
    public static final String ID_IDLE_GREEETING = "dashboardGreeting";
    public static final String ID_IDLE_GET_STARTED = "getStartedLabel";
    public static final String ID_IDLE_MESSAGES = "messagesLabel";
    public static final String ID_IDLE_REQUESTS = "requestsLabel";
    //endregion

    //region amenities
    public static final String AMENITIES_BANNER_BUTTON_TITLE = "amenitiesBannerButtonTitle";
    public static final String AMENITIES_RETRIEVE_ERROR_MESSAGE = "amenitiesRetrievalErrorMessage";
    public static final String AMENITIES_LIST_HEADER_TITLE = "amenitiesListHeaderTitle";
    /**
     * The value reads "cancelRequestLabel". Search for that value, not the field name, when
     * matching the key.
     */
    public static final String CANCLE_REQUEST_LABEL = "cancelRequestLabel";
    //endregion

    //region services
    public static final String ADD_BUTTON_TITLE = "addButtonTitle";
    public static final String SUB_TOTAL_TITLE = "subTotalTitle";
    public static final String REQUEST_BUTTON_TITLE = "requestButtonTitle";
    public static final String SPECIAL_OFFER_DISCOUNT_TITLE = "specialOfferDiscountTitle";
    public static final String UPSELL_STORE_DETAILS_RETRIEVAL_ERROR_MESSAGE = "upsellStoreDetailsRetrievalErrorMessage";
    /**
     * This amenities header description is declared in the services region, while its matching
     * title, AMENITIES_LIST_HEADER_TITLE, sits in the amenities region above. The values still
     * pair by their shared "amenitiesListHeader" stem.
     */
    public static final String AMENITIES_LIST_HEADER_DESCRIPTION = "amenitiesListHeaderDescription";
    public static final String TAP_TO_SAVE_TITLE = "tapToSaveTitle";
    /**
     * Both alert blocks (addons service unavailable and room not found) follow the same
     * Title/Description/Button suffix pattern in their values.
     */
    public static final String ADDONS_SERVICE_UNAVAILABLE_ALERT_TITLE = "addonsServiceUnavailableAlertTitle";
    public static final String ADDONS_SERVICE_UNAVAILABLE_ALERT_DESCRIPTION = "addonsServiceUnavailableAlertDescription";
    public static final String ADDONS_SERVICE_UNAVAILABLE_ALERT_BUTTON = "addonsServiceUnavailableAlertButton";
    public static final String ROOM_NOT_FOUND_ALERT_TITLE = "roomNotFoundAlertTitle";
    public static final String ROOM_NOT_FOUND_ALERT_DESCRIPTION = "roomNotFoundAlertDescription";
    public static final String ROOM_NOT_FOUND_ALERT_BUTTON = "roomNotFoundAlertButton";
    public static final String COMMENTS_PLACEHOLDER_TITLE = "commentsPlaceholderTitle";
    public static final String CONFIRM_BUTTON_TITLE = "confirmButtonTitle";
    public static final String DISCLAIMER_LABEL = "disclaimerLabel";
    //endregion

    //region log in
    public static final String CUSTOMER_SERVICE_MOBILE_NUMBER = "customerServiceMobileNumber";
    public static final String CUSTOMER_SERVICE_ERROR_TITLE = "customerServiceMobileNumberErrorAlertTitle";
    public static final String CUSTOMER_SERVICE_ERROR_DESCRIPTION = "customerServiceMobileNumberErrorAlertDescription";
    public static final String CUSTOMER_SERVICE_ERROR_BUTTON_TITLE = "customerServiceMobileNumberAlertButtonTitle";
    //endregion

    //region requests
    public static final String ROOM_NUMBER_LABEL = "roomNumberLabel";
    /**
     * Status labels: requested, approved, partially approved, rejected and pending. Apart from the
     * plain requested label, each value ends in "RequestedLabel", and the partially approved field
     * omits REQUESTED from its name.
     */
    public static final String REQUESTED_LABEL = "requestedLabel";
    public static final String APPROVED_REQUESTED_LABEL = "approvedRequestedLabel";
    public static final String PARTIALLY_APPROVED_LABEL = "partiallyApprovedRequestedLabel";
    public static final String REJECTED_REQUESTED_LABEL = "rejectedRequestedLabel";
    public static final String PENDING_REQUESTED_LABEL = "pendingRequestedLabel";
    /**
     * Empty states come in past and active pairs of title and description. The description fields
     * say REQUEST while their values say "Requests".
     */
    public static final String NO_PAST_REQUESTS_TITLE = "noPastRequestsTitle";
    public static final String NO_PAST_REQUEST_DESCRIPTION = "noPastRequestsDescription";
    public static final String NO_ACTIVE_REQUESTS_TITLE = "noActiveRequestsTitle";
    public static final String NO_ACTIVE_REQUEST_DESCRIPTION = "noActiveRequestsDescription";
    //endregion

    //region onboarding
    public static final String CONTACT_CUSTOMER_SERVICE_LABEL = "contactCustomerServiceLabel";
    /**
     * Despite the URL in the field names, this value and the next are node names such as
     * "privacyPolicyURL", not addresses. The terms value reads "termAndConditionsURL".
     */
    public static final String PRIVACY_POLICY_URL = "privacyPolicyURL";
    public static final String TERMS_AND_CONDITIONS_URL = "termAndConditionsURL";
    public static final String ONBOARDING_DECLINE = "onboardDecline";
    public static final String ONBOARDING_CONTINUE = "onboardContinue";
    /**
     * Section name for onboarding. The value is "onboarding", while most entries here use the
     * shorter "onboard" stem.
     */
    public static final String ONBOARDING_GROUP = "onboarding";
    public static final String ONBOARDING_HEADER = "onboardHeader";
    public static final String ONBOARDING_SUB_TITLE = "onboardSubTitle";
    public static final String ONBOARDING_BODY = "onboardBody";
    public static final String ONBOARDING_TERMS_AND_CONDITIONS = "onboardTermsAndCondition";
    /**
     * The decline message and its dialog button value drop the "onboard" stem that the entries
     * above it carry.
     */
    public static final String ONBOARDING_DECLINE_MESSAGE = "declineMessage";
    public static final String ONBOARDING_DECLINE_DIALOG_BUTTON_TITLE = "declineDialogButtonTitle";
    //endregion

    //region upsell
    public static final String OPTIONAL_ADDONS_HEADER_TITLE = "optionalAddonsHeaderTitle";
    public static final String SPECIAL_OFFER_TITLE = "specialOfferTitle";
    public static final String SPECIAL_OFFER_LABEL = "specialOfferLabel";
    public static final String PRE_ARRIVAL_UPSELL_TITLE = "preArrivalUpsellTitle";
    public static final String PRE_ARRIVAL_UPSELL = "preArrivalUpsell";
    public static final String SAVE_UPSELL_AMENITIES_IN_ADVANCE_TITLE = "saveUpsellAmenitiesInAdvanceTitle";
    /**
     * Each approval outcome (approved, partially approved, rejected) has a Title/Body notification
     * pair. This matches the three outcome statuses among the request labels above.
     */
    public static final String APPROVED_NOTIFICATION_TITLE = "approvedNotificationTitle";
    public static final String APPROVED_NOTIFICATION_BODY = "approvedNotificationBody";
    public static final String PARTIALLY_APPROVED_NOTIFICATION_TITLE = "partiallyApprovedNotificationTitle";
    public static final String PARTIALLY_APPROVED_NOTIFICATION_BODY = "partiallyApprovedNotificationBody";
    public static final String REJECTED_NOTIFICATION_TITLE = "rejectedNotificationTitle";
    public static final String REJECTED_NOTIFICATION_BODY = "rejectedNotificationBody";
    public static final String ACTIVE_BUTTON_TITLE = "activeButtonTitle";
    public static final String PAST_BUTTON_TITLE = "pastButtonTitle";
    /**
     * The generic addons notification pair uses the bare values "notificationTitle" and
     * "notificationBody", without an upsell or addons stem.
     */
    public static final String ADDONS_NOTIFICATION_TITLE = "notificationTitle";
    public static final String ADDONS_NOTIFICATION_BODY = "notificationBody";
    public static final String REQUEST_DETAILS_TITLE = "requestDetailsTitle";
    public static final String REQUEST_DETAILS_DESCRIPTION = "requestDetailsDescription";
    public static final String VIEW_REQUESTS_LABEL = "viewRequestsLabel";
    public static final String UPSELL_SELECTION_TITLE_LABEL = "upsellSelectionTitleLabel";
    public static final String UPSELL_SELECTION_LABEL = "upsellSelectionLabel";
    //Add Amenities Request
    public static final String REQUEST_SUCCESSFULLY_SUBMITTED_MESSAGE = "requestSuccessfullySubmittedMessage";
    public static final String REQUEST_FAILED_TO_SUBMIT_MESSAGE = "requestFailedToSubmitMessage";
    //Empty amenities message
    public static final String NO_AMENITIES_MESSAGE_TITLE = "noAmenitiesMessageTitle";
    //Totals
    public static final String TOTAL_FOLIO_AMENITIES_SUMMARY = "totalFolioAmenitiesSummary";
    //endregion

    //region Menu
    public static final String MENU_OUTSIDE_WORKING_HOURS_TITLE = "menuOutsideWorkingHoursTitle";
    public static final String MENU_OUTSIDE_WORKING_HOURS_DESCRIPTION = "menuOutsideWorkingHoursDescription";
    public static final String MENU_NOT_FOUND = "menuNotFound";
    //endregion

    //region loyalty
    public static final String ID_USE_CREDIT_CARD_BUTTON_LABEL = "useCreditCardButtonLabel";
    //endregion

   //region mobile key
    public static final String ID_MOBILE_KEY_TITLE = "mobileKeyTitle";
    /**
     * Mobile key entries start here, but ID_MOBILE_KEY_GROUP is declared six fields further down.
     * The first entries (title, due-in, due-out, reserved, stay) still belong to the region by
     * position.
     */
    public static final String ID_MOBILE_KEY_DUE_IN_TEXT = "isDueInText";
    public static final String ID_MOBILE_KEY_DUE_IN_INTRO_TITLE = "dueInIntroTitle";
    public static final String ID_MOBILE_KEY_DUE_IN_INTRO_DESCRIPTION = "dueInIntroText";
    public static final String ID_MOBILE_KEY_DUE_OUT_TEXT = "isDueOutText";
    public static final String ID_MOBILE_KEY_RESERVED_TEXT = "isReservedText";
    public static final String ID_MOBILE_KEY_STAY_LABEL = "stayLabel";
    /**
     * Section name for the mobile key region, which holds the largest block of entries in this
     * class.
     */
    public static final String ID_MOBILE_KEY_GROUP = "mobileKey";
    public static final String ID_MOBILE_KEY_REGISTRATION_DESCRIPTION = "registrationDescription";
    /**
     * The landing values equal ID_ID_VERIFICATION_LANDING_TITLE, _SUBTITLE and _TEXT. The button
     * text value has no identity verification counterpart.
     */
    public static final String ID_MOBILE_KEY_LANDING_TITLE = "landingTitle";
    public static final String ID_MOBILE_KEY_LANDING_SUBTITLE = "landingSubtitle";
    public static final String ID_MOBILE_KEY_LANDING_TEXT = "landingText";
    public static final String ID_MOBILE_KEY_LANDING_BUTTON_TEXT = "landingButtonText";
    /**
     * The three fields starting here are aligned with tabs. Whitespace outside the quotes is not
     * part of the value.
     */
    public static final String ID_MOBILE_KEY_CHECK_IN_REQUIREMENTS 	= "checkInRequirements";
    public static final String ID_MOBILE_KEY_LOGIN_TITLE 			= "loginTitle";
    public static final String ID_MOBILE_KEY_REGISTER_TITLE 		= "registerTitle";
    /**
     * The action buttons (access key, refresh reservation, try again, check out, request check-in,
     * activate key, review folio) all end in "ActionButton". The retry entry after them ends in
     * "ButtonTitle".
     */
    public static final String	ID_MOBILE_KEY_ACCESS_KEY_ACTION_BUTTON = "accessKeyActionButton";
    public static final String ID_MOBILE_KEY_REFRESH_RESERVATION_ACTION_BUTTON = "refreshReservationActionButton";
    public static final String	ID_MOBILE_KEY_TRY_AGAIN_ACTION_BUTTON = "tryAgainActionButton";
    public static final String ID_MOBILE_KEY_CHECK_OUT_ACTION_BUTTON = "checkOutActionButton";
    public static final String ID_MOBILE_KEY_REQUEST_CHECK_IN_ACTION_BUTTON = "requestCheckInActionButton";
    public static final String ID_MOBILE_KEY_ACTIVATE_KEY_ACTION_BUTTON ="activateKeyActionButton";
    public static final String ID_MOBILE_KEY_REVIEW_FOLIO_ACTION_BUTTON ="reviewFolioActionButton";
    public static final String ID_MOBILE_KEY_RETRY_BUTTON_TITLE = "retryButtonTitle";
    public static final String ID_MOBILE_KEY_SUCCESS_KEY_ACTIVATION_TITLE ="successKeyActivationTitle";
    public static final String ID_MOBILE_KEY_SUCCESS_KEY_ACTIVATION_DESCRIPTION = "successKeyActivationDescription";
    /**
     * The field says NO_BLUETOOTH_ACTIVATED_ERROR while the value is "noBluetoothViewDescription".
     */
    public static final String ID_MOBILE_KEY_NO_BLUETOOTH_ACTIVATED_ERROR = "noBluetoothViewDescription";
    /**
     * Most mobile key errors come as an errorXTitle/errorXDescription pair. Location adds button
     * and dismiss titles, and outside-of-property adds a button title.
     */
    public static final String ID_MOBILE_KEY_ERROR_ENABLE_LOCATION_TITLE ="errorEnableLocationTitle";
    public static final String ID_MOBILE_KEY_ERROR_ENABLE_LOCATION_DESCRIPTION ="errorEnableLocationDescription";
    public static final String ID_MOBILE_KEY_ERROR_ENABLE_LOCATION_BUTTON_TITLE ="errorEnableLocationButtonTitle";
    public static final String ID_MOBILE_KEY_ERROR_ENABLE_LOCATION_DISMISS_TITLE ="errorEnableLocationDismissTitle";
    public static final String ID_MOBILE_KEY_ERROR_KEY_NO_LONGER_AVAILABLE_TITLE = "errorKeyNoLongerAvailableTitle";
    public static final String ID_MOBILE_KEY_ERROR_KEY_NO_LONGER_AVAILABLE_DESCRIPTION = "errorKeyNoLongerAvailableDescription";
    public static final String ID_MOBILE_KEY_ERROR_IMPORT_RESERVATION_TITLE = "errorImportReservationTitle";
    public static final String ID_MOBILE_KEY_ERROR_IMPORT_RESERVATION_DESCRIPTION = "errorImportReservationDescription";
    public static final String ID_MOBILE_KEY_ERROR_NO_INTERNET_CONNECTION_TITLE = "errorNoInternetConnectionTitle";
    public static final String ID_MOBILE_KEY_ERROR_NO_INTERNET_CONNECTION_DESCRIPTION = "errorNoInternetConnectionDescription";
    public static final String ID_MOBILE_KEY_ERROR_OUTSIDE_OF_PROPERTY_TITLE = "errorOutsideOfPropertyTitle";
    public static final String ID_MOBILE_KEY_ERROR_OUTSIDE_OF_PROPERTY_DESCRIPTION = "errorOutsideOfPropertyDescription";
    public static final String ID_MOBILE_KEY_ERROR_OUTSIDE_OF_PROPERTY_BUTTON_TITLE = "errorOutsideOfPropertyButtonTitle";
    public static final String ID_MOBILE_KEY_ERROR_RESERVATION_IS_CHECKED_OUT_TITLE = "errorReservationIsCheckedOutTitle";
    public static final String ID_MOBILE_KEY_ERROR_RESERVATION_IS_CHECKED_OUT_DESCRIPTION = "errorReservationIsCheckedOutDescription";
    /**
     * Lock scanning paused has a title and a button title but no description value.
     */
    public static final String ID_MOBILE_KEY_LOCKSCANNING_PAUSED_TITLE = "lockscanningPausedTitle";
    public static final String ID_MOBILE_KEY_LOCKSCANNING_PAUSED_BUTTON_TITLE="lockscanningPausedButtonTitle";
    /**
     * Folio entries: title, room, guest, total charges, accept charges, night and terms of stay.
     * The terms of stay value is the short "tosLabel".
     */
    public static final String ID_MOBILE_KEY_FOLIO_TITLE 		= 	"folioTitle";
    public static final String ID_MOBILE_KEY_FOLIO_ROOM_LABEL 	=	"folioRoomLabel";
    public static final String ID_MOBILE_KEY_GUEST_LABEL 		= 	"guestLabel";
    public static final String ID_MOBILE_KEY_FOLIO_TOTAL_CHARGES = "folioTotalChargesLabel";
    public static final String ID_MOBILE_KEY_FOLIO_ACCEPT_CHARGES = "folioAcceptChargesLabel";
    public static final String ID_MOBILE_KEY_NIGHT_LABEL 		= 	"nightLabel";
    public static final String ID_MOBILE_KEY_TERMS_OF_STAY 		= 	"tosLabel";
    public static final String ID_MOBILE_KEY_DELETE_ACCOUNT_PROMPT = "deleteAccountPrompt";
    /**
     * The delete confirmation holds "confirmLabel", shared with four other fields. "errorMessage"
     * on the next line is shared with ID_COMMENT_CARD_ERROR_MESSAGE, and the "errorTitle" after it
     * is unprefixed as well.
     */
    public static final String ID_MOBILE_KEY_DELETE_ACCOUNT_CONFIRMATION = "confirmLabel";
    public static final String ID_MOBILE_KEY_DELETE_ACCOUNT_ERROR_MESSAGE = "errorMessage";
    public static final String ID_MOBILE_KEY_ACCOUNT_DELETE_ERROR_TITLE = "errorTitle";
    /**
     * The field says KEY_AVAILABLE while the value is "keyActivated".
     */
    public static final String ID_MOBILE_KEY_NOTIFICATION_KEY_AVAILABLE = "keyActivated";
    public static final String	ID_MOBILE_KEY_FOLIO_EMAIL_HINT = "folioEmailHint";
    /**
     * The checkout confirm block and the email error block each have title, cancel, continue and
     * description. The values share "folioCheckOutConfirm" and "folioCheckOutEmailError" stems
     * respectively.
     */
    public static final String ID_MOBILE_KEY_FOLIO_CONFIRM_TITLE =  	"folioCheckOutConfirmTitle";
    public static final String ID_MOBILE_KEY_FOLIO_CONFIRM_CANCEL = 	"folioCheckOutConfirmCancel";
    public static final String ID_MOBILE_KEY_FOLIO_CONFIRM_CONTINUE =  	"folioCheckOutConfirmContinue";
    public static final String ID_MOBILE_KEY_FOLIO_CONFIRM_DESCRIPTION = 	"folioCheckOutConfirmDescription";
    public static final String ID_MOBILE_KEY_FOLIO_EMAIL_ERROR_TITLE = "folioCheckOutEmailErrorTitle";
    public static final String ID_MOBILE_KEY_FOLIO_EMAIL_ERROR_CANCEL = "folioCheckOutEmailErrorCancel";
    public static final String ID_MOBILE_KEY_FOLIO_EMAIL_ERROR_CONTINUE = "folioCheckOutEmailErrorContinue";
    public static final String ID_MOBILE_KEY_FOLIO_EMAIL_ERROR_DESCRIPTION = "folioCheckOutEmailErrorDescription";
    public static final String ID_MOBILE_KEY_DEEPLINK_AUTH_FAILED = "deeplinkAuthenticationFailed";
    public static final String ID_MOBILE_KEY_FOLIO_CHECKOUT_CONNECTIVITY_ERROR_MESSAGE = "folioCheckOutConnectivityErrorMessage";
    /**
     * Expedited check-in entries: notice description and title, time, notes and a notes hint.
     */
    public static final String ID_MOBILE_KEY_EXPEDITED_CHECK_IN_NOTICE_DESCRIPTION = "expeditedCheckInNoticeDescription";
    public static final String ID_MOBILE_KEY_EXPEDITED_CHECK_IN_NOTICE_TITLE = "expeditedCheckInNoticeTitle";
    public static final String ID_MOBILE_KEY_EXPEDITED_CHECK_IN_TIME = "expeditedCheckInTime";
    public static final String ID_MOBILE_KEY_EXPEDITED_CHECK_IN_NOTES = "expeditedCheckInNotes";
    public static final String ID_MOBILE_KEY_EXPEDITED_CHECK_IN_NOTES_HINT = "expeditedCheckInNotesHint";
    /**
     * The lock opening view has description, success, error, time remaining and a how-to-use
     * button, all sharing the "lockOpeningView" stem.
     */
    public static final String ID_MOBILE_KEY_LOCK_OPENING_VIEW_DESCRIPTION = "lockOpeningViewDescription";
    public static final String ID_MOBILE_KEY_LOCK_OPENING_VIEW_SUCCESS = "lockOpeningViewSuccess";
    public static final String ID_MOBILE_KEY_LOCK_OPENING_VIEW_ERROR = "lockOpeningViewError";
    public static final String ID_MOBILE_KEY_LOCK_OPENING_VIEW_TIME_REMAINING = "lockOpeningViewTimeRemaining";
    public static final String ID_MOBILE_KEY_LOCK_OPENING_VIEW_HOW_TO_USE_BUTTON = "lockOpeningViewHowToUseButton";
    /**
     * The state button values cover upcoming, checked out, mobile key, check in and checked in.
     */
    public static final String ID_MOBILE_KEY_STATE_BUTTON_UPCOMING = "stateButtonUpcoming";
    public static final String ID_MOBILE_KEY_STATE_BUTTON_CHECKED_OUT = "stateButtonCheckedOut";
    public static final String ID_MOBILE_KEY_STATE_BUTTON_MOBILE_KEY = "stateButtonMobileKey";
    public static final String ID_MOBILE_KEY_STATE_BUTTON_CHECK_IN = "stateButtonCheckIn";
    public static final String ID_MOBILE_KEY_STATE_BUTTON_CHECKED_IN = "stateButtonCheckedIn";
    public static final String ID_MOBILE_KEY_RESERVATION_NOT_FOUND = "reservationNotFound";
    public static final String ID_MOBILE_KEY_RESERVATION_DETAIL_TITLE = "reservationDetailTitle";
    public static final String ID_MOBILE_KEY_BANNER_ERROR_FRONT_DESK_TITLE = "bannerErrorFrontDeskTitle";
    public static final String ID_MOBILE_KEY_BANNER_ERROR_TRY_AGAIN_TITLE = "bannerErrorTryAgainTitle";
    public static final String ID_MOBILE_KEY_BANNER_SUCCESS_TITLE = "bannerSuccessTitle";
    public static final String ID_MOBILE_KEY_BANNER_SUCCESS_CHECK_IN = "bannerSuccessCheckIn";
    /**
     * Status values (checked in, check-in requested, not checked in, checked out, check-out
     * requested, check-in failed, check-out failed) are interleaved with banner values. The shared
     * "status" or "banner" stem separates them.
     */
    public static final String ID_MOBILE_KEY_STATUS_CHECKED_IN = "statusCheckedIn";
    public static final String ID_MOBILE_KEY_STATUS_CHECK_IN_REQUESTED = "statusCheckInRequested";
    public static final String ID_MOBILE_KEY_STATUS_NOT_CHECKED_IN = "statusNotCheckedIn";
    public static final String ID_MOBILE_KEY_STATUS_CHECKED_OUT = "statusCheckedOut";
    public static final String ID_MOBILE_KEY_BANNER_CHECK_OUT_SUCCESS = "bannerCheckOutSuccess";
    public static final String ID_MOBILE_KEY_STATUS_CHECK_OUT_REQUESTED = "statusCheckOutRequested";
    public static final String ID_MOBILE_KEY_STATUS_CHECK_IN_FAILED = "statusCheckInFailed";
    public static final String ID_MOBILE_KEY_BANNER_CHECK_OUT_ERROR_FRONT_DESK = "bannerCheckOutErrorFrontDesk";
    public static final String ID_MOBILE_KEY_STATUS_CHECK_OUT_FAILED = "statusCheckOutFailed";
    /**
     * Two checked-in texts, one for an active key and one for a missing key.
     */
    public static final String ID_MOBILE_KEY_CHECKED_IN_AND_ACTIVE_KEY_TEXT = "checkedInAndActiveKeyText";
    public static final String ID_MOBILE_KEY_CHECKED_IN_BUT_KEY_NOT_EXIST_TEXT = "checkedInButKeyNotExistText";
    public static final String ID_MOBILE_KEY_THANK_YOU_MESSAGE = "thankYouMessage";
    /**
     * Log-out entries are split: prompt and title here, and the cancel value at
     * ID_MOBILE_KEY_LOG_OUT_CANCEL a few lines down.
     */
    public static final String ID_MOBILE_KEY_LOG_OUT_PROMPT = "logOutPrompt";
    public static final String ID_MOBILE_KEY_LOG_OUT_TITLE = "logOutTitle";
    public static final String ID_MOBILE_KEY_ACCOUNT_DELETE_TITLE = "deleteAccountTitle";
    public static final String ID_MOBILE_KEY_ROOM_LABEL = "roomLabel";
    /**
     * The floating button has primary and secondary cases, each with an offline variant, making
     * four values.
     */
    public static final String ID_MOBILE_KEY_FLOATING_BUTTON_CASE_PRIMARY = "floatingActionButtonCasePrimary";
    public static final String ID_MOBILE_KEY_FLOATING_BUTTON_CASE_SECONDARY = "floatingActionButtonCaseSecondary";
    public static final String ID_MOBILE_KEY_FLOATING_BUTTON_OFFLINE_CASE_PRIMARY = "floatingActionButtonOfflineCasePrimary";
    public static final String ID_MOBILE_KEY_FLOATING_BUTTON_OFFLINE_CASE_SECONDARY = "floatingActionButtonOfflineCaseSecondary";
    public static final String ID_MOBILE_KEY_LOG_OUT_CANCEL = "logOutCancel";
    /**
     * The help view has a question label and three point values: first, second and third.
     */
    public static final String ID_MOBILE_KEY_HELP_VIEW_QUESTION_LABEL = "helpViewQuestionLabel";
    public static final String ID_MOBILE_KEY_HELP_VIEW_FIRST_POINT = "helpViewFirstPoint";
    public static final String ID_MOBILE_KEY_HELP_VIEW_SECOND_POINT = "helpViewSecondPoint";
    public static final String ID_MOBILE_KEY_HELP_VIEW_THIRD_POINT = "helpViewThirdPoint";
    public static final String ID_MOBILE_KEY_DESCRIPTION_BOTTOM_LABEL_RESERVATION_DETAIL = "descriptionBottomLabelReservationDetail";
    /**
     * The email confirmation title and message are followed by a confirm button and a decline
     * button. The decline value drops "Confirmation" from its stem.
     */
    public static final String ID_MOBILE_KEY_EMAIL_CONFIRMATION_TITLE = "emailConfirmationTitle";
    public static final String ID_MOBILE_KEY_EMAIL_CONFIRMATION_MESSAGE = "emailConfirmationMessage";
    public static final String ID_MOBILE_KEY_EMAIL_CONFIRMATION_CONFIRM_BUTTON_TITLE = "emailConfirmationButtonTitle";
    public static final String ID_MOBILE_KEY_EMAIL_CONFIRMATION_DECLINE_BUTTON_TITLE = "emailDeclineButtonTitle";
    /**
     * Reservation list entries: header, title, three section titles (now, upcoming, past), a
     * footer title with a link, and a no-reservation block of main title, description and button.
     */
    public static final String ID_MOBILE_KEY_RESERVATION_LIST_HEADER_TITLE = "reservationListHeaderTitle";
    public static final String ID_MOBILE_KEY_RESERVATION_LIST_TITLE = "reservationListTitle";
    public static final String ID_MOBILE_KEY_RESERVATION_LIST_SECTION_TITLE_NOW = "reservationListSectionTitleNow";
    public static final String ID_MOBILE_KEY_RESERVATION_LIST_SECTION_TITLE_UPCOMING = "reservationListSectionTitleUpcoming";
    public static final String ID_MOBILE_KEY_RESERVATION_LIST_SECTION_TITLE_PAST = "reservationListSectionTitlePast";
    public static final String ID_MOBILE_KEY_RESERVATION_LIST_FOOTER_TITLE = "reservationListFooterTitle";
    public static final String ID_MOBILE_KEY_RESERVATION_LIST_FOOTER_TITLE_LINK = "reservationListFooterTitleLink";
    public static final String ID_MOBILE_KEY_NO_RESERVATION_MAIN_TITLE = "noReservationMainTitle";
    public static final String ID_MOBILE_KEY_NO_RESERVATION_DESCRIPTION_TITLE = "noReservationDescriptionTitle";
    public static final String ID_MOBILE_KEY_NO_RESERVATION_BUTTON_TITLE = "noReservationButtonTitle";
    /**
     * The two channel fields contain BY_PHONE in their names, while their values are
     * "reservationManualImportChannelCall" and "...Sms" without "ByPhone".
     */
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_BY_PHONE_CHANNEL_CALL = "reservationManualImportChannelCall";
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_BY_PHONE_CHANNEL_SMS = "reservationManualImportChannelSms";
    /**
     * Manual import is split into screens: the code form (last name, invite code, submit), a
     * verify-phone step, a by-phone form, three errors, and a landing screen offering by code or
     * by phone.
     */
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_TITLE = "reservationManualImportTitle";
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_HEADER_TITLE = "reservationManualImportHeaderTitle";
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_HELP = "reservationManualImportHelp";
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_LAST_NAME_LABEL = "reservationManualImportLastNameLabel";
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_LAST_NAME_HINT = "reservationManualImportLastNameHint";
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_INVITE_CODE_LABEL = "reservationManualImportInviteCodeLabel";
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_INVITE_CODE_HINT = "reservationManualImportInviteCodeHint";
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_SUBMIT_BUTTON_LABEL = "reservationManualImportSubmitButtonLabel";
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_VERIFY_PHONE_HEADER_TITLE = "reservationManualImportVerifyPhoneHeaderTitle";
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_VERIFY_PHONE_HELP = "reservationManualImportVerifyPhoneHelp";
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_BY_PHONE_CHANNEL_LABEL = "reservationManualImportByPhoneChannelLabel";
    /**
     * The field says VERIFY_PHONE_CODE while the values say "VerifyCode". Match by value when
     * tracing the code label and the hint.
     */
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_VERIFY_PHONE_CODE_LABEL = "reservationManualImportVerifyCodeLabel";
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_VERIFY_PHONE_CODE_HINT = "reservationManualImportVerifyCodeHint";
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_VERIFY_PHONE_SUBMIT_BUTTON_LABEL = "reservationManualImportVerifyPhoneSubmitButtonLabel";
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_BY_PHONE_HEADER_TITLE = "reservationManualImportByPhoneHeaderTitle";
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_BY_PHONE_HELP = "reservationManualImportByPhoneHelp";
    /**
     * The by-phone phone label and hint values drop "ByPhone"
     * ("reservationManualImportPhoneLabel"), unlike the header, help and submit entries around
     * them.
     */
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_BY_PHONE_PHONE_LABEL = "reservationManualImportPhoneLabel";
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_BY_PHONE_PHONE_HINT = "reservationManualImportPhoneHint";
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_BY_PHONE_SUBMIT_BUTTON_LABEL = "reservationManualImportByPhoneSubmitButtonLabel";
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_ERROR_PHONE_INVALID = "reservationManualImportErrorPhoneInvalid";
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_ERROR_NOTHING_FOUND = "reservationManualImportErrorNothingFound";
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_ERROR_VERIFY_PHONE_CODE_INVALID = "reservationManualImportErrorVerifyPhoneCodeInvalid";
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_LANDING_BY_CODE = "reservationManualImportLandingByCode";
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_LANDING_BY_PHONE = "reservationManualImportLandingByPhone";
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_LANDING_HEADER_TITLE = "reservationManualImportLandingHeaderTitle";
    public static final String ID_MOBILE_KEY_RESERVATION_MANUAL_IMPORT_LANDING_HELP = "reservationManualImportLandingHelp";
    /**
     * The field names say GATEWAY while the values start with "cardTokenization". The alert has
     * title, message and button values.
     */
    public static final String ID_MOBILE_KEY_GATEWAY_ERROR_ALERT_TITLE = "cardTokenizationErrorAlertTitle";
    public static final String ID_MOBILE_KEY_GATEWAY_ERROR_ALERT_MSG = "cardTokenizationErrorAlertMsg";
    public static final String ID_MOBILE_KEY_GATEWAY_ERROR_ALERT_BUTTON = "cardTokenizationErrorAlertButton";
    /**
     * The field says EXIT_TITLE while the value is "exitFlow".
     */
    public static final String ID_MOBILE_KEY_EXIT_TITLE = "exitFlow";
    //endregion

    //region info
    public static final String ID_INFO_GROUP = "infopage";
    public static final String ID_INFO_NO_DATA  ="noDataText";
    //endregion

    //region maps
    public static final String	ID_MAPS_GROUP = "maps";
    public static final String	ID_MAPS_DIRECTIONS = "directionsLabel";
    public static final String	ID_MAPS_MAPS = "mapsLabel";
    //endregion

    //region map search
    public static final String ID_MAP_SEARCH_GROUP = "directions";
    /**
     * Origin and destination each have a header and a hint value, followed by a search label and a
     * no-directions error.
     */
    public static final String	ID_MAP_SEARCH_ORIGIN_HEADER = "originHeaderLabel";
    public static final String	ID_MAP_SEARCH_ORIGIN_HINT = "originHintText";
    public static final String	ID_MAP_SEARCH_DESTINATION_HEADER = "destinationHeaderLabel";
    public static final String	ID_MAP_SEARCH_DESTINATION_HINT = "destinationHintText";
    public static final String	ID_MAP_SEARCH_SEARCH = "searchLabel";
    public static final String ID_MAP_SEARCH_NO_DIRECTIONS_ERROR = "noDirectionsErrorText";
    //endregion

    //region store
    public static final String ID_STORE_GROUP = "stores";
    public static final String ID_STORE_MENU_UNAVAILABLE = "menuUnavailableText";
    public static final String ID_STORE_ALTERNATE_LOCATION_LABEL = "alternateLocation";
    public static final String ID_STORE_SELECT_DATE_TIME = "selectDateTimeText";
    public static final String ID_STORE_AVAILABILITY = "availabilityText";
    /**
     * Nutrition labels (calories, carbs, fat) and the serves label.
     */
    public static final String ID_STORE_CALORIES = "caloriesLabel";
    public static final String ID_STORE_CARBS = "carbsLabel";
    public static final String ID_STORE_FAT = "fatLabel";
    public static final String ID_STORE_SERVES = "servesLabel";
    public static final String ID_STORE_NO_AVAILABILITY = "noAvailabilityText";
    public static final String ID_STORE_HOTEL_INSTRUCTIONS = "hotelInstructionsText";
    public static final String ID_STORE_PICK = "pickText";
    public static final String ID_STORE_DELIVERY_LABEL = "orderDeliveryLabel";
    public static final String ID_STORE_QUANTITY = "quantityLabel";
    public static final String ID_STORE_SPECIAL_INSTRUCTIONS = "specialInstructionsLabel";
    public static final String ID_STORE_CANCELLATION = "cancellationPolicyLabel";
    public static final String ID_STORE_TERMS = "viewTermsLabel";
    public static final String ID_STORE_VIEW_ORDER_LABEL = "viewOrderLabel";
    public static final String ID_STORE_ADD_ITEM = "addItemLabel";
    /**
     * The delivery method heading is followed by its two options, personal and contactless.
     */
    public static final String ID_STORE_DELIVERY_METHOD = "deliveryMethod";
    public static final String ID_STORE_DELIVERY_METHOD_PERSONAL = "deliveryMethodOptionPersonal";
	public static final String ID_STORE_DELIVERY_METHOD_CONTACTLESS = "deliveryMethodOptionContactless";
	
	public static final String ID_STORE_ADDED_ITEM_TEXT = "addedItemText";
    public static final String ID_STORE_ADDED_ITEM_TEXT_DESCRIPTION = "addedItemTextDescription";
    public static final String ID_STORE_CONTINUE_SHOPPING_LABEL = "continueShoppingLabel";
    public static final String ID_STORE_DONE = "doneLabel";
    public static final String ID_STORE_DISMISS = "dismissLabel";

    /**
     * A lone payment options entry, separate from the two payment method entries further down.
     */
    public static final String ID_STORE_PAYMENT_OPTIONS = "paymentOptions";




    /**
     * Cart entries: title, empty text, service fee, tax, total, order, clear order and continue.
     */
    public static final String ID_STORE_CART_TITLE = "cartTitleLabel";
    public static final String ID_STORE_EMPTY_ORDER = "emptyOrderText";
    public static final String ID_STORE_SERVICE_FEE = "serviceFeeLabel";
    public static final String ID_STORE_TAX = "taxLabel";
    public static final String ID_STORE_TOTAL= "totalLabel";
    public static final String ID_STORE_ORDER = "orderLabel";
    public static final String ID_STORE_CLEAR_ORDER = "clearOrderLabel";
    public static final String ID_STORE_CONTINUE = "continueLabel";
    /**
     * The item-added notification has title and message values sharing one stem.
     */
    public static final String ID_STORE_ADD_ITEM_NOTIFICATION_TITLE = "itemAddedToOrderNotifcationTitleLabel";
    public static final String ID_STORE_ADD_ITEM_NOTIFICATION_MESSAGE = "itemAddedToOrderNotifcationMessageLabel";
    /**
     * The future date warning has title and description values.
     */
    public static final String ID_STORE_WARNING_FUTURE_DATE_TITLE = "warningFutureDateTitleLabel";
    public static final String ID_STORE_WARNING_FUTURE_DATE_DESCRIPTION = "warningFutureDateDescriptionLabel";
    /**
     * "cancelLabel" equals ID_GLOBAL_CANCEL.
     */
    public static final String ID_STORE_CANCEL = "cancelLabel";
    public static final String ID_STORE_CHANGE_DELIVERY = "changeDeliveryLabel";
    /**
     * The field says ALERT_TITLE while the value is "changeDeliveryAlertLabel".
     */
    public static final String ID_STORE_CHANGE_DELIVERY_ALERT_TITLE = "changeDeliveryAlertLabel";
    public static final String ID_STORE_ERROR_ORDER_FAILED = "errorOrderFailed";
    public static final String ID_STORE_SUBMIT = "submitOrderLabel";
    public static final String ID_STORE_GRATUITY = "gratuityLabel";
    public static final String ID_STORE_CLEAR_CART_CONFIRMATION = "clearCartConfirmationText";
    /**
     * "requiredLabel" and "invalidLabel" equal ID_GLOBAL_REQUIRED and ID_GLOBAL_INVALID.
     */
    public static final String ID_STORE_REQUIRED = "requiredLabel";
    public static final String ID_STORE_INVALID = "invalidLabel";
    /**
     * This value starts with a capital letter, unlike the pay-on-pick-up value beside it. Java
     * string comparison is case-sensitive, so "ChargeToRoom" and "chargeToRoom" are different
     * strings.
     */
    public static final String ID_STORE_PAYMENT_METHOD_CHARGE_TO_ROOM = "ChargeToRoom";
    public static final String ID_STORE_PAYMENT_METHOD_PAY_ON_PICK_UP = "payOnPickUp";
    /**
     * One confirmation value per kind: custom, dining, spa, spa with a shifted time, laundry valet
     * and request item.
     */
    public static final String ID_STORE_CUSTOM_CONFIRMATION = "customConfirmation";
    public static final String ID_STORE_DINING_CONFIRMATION = "diningConfirmation";
    public static final String ID_STORE_SPA_CONFIRMATION = "spaConfirmation";
    public static final String ID_STORE_SPA_CONFIRMATION_TIME_SHIFTED = "spaConfirmationTimeShifted";
    public static final String ID_STORE_LAUNDRY_VALET_CONFIRMATION = "laundryValetConfirmation";
    public static final String ID_STORE_REQUEST_ITEM_CONFIRMATION = "requestItemConfirmation";
    /**
     * The reservation name and email headers are followed by contact fields whose values
     * ("phoneNumberHeaderLabel", "phoneNumberHintLabel", the sms values, "dateHeaderLabel",
     * "timeHeaderLabel") equal those of the matching ID_REQUEST_ fields.
     */
    public static final String ID_STORE_RESERVATION_NAME = "reservationNameHeaderLabel";
    public static final String ID_STORE_RESERVATION_EMAIL = "reservationEmailHeaderLabel";
    public static final String ID_STORE_CONTACT_NUMBER_HEADER = "phoneNumberHeaderLabel";
    public static final String ID_STORE_CONTACT_NUMBER_HINT = "phoneNumberHintLabel";
    public static final String ID_STORE_SMS = "smsHeaderLabel";
    public static final String ID_STORE_SMS_HINT = "smsHintLabel";
    public static final String ID_STORE_SMS_PROVIDER = "smsProviderHeaderLabel";
    public static final String ID_STORE_SMS_PROVIDER_HINT = "smsProviderHintLabel";
    public static final String ID_STORE_DATE = "dateHeaderLabel";
    public static final String ID_STORE_TIME = "timeHeaderLabel";
    public static final String ID_STORE_E_SIGNATURE = "eSignatureLabel";
    /**
     * Upsell and upgrade entries for the store, including a none option for spa upgrades.
     */
    public static final String ID_STORE_UPSELL_DESCRIPTION = "upsellText";
    public static final String ID_STORE_UPSELL_DONE = "upsellDoneLabel";
    public static final String ID_STORE_UPGRADE = "upgradeLabel";
    public static final String ID_STORE_SPA_UPGRADE_NONE = "upgradeItemNoneText";
    /**
     * The delivery option entries are a field error, a header and a default-item value.
     */
    public static final String ID_STORE_DELIVERY_OPTION_FIELD_ERROR = "deliveryOptionFieldError";
    public static final String ID_STORE_DELIVERY_OPTION_HEADER_LABEL = "deliveryOptionHeaderLabel";
    public static final String ID_STORE_SELECT_DEFAULT_DELIVERY_OPTION_ITEM = "selectDeliveryOptionDefaultItem";
    /**
     * Gender heading followed by no preference, male and female options.
     */
    public static final String ID_STORE_GENDER = "genderLabel";
    public static final String ID_STORE_GENDER_NP = "genderNoPreferenceLabel";
    public static final String ID_STORE_GENDER_MALE = "genderMaleLabel";
    public static final String ID_STORE_GENDER_FEMALE = "genderFemaleLabel";
    //endregion

    //region video
    public static final String ID_VIDEO_GROUP = "video";
    public static final String ID_VIDEO_NO_SUPPORT = "noSupportText";
    public static final String ID_VIDEO_CONFIRM = "confirmLabel";
    //endregion

    //region share
    public static final String ID_SHARE_GROUP = "share";
    /**
     * "emailAddressLabel" and "emailAddressHintLabel" equal the matching ID_EXPRESS_CHECKOUT_
     * values, and "commentHintLabel" equals ID_REQUEST_COMMENT_HINT.
     */
    public static final String	ID_SHARE_EMAIL_ADDRESS = "emailAddressLabel";
    public static final String	ID_SHARE_EMAIL_ADDRESS_HINT = "emailAddressHintLabel";
    public static final String	ID_SHARE_COMMENT = "commentLabel";
    public static final String	ID_SHARE_COMMENT_HINT = "commentHintLabel";
    public static final String	ID_SHARE_SEND = "sendLabel";
    public static final String ID_SHARE_VALIDATION_INVALID = "validationInvalidLabel";
    public static final String ID_SHARE_VALIDATION_REQUIRED = "validationRequiredLabel";
    //endregion

    //region printer
    public static final String ID_PRINTER_GROUP = "printer";
    /**
     * Error values for locating printers and for location services, then button, email, email hint
     * and invalid email. The print error and job-queued values close the block.
     */
    public static final String ID_PRINTER_GENERIC_ERROR = "printerOnErrorLocatingPrinters";
    public static final String ID_PRINTER_LOCATION_SERVICES_ERROR = "printerOnErrorLocationServices";
    public static final String ID_PRINTER_BUTTON_LABEL = "printerOnPrintButtonLabel";
    public static final String ID_PRINTER_USER_EMAIL = "printerOnUserEmailLabel";
    public static final String ID_PRINTER_EMAIL_HINT = "printerOnUserEmailHint";
    public static final String ID_PRINTER_EMAIL_INVALID = "printerOnUserEmailInvalidText";
    public static final String ID_PRINTER_PRINT_ERROR = "printerOnPrinterErrorText";
    public static final String ID_PRINTER_PRINT_SUCCESS = "printerOnPrintJobQueuedText";
    //endregion

    //region request history
    public static final String ID_REQUEST_HISTORY_GROUP = "requestHistory";
    //endregion

    //region premium
    public static final String ID_PREMIUM_GROUP = "premium";
    public static final String ID_PREMIUM_TITLE = "titleText";
    public static final String ID_PREMIUM_DESCRIPTION = "descriptionText";
    public static final String ID_PREMIUM_PAY = "payLabel";
    //endregion


    // region PIN View
    public static final String ID_PIN_GROUP = "pin";
    public static final String ID_PIN_HEADER = "headerLabel";
    public static final String ID_PIN_HINT = "hintLabel";
    public static final String ID_PIN_SUBMIT = "submitLabel";
    // endregion

    // region PostCard View
    public static final String ID_POST_CARD_GROUP = "postcard";
    public static final String ID_POST_CARD_TITLE = "title";
    public static final String ID_POST_CARD_MOBILE_TITLE = "mobileTitle";
    public static final String ID_POST_CARD_FROM_LABEL = "fromLabel";
    public static final String ID_POST_CARD_USER_LABEL = "userEmailLabel";
    public static final String ID_POST_CARD_TO_LABEL = "toLabel";
    public static final String ID_POST_CARD_RECIPIENT_LABEL = "recipientEmailLabel";
    public static final String ID_POST_CARD_SUBJECT = "subject";
    public static final String ID_POST_CARD_MESSAGE_BODY_HINT = "messageHint";
    public static final String ID_POST_CARD_CONFIRMATION = "confirmation";
    public static final String ID_POST_CARD_SUBMIT = "submitLabel";
    /**
     * The retrieval and submission errors use bare values with no postcard stem.
     */
    public static final String	ID_POST_CARD_RETRIEVAL_ERROR = "retrievalError";
    public static final String	ID_POST_CARD_SUBMISSION_ERROR = "submissionError";
    // endregion

    // region credit card creation / verification flow
    public static final String ID_CREDIT_CARD_GROUP = "creditCardInput";
    public static final String ID_CREDIT_CARD_ATTACHED = "creditCardAttached";
    public static final String ID_CREDIT_CARD_NOT_ATTACHED = "creditCardNotAttached";
    public static final String ID_CREDIT_CARD_IS_NEEDED_TOAST = "creditCardIsNeededToast";
    public static final String ID_CREDIT_CARD_REQUIREMENT_LABEL = "creditCardRequirementLabel";
    //endregion

    // region health configuration
    public static final String ID_HEALTH_CONFIGURATION_GROUP = "healthviewConfiguration";
    public static final String ID_HEALTH_CONFIGURATION_ACCEPTED = "healthviewAcceptedLabel";
    public static final String ID_HEALTH_CONFIGURATION_NOT_ACCEPTED = "healthviewNotAcceptedLabel";
    public static final String ID_HEALTH_CONFIGURATION_NOT_COMPLETED_LABEL = "healthviewNotCompletedLabel";
    /**
     * The field says NOT_24_HOURS_YET while the value is "healthviewNot24HoursLabel".
     */
    public static final String ID_HEALTH_CONFIGURATION_NOT_24_HOURS_YET = "healthviewNot24HoursLabel";
    public static final String ID_HEALTH_CONFIGURATION_IS_NEEDED_TOAST = "healthviewIsNeededToast";
    public static final String ID_HEALTH_CONFIGURATION_REQUIREMENT_LABEL = "healthviewRequirementLabel";
    // endregion

    // region express checkout
    public static final String ID_EXPRESS_CHECKOUT_GROUP = "expresscheckout";
    public static final String ID_EXPRESS_CHECKOUT_DESCRIPTION = "descriptionText";
    public static final String ID_EXPRESS_CHECKOUT_EMAIL_ADDRESS = "emailAddressLabel";
    public static final String ID_EXPRESS_CHECKOUT_EMAIL_ADDRESS_HINT = "emailAddressHintLabel";
    public static final String ID_EXPRESS_CHECKOUT_SUBMIT = "submitLabel";
    public static final String ID_EXPRESS_CHECKOUT_VALIDATION_INVALID = "validationInvalidLabel";
    // endregion

    // region request
    public static final String ID_REQUEST_GROUP = "request";
    public static final String ID_REQUEST_ERROR = "errorText";
    /**
     * The generic confirmation title and subtitle values start with "generic". The done label has
     * its own "requestConfirmation" stem.
     */
    public static final String ID_REQUEST_CONFIRMATION_TITLE = "genericConfirmationTitleText";
    public static final String ID_REQUEST_CONFIRMATION_SUBTITLE = "genericConfirmationSubtitleText";
    public static final String ID_REQUEST_CONFIRMATION_DONE = "requestConfirmationDoneLabel";
    public static final String ID_REQUEST_OPTIONS = "optionsHeaderLabel";
    public static final String ID_REQUEST_OPTIONS_HINT = "optionsHintLabel";
    /**
     * Three options header variants: engineering, wakeup call and concierge.
     */
    public static final String ID_REQUEST_OPTIONS_ENGINEERING = "optionsHeaderEngineeringLabel";
    public static final String ID_REQUEST_OPTIONS_WAKEUP_CALL = "optionsHeaderWakeupCallLabel";
    public static final String ID_REQUEST_OPTIONS_CONCIERGE = "optionsHeaderConciergeLabel";
    /**
     * "snoozeNone" is declared apart from the three snooze minute values further down. Together
     * they form four snooze choices: none, five, ten and fifteen.
     */
    public static final String ID_REQUEST_SNOOZE_NONE = "snoozeNone";
    public static final String ID_REQUEST_PERSONS = "personsHeaderLabel";
    public static final String ID_REQUEST_PERSONS_HINT= "personsHintLabel";
    /**
     * Room number header and hint are split by the time header. "timeHeaderLabel" equals
     * ID_STORE_TIME.
     */
    public static final String ID_REQUEST_ROOM_NUMBER= "guestRoomNumberHeaderLabel";
    public static final String ID_REQUEST_TIME= "timeHeaderLabel";
    public static final String ID_REQUEST_ROOM_NUMBER_HINT = "guestRoomNumberHintLabel";
    public static final String ID_REQUEST_FROM= "fromHeaderLabel";
    public static final String ID_REQUEST_FROM_HINT= "fromHintLabel";
    public static final String ID_REQUEST_ARRIVAL_DATE= "guestArrivalDateHeaderLabel";
    /**
     * "phoneNumberHeaderLabel" and "phoneNumberHintLabel" equal ID_STORE_CONTACT_NUMBER_HEADER and
     * _HINT.
     */
    public static final String ID_REQUEST_PHONE_NUMBER= "phoneNumberHeaderLabel";
    public static final String ID_REQUEST_PHONE_NUMBER_HINT = "phoneNumberHintLabel";
    public static final String ID_REQUEST_CONTACT_LABEL = "contactHeaderLabel";
    public static final String ID_REQUEST_CONTACT_HINT = "contactHintLabel";
    public static final String ID_REQUEST_FULL_NAME= "guestFullNameHeaderLabel";
    public static final String ID_REQUEST_FULL_NAME_HINT = "guestFullNameHintLabel";
    public static final String ID_REQUEST_EMAIL= "guestEmailHeaderLabel";
    public static final String ID_REQUEST_EMAIL_HINT = "guestEmailHintLabel";
    /**
     * "dateHeaderLabel" equals ID_STORE_DATE.
     */
    public static final String ID_REQUEST_DATE = "dateHeaderLabel";
    public static final String ID_REQUEST_TIME_UPDATED = "timeUpdatedText";
    public static final String ID_REQUEST_TIME_PICKER_DONE = "timePickerDoneLabel";
    public static final String ID_REQUEST_LAST_NAME= "guestLastNameHeaderLabel";
    public static final String ID_REQUEST_LAST_NAME_HINT = "guestLastNameHintLabel";
    /**
     * From and to each have automobile and railway header variants alongside the plain headers at
     * ID_REQUEST_FROM and ID_REQUEST_TO.
     */
    public static final String ID_REQUEST_FROM_AUTO = "fromHeaderAutomobileLabel";
    public static final String ID_REQUEST_FROM_RAILWAY = "fromHeaderRailwayLabel";
    public static final String ID_REQUEST_TO_AUTO = "toHeaderAutomobileLabel";
    public static final String ID_REQUEST_TO_RAILWAY = "toHeaderRailwayLabel";
    public static final String ID_REQUEST_TO= "toHeaderLabel";
    public static final String ID_REQUEST_TO_HINT= "toHintLabel";
    public static final String ID_REQUEST_TICKET_NUMBER= "ticketNumberHeaderLabel";
    public static final String ID_REQUEST_TICKET_NUMBER_HINT = "ticketNumberHintLabel";
    /**
     * The pickup fields hold "guestTimeHeaderLabel" and "guestDateHeaderLabel", separate from the
     * plain time and date headers above.
     */
    public static final String ID_REQUEST_PICKUP_TIME = "guestTimeHeaderLabel";
    public static final String ID_REQUEST_PICKUP_DATE = "guestDateHeaderLabel";
    public static final String ID_REQUEST_ACCESS_CODE = "accessCodeHeaderLabel";
    public static final String ID_REQUEST_ACCESS_CODE_HINT = "accessCodeHintLabel";
    public static final String ID_REQUEST_COMMENT = "commentHeaderLabel";
    public static final String ID_REQUEST_COMMENT_HINT = "commentHintLabel";
    public static final String ID_REQUEST_SNOOZE_FIVE= "snoozeMinutesFive";
    public static final String ID_REQUEST_SNOOZE_TEN = "snoozeMinutesTen";
    public static final String ID_REQUEST_SNOOZE_FIFTEEN = "snoozeMinutesFifteen";
    /**
     * The sms header, hint, provider and provider hint values equal the four ID_STORE_SMS fields.
     */
    public static final String ID_REQUEST_SMS= "smsHeaderLabel";
    public static final String ID_REQUEST_SMS_HINT = "smsHintLabel";
    public static final String ID_REQUEST_SMS_PROVIDER = "smsProviderHeaderLabel";
    public static final String ID_REQUEST_SMS_PROVIDER_HINT = "smsProviderHintLabel";
    /**
     * "confirmLabel" and "submitLabel" are both shared with other sections. The trailing space
     * before the semicolon is outside the literal.
     */
    public static final String ID_REQUEST_CONFIRM = "confirmLabel" ;
    public static final String ID_REQUEST_SUBMIT = "submitLabel" ;
    /**
     * The validation values equal ID_SHARE_VALIDATION_REQUIRED and _INVALID, and the invalid one
     * also equals ID_EXPRESS_CHECKOUT_VALIDATION_INVALID.
     */
    public static final String ID_REQUEST_VALIDATION_REQUIRED = "validationRequiredLabel";
    public static final String ID_REQUEST_VALIDATION_INVALID = "validationInvalidLabel";
    /**
     * The comment card confirmation title and subtitle are declared in the request region, not the
     * comment card region below.
     */
    public static final String ID_REQUEST_COMMENT_CARD_CONFIRMATION_TITLE = "commentCardConfirmationTitle";
    public static final String ID_REQUEST_COMMENT_CARD_CONFIRMATION_SUBTITLE = "commentCardConfirmationSubtitle";

    //endregion

    //region comment card
    public static final String ID_COMMENT_CARD_GROUP = "commentcard";
    public static final String ID_COMMENT_CARD_SUBMIT = "submitLabel";
    public static final String ID_COMMENT_CARD_ANSWER_REQUIRED = "answerRequiredText";
    public static final String ID_COMMENT_CARD_ERROR_MESSAGE = "errorMessage";
    //endregion

    //region daily events
    public static final String ID_DAILY_EVENTS_GROUP = "dailyevents";
    public static final String ID_DAILY_EVENTS_DATE = "dateLabel";
    public static final String ID_DAILY_EVENTS_FLOOR_PLANS = "floorPlansLabel";
    public static final String ID_DAILY_EVENTS_EVENTS = "eventsLabel";
    public static final String ID_DAILY_EVENTS_COMPANY = "companyLabel";
    public static final String ID_DAILY_EVENTS_DONE = "doneLabel";
    //endregion

    //region flight stats
    public static final String ID_FLIGHT_STATS_GROUP = "flightstats";
    public static final String ID_FLIGHT_STATS_AIRLINE = "airlineLabel";
    public static final String ID_FLIGHT_STATS_AIRPORT = "airportLabel";
    public static final String ID_FLIGHT_STATS_ALL = "allLabel";
    public static final String ID_FLIGHT_STATS_ARRIVALS = "arrivalsLabel";
    public static final String ID_FLIGHT_STATS_DEPARTURES = "departuresLabel";
    public static final String ID_FLIGHT_STATS_DONE = "doneLabel";
    /**
     * The field says ERROR while the value is "noFlightLabel".
     */
    public static final String ID_FLIGHT_STATS_ERROR = "noFlightLabel";
    public static final String ID_FLIGHT_STATS_FILTER = "filterLabel";
    public static final String ID_FLIGHT_STATS_MINUTES_LATE = "minutesLateLabel";
    /**
     * One status value per state: canceled, delayed, landed, on time and unknown. Each ends in
     * "StatusLabel".
     */
    public static final String ID_FLIGHT_STATS_STATUS_CANCELED = "canceledStatusLabel";
    public static final String ID_FLIGHT_STATS_STATUS_DELAYED = "delayedStatusLabel";
    public static final String ID_FLIGHT_STATS_STATUS_LANDED = "landedStatusLabel";
    public static final String ID_FLIGHT_STATS_STATUS_ON_TIME = "onTimeStatusLabel";
    public static final String ID_FLIGHT_STATS_STATUS_UNKNOWN = "unknownStatusLabel";
    public static final String ID_FLIGHT_STATS_TIME_RANGE = "timeRangeLabel";
    //endregion

    //region announcements
    public static final String ID_ANNOUNCEMENTS_GROUP = "announcements";
    public static final String ID_ANNOUNCEMENTS_MORE = "moreLabel";
    //endregion

    //region notifications
    public static final String ID_NOTIFICATIONS_GROUP = "notifications";
    public static final String ID_NOTIFICATIONS_APP_USE = "appUseReminderText";
    //endregion

    //region icservice
    public static final String	ID_SUB_GROUP_ICS_COMMON = "Common";
    public static final String ID_ICS_ROOM = "room";
    public static final String ID_ICS_PEOPLE_EATING = "peopleEating";
    public static final String ID_ICS_SUB_TOTAL = "subTotal";
    public static final String ID_ICS_PRICE = "price";
    public static final String ID_ICS_TAX = "tax";
    public static final String ID_ICS_TOTAL_PRICE = "totalPrice";
    public static final String ID_ICS_QUANTITY = "quantity";
    public static final String ID_ICS_ITEM = "item";
    /**
     * The value "delFee" is shorter than the field name, so search for the value itself when
     * matching the key.
     */
    public static final String ID_ICS_DELIVERY_FEE = "delFee";
    public static final String ID_ICS_GRATUITY = "gratuity";
    public static final String ID_ICS_INSTRUCTIONS = "instructions";
    /**
     * Subsection value "Store", declared last in the region with no entries after it in this
     * region.
     */
    public static final String	ID_SUB_GROUP_ICS_STORE = "Store";
    //endregion

    // region currency
    public static final String ID_CURRENCY_GROUP = "currency";
    public static final String ID_CURRENCY_FREE = "freeLabel";
    public static final String ID_CURRENCY_COMPLIMENTARY = "complimentaryItemLabel";
    // endregion
}
