/*
 * Shows a web page inside the app with back, forward, refresh, share, print and an optional
 * address bar. The start URL may hold bracketed placeholders, which are filled from the in-room
 * guest or a JSON reservation passed in the intent, or stripped out, before loading. onCreate
 * reads the intent, getViews builds and configures the WebView and decides how to load, and
 * setListeners wires the buttons. The WebView client callbacks share the pageLoading flag with the
 * chrome client to drive a progress bar. PDF links are handed off to PdfIceActivity.
 */
package com.tornelia.icedroidplus.core.activities;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.tornelia.android.widget.EditTextPlus;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.enums.IceDateFormat;
import com.tornelia.icedroidplus.core.enums.ParamType;
import com.tornelia.icedroidplus.core.fragments.PrintDialogFragment;
import com.tornelia.icedroidplus.core.fragments.ShareDialogFragment;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.IceWebViewClient;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.model.ParamReservation;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.listeners.SimpleAnimatorListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Objects;

public class BrowserIceActivity extends BaseIceActivity {

    public static final String TAG = "BrowserIceActivity";

    /**
     * Suffixes that mark typed address bar text as a host name rather than a search query.
     */
    private static final String[] TOP_LEVEL_DOMAINS = {".aero", ".asia", ".biz", ".cat", ".com", ".coop", ".info", ".int", ".jobs", ".mobi", ".museum", ".name", ".net", ".org", ".post", ".pro", ".tel", ".travel", ".xxx", ".edu", ".gov", ".mil"};

    private ImageButton close;
    private Button back;
    private Button forward;
    private ImageButton refresh;
    private ImageButton share;
    private ImageButton print;
    private EditTextPlus address;
    private WebView webView;
    /**
     * True from a URL change until that page completes; progress updates are ignored while false.
     */
    private boolean pageLoading = false;
    private boolean isAddressBarVisible = false;
    private SeekBar progress;
    private ParamReservation reservation;
    /**
     * Start URL; editURL rewrites it in place as each placeholder is replaced, and the final value
     * is what gets loaded.
     */
    private String url;
    /**
     * When true, every placeholder is removed instead of being filled with guest or reservation
     * data.
     */
    private boolean replaceParamEmptyAndLoad = false;
    private boolean isInRoom = false;

    /**
     * Pauses the WebView along with the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    /**
     * Resumes the WebView along with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An intent data URI takes priority over the "url" extra.
        if (getIntent().getDataString() != null) {
            url = getIntent().getDataString();
        } else {
            url = getIntent().getStringExtra("url");
        }
        IceLogger.i("paramUrlInitial", url);
        isInRoom = getIntent().getBooleanExtra("isInRoom", false);
        if (getIntent().getStringExtra("reservation") != null) {
            String reservationString = getIntent().getStringExtra("reservation");
            // Without a reservation extra, an all-empty ParamReservation is used, so placeholder
            // filling outside the room has an object to read.
            reservation = new Gson().fromJson(reservationString, ParamReservation.class);
        } else {
            reservation = new ParamReservation("", "", "", "", "", "", "");
        }
        // Every field that getViews reads is assigned before super.onCreate receives the layout.
        isAddressBarVisible = getIntent().getBooleanExtra("showAddressBar", false);
        super.onCreate(savedInstanceState, R.layout.browser_activity_layout);
    }

    @Override
    protected void getViews() {

        // Remove focus for edit text.
        findViewById(R.id.browseractivity).requestFocus();

        // Set child view backgrounds.
        findViewById(R.id.mainlayout_nav).setBackground(mTheme.colorHeaderBgGradient(context));

        // Retrieve references to buttons and text fields.
        close = (ImageButton) findViewById(R.id.browseractivity_close);
        close.setImageDrawable(mTheme.closePressedSelector(context));
        refresh = (ImageButton) findViewById(R.id.browseractivity_refresh);
        refresh.setImageDrawable(mTheme.browserRefreshSelector(context));
        share = (ImageButton) findViewById(R.id.browseractivity_share);
        share.setImageDrawable(mTheme.browserShareSelector(context));
        print = (ImageButton) findViewById(R.id.browseractivity_print);
        print.setImageDrawable(mTheme.browserPrintSelector(context));
        back = (Button) findViewById(R.id.browseractivity_back);
        back.setBackground(mTheme.browserBackSelector(context));
        forward = (Button) findViewById(R.id.browseractivity_forward);
        forward.setBackground(mTheme.browserForwardSelector(context));
        progress = (SeekBar) findViewById(R.id.browseractivity_progress);
        progress.setProgressDrawable(mTheme.webProgressBarStyle(context));
        // The progress bar is only shown when the address bar is shown.
        progress.setVisibility(isAddressBarVisible ? View.VISIBLE : View.INVISIBLE);

        // Set the background and visibility for the address bar and edit text field.
        LinearLayout addressContainer = findViewById(R.id.browseractivity_addresscontainer);
        LinearLayout addressBg = (LinearLayout) findViewById(R.id.browseractivity_addressbg);
        addressBg.setBackground(mTheme.browserAddressBarBg(context, isAddressBarVisible));
        address = (EditTextPlus) findViewById(R.id.browseractivity_address);
        address.setHintTextColor(mTheme.textHintSelector(context));
        address.setVisibility(isAddressBarVisible ? View.VISIBLE : View.INVISIBLE);
        address.setText(url);

        // Set the visibility of the action buttons based on configuration values.
        if (GlobalSettings.getInstance().printerOnEnabled) {
            print.setVisibility(View.VISIBLE);
        }

        if (GlobalSettings.getInstance().rsShareEnabled) {
            share.setVisibility(View.VISIBLE);
        } else {
            share.setVisibility(View.GONE);
        }

        // Defaults to true when no value has been cached.
        boolean locationEnabled = IceCache.get(context, "locationEnabled", true);

        // Print is shown only on tablets with printing enabled and locationEnabled true; every
        // other combination hides it.
        if (Utility.isTabletDevice(context) && GlobalSettings.getInstance().printerOnEnabled && locationEnabled) {
            print.setVisibility(View.VISIBLE);
        } else  {
            print.setVisibility(View.GONE);
        }

        // Initialize the WebView and configure callbacks.
        webView = findViewById(R.id.browseractivity_webview);

        final IceWebViewClient client = new IceWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String cleanUrl = url.split("\\?")[0];
                cleanUrl = cleanUrl.split("#")[0];
                if (cleanUrl.endsWith(".pdf")) {
                    startActivity(new Intent(context, PdfIceActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse(url)));
                }
                // Returns false in every case, so the WebView goes on with the navigation itself,
                // even after a PDF has been handed to PdfIceActivity.
                return false;
            }
        };
        // A new URL starts a load and is mirrored into the address field.
        client.setOnUrlChangedListener(url -> {
            pageLoading = true;
            address.setText(url);
        });
        client.setOnUrlCompletedListener(new IceWebViewClient.OnUrlCompletedListener() {
            @Override
            public void urlCompleted() {
                // Fills the bar to 100, fades it out, and only after the fade hides it and resets
                // it to 0 for the next load.
                pageLoading = false;
                progress.setProgress(100);
                progress.animate().setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        progress.setVisibility(View.GONE);
                        progress.setProgress(0);
                    }
                }).alpha(0);

            }
        });

        client.setOnReceivedSslErrorListener(failingUrl -> {
            // Only show the error page when the failing URL is the one currently loaded.
            if (Objects.equals(webView.getUrl(), failingUrl)) {
                String sslErrorText = IceDescriptions.get("global", "sslErrorLabel");
                // Builds a minimal inline HTML page with the localized description, falling back
                // to the string resource when the description is null or empty.
                String sslErrorLabel = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>Error</title><style>" +
                        "body {" +
                        "color: #333;" +
                        "font-family: Arial,sans-serif;" +
                        "font-size: 14px;" +
                        "}" +
                        "</style></head><body><b>" + (Utility.isStringNullOrEmpty(sslErrorText) ? getString(R.string.ssl_error_message) : sslErrorText)  + "</b></body></html>";
                webView.loadDataWithBaseURL(null, sslErrorLabel, "text/html", "UTF-8", null);
            }
        });

        webView.setWebViewClient(client);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Updates only while a load is in progress. The bar only moves forward, so a lower
                // value reported later, such as 40 after 70, is ignored.
                if (pageLoading) {
                    if (isAddressBarVisible) {
                        progress.setVisibility(View.VISIBLE);
                        // Restores full opacity after the fade-out left at the end of the previous
                        // load.
                        progress.setAlpha(1.0f);
                    } else {
                        progress.setVisibility(View.INVISIBLE);
                    }
                    if (newProgress > progress.getProgress()) {
                        progress.setProgress(newProgress);
                    }
                }
            }
        });
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Blocks file access from pages and turns off password saving; JavaScript and DOM storage
        // stay on for web content.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36");

        // If the current user is not equal to the user that last opened an internet page, clear all cookies, web form data and cache.
        if (!Objects.equals(IceCache.get(context, "currentUser", user.guestUserId), IceCache.get(context, "currentInternetUser", null))) {
            IceLogger.d(TAG, "user changed. clearing web data.");
            CookieManager.getInstance().removeAllCookie();
            WebViewDatabase.getInstance(this).clearFormData();
            webView.clearCache(true);
            webView.clearHistory();
            IceCache.put(context, "currentInternetUser", user.guestUserId);
        }

        IceLogger.d(TAG, "loading url: " + url);

        // A PDF start URL never loads here: the address bar is hidden, the PDF viewer is opened
        // and this activity finishes.
        if (url.endsWith(".pdf")) {
            addressContainer.setVisibility(View.GONE);
            startActivity(new Intent(this, PdfIceActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse(url)));
            finish();
        } else {
            // Placeholder choice: outside the room, values are filled only when the cached
            // mobileParam flag is true. In the room, they are filled only when the reservation
            // status is exactly "INHOUSE". In every other case they are stripped. Both paths start
            // scanning at index 0.
            if(checkForParam(url)){
                if (!isInRoom) {
                    if (IceCache.get(context, "mobileParam", false)) {
                        getNewURL(0);
                    } else {
                        replaceParamEmptyAndLoad = true;
                        getNewURL(0);
                    }
                }else {
                    if (user.reservationStatus != null && !user.reservationStatus.equals("")) {
                        if (user.reservationStatus.equals("INHOUSE")) {
                            getNewURL(0);
                        } else {
                            replaceParamEmptyAndLoad = true;
                            getNewURL(0);
                        }
                    } else {
                        replaceParamEmptyAndLoad = true;
                        getNewURL(0);
                    }
                }
            } else {
                IceLogger.i("paramUrlFinal", url);
                webView.loadUrl(url);
            }
        }
    }

    /**
     * True when both bracket characters appear anywhere in the URL, in any order.
     */
    private boolean checkForParam(String url) {
        return (url.contains("[") && url.contains("]"));
    }

    /**
     * Scans url from index for the first '[' and the following ']'. For "a[X]b" the '[' at 2 gives
     * start 3 and the ']' at 4 gives the name "X", which editURL replaces. When the text between
     * them holds another '[', as in "a[b[X]", scanning restarts just after the outer '[' so the
     * innermost pair is found. When the scan reaches the last character without finding a '[', the
     * URL is loaded as it stands.
     */
    private void getNewURL(int index){
        int start = -1, end = -1;

        for (int i = index; i < url.length(); i++) {
            if(start == -1){
                if(url.charAt(i) == '['){
                    start = i + 1;
                }else{
                    if (i == url.length() - 1) {
                        IceLogger.i("paramUrlFinal", url);
                        webView.loadUrl(url);
                    }

                }
            }else if(end == -1) {
                if (url.charAt(i) == ']') {
                    String paramName = url.substring(start, i);
                    if (!paramName.contains("[") && !paramName.contains("]")) {
                        editURL(start, i);
                    } else {
                        getNewURL(start);
                    }
                    // Once both ends are set, the rest of the loop does nothing.
                    end = i;
                }
            }
        }
    }

    /**
     * Replaces the placeholder between start and end with a value from the in-room user or the
     * passed reservation, matched case-insensitively against the ParamType names. String.replace
     * swaps every copy of the same placeholder at once. Unknown names are replaced with an empty
     * string.
     */
    private void editURL(int start, int end){
        String substring = url.substring(start, end);
        String paramName = "[" + substring + "]";
        if (replaceParamEmptyAndLoad) {
            url = url.replace(paramName, "");
        } else {
            if (substring.equalsIgnoreCase(ParamType.FIRST_NAME.getParamType())) {
                if (isInRoom) {
                    // The first word of the guest name is the first name, so "Ana Maria Lopez"
                    // gives "Ana".
                    String[] names = user.guestName.split(" ");
                    url = url.replace(paramName, names[0]);
                } else {
                    url = url.replace(paramName, reservation.getFirstName());
                }
            } else if (substring.equalsIgnoreCase(ParamType.LAST_NAME.getParamType())) {
                if (isInRoom) {
                    String[] names = user.guestName.split(" ");
                    // The second word is taken as the last name, so "Ana Maria Lopez" gives
                    // "Maria", and a one-word name gives an empty string.
                    url = url.replace(paramName, names.length > 1 ? names[1] : "");
                } else {
                    url = url.replace(paramName, reservation.getLastName());
                }
            } else if (substring.equalsIgnoreCase(ParamType.ROOM.getParamType())) {
                if (isInRoom) {
                    url = url.replace(paramName, user.roomNo);
                } else {
                    url = url.replace(paramName, reservation.getRoomNumber());
                }
            } else if (substring.equalsIgnoreCase(ParamType.RESERVATION_ID.getParamType())) {
                if (isInRoom) {
                    url = url.replace(paramName, user.reservationId);
                } else {
                    url = url.replace(paramName, reservation.getReservationId());
                }
            } else if (substring.equalsIgnoreCase(ParamType.ARRIVAL_DATE.getParamType())) {
                String replaceARR = "";
                if (isInRoom) {
                    // In-room dates come from the guest's check-in date in the reservation display
                    // format; outside the room the reservation's string is used as given.
                    replaceARR = IceCalendarManager.printHotelDateTimeForDisplay(
                            user.checkInDate.toDate(),
                            IceDateFormat.RESERVATION_SELECT_DISPLAY.getIceDateFormat());
                } else {
                    replaceARR = reservation.getArrivalDate();
                }
                url = url.replace(paramName, replaceARR);

            } else if (substring.equalsIgnoreCase(ParamType.DEPARTURE_DATE.getParamType())) {
                String replaceDEP = "";
                if (isInRoom) {
                    replaceDEP = IceCalendarManager.printHotelDateTimeForDisplay(
                            user.checkOutDate.toDate(),
                            IceDateFormat.RESERVATION_SELECT_DISPLAY.getIceDateFormat());
                } else {
                    replaceDEP = reservation.getDepartureDate();
                }
                url = url.replace(paramName, replaceDEP);
            } else if (substring.equalsIgnoreCase(ParamType.CONFIRMATION_NUMBER.getParamType())) {
                if (isInRoom) {
                    url = url.replace(paramName, user.confirmationNumber);
                } else {
                    url = url.replace(paramName, reservation.getConfirmationNumber());
                }
            } else {
                url = url.replace(paramName, "");
            }
        }

        // Rescans from the replaced '[' position, since text before it has no placeholders left.
        // The page loads only once no brackets remain.
        if (checkForParam(url)) {
            getNewURL(start - 1);
        } else {
            IceLogger.i("paramUrlFinal", url);
            webView.loadUrl(url);
        }

    }

    @Override
    protected void setListeners() {
        // Handles only the keyboard Go action; any other action returns false so the system
        // handles it.
        address.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_GO) {
                String url = address.getText().toString();

                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    boolean isQueryText = true;
                    for (String candidate : TOP_LEVEL_DOMAINS) {
                        if (url.endsWith(candidate)) {
                            isQueryText = false;
                            url = "http://" + url;
                            break;
                        }
                    }
                    if (isQueryText) {
                        try {
                            url = "http://www.google.com/search?q=" + URLEncoder.encode(url, "UTF-8") + "&safe=active";
                        } catch (UnsupportedEncodingException e) {
                            IceLogger.e(TAG, "Failure", e);
                        }
                    }
                }
                // Shows the final URL, loads it, and hides the keyboard.
                address.setText(url);
                webView.loadUrl(url);
                address.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(address.getWindowToken(), 0);
                handled = true;
            }
            return handled;
        });
        close.setOnClickListener(v-> finish());
        back.setOnClickListener(v-> webView.goBack());
        forward.setOnClickListener(v-> webView.goForward());
        refresh.setOnClickListener(v-> webView.reload());

        share.setOnClickListener(v -> {
            Bundle args = new Bundle();
            // Shares the address field's text, which follows the current page through the
            // URL-changed listener.
            args.putString("content", address.getText().toString());
            ShareDialogFragment shareDf = new ShareDialogFragment();
            shareDf.setArguments(args);
            shareDf.show(getSupportFragmentManager(), "ShareDialogFragment");
        });

        print.setOnClickListener(v -> {
            // Hands a snapshot of the WebView's current content to the print dialog.
            PrintDialogFragment printDf = new PrintDialogFragment(webView.capturePicture());
            printDf.show(getSupportFragmentManager(), "PrintDialogFragment");
        });
    }

    @Override
    public void onBackPressed(){
        // Walks back through the page history first and leaves the activity only when no history
        // is left.
        if(webView.canGoBack()){
            webView.goBack();
        } else{
            super.onBackPressed();
        }
    }

    @Override
    protected void setIceDescriptions() {

    }

}
