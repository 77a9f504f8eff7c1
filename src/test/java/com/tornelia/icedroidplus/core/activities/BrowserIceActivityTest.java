/*
 * Exercises BrowserIceActivity under Robolectric by building it from different intents and
 * checking the URL its WebView last loaded, the activities it starts and the dialogs it shows. The
 * placeholder tests feed a URL with bracketed tokens and check what replaces them. With the cached
 * mobileParam flag true, values come from a JSON ParamReservation in the intent. With isInRoom set
 * and an in-house guest, they come from the GuestUserInfo singleton. Otherwise every token is
 * emptied. Other tests cover PDF hand-off, the address bar, clearing data for a new guest, the
 * share and print buttons, and the IceWebViewClient callbacks. IceCache and the singletons carry
 * state between activities built in one test.
 */
package com.tornelia.icedroidplus.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.fragments.PrintDialogFragment;
import com.tornelia.icedroidplus.core.fragments.ShareDialogFragment;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceWebViewClient;
import com.tornelia.icedroidplus.core.model.ParamReservation;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserIceActivityTest {

    /**
     * Token case is mixed, and [OTHER] is unknown; the expected URLs show it replaced with nothing
     * rather than left as is, while the literal + between the name tokens stays.
     */
    private static final String URL = "https://ics.test/page?n=[first_name]+[LAST_NAME]&r=[ROOM]&a=[ARRIVAL_DATE]&x=[OTHER]";
    private final Application app = RuntimeEnvironment.getApplication();

    private BrowserIceActivity start(Intent intent) {
        // setClass overwrites any component on the given intent, so callers pass extras-only
        // intents. setup runs the activity through resume, so the WebView has had its URL loaded
        // before get returns.
        return Robolectric.buildActivity(BrowserIceActivity.class, intent.setClass(app, BrowserIceActivity.class)).setup().get();
    }

    private static String loaded(BrowserIceActivity activity) {
        // Reads the WebView shadow, so this is the argument of the last loadUrl call rather than a
        // page that actually loaded.
        return shadowOf((WebView) activity.findViewById(R.id.browseractivity_webview)).getLastLoadedUrl();
    }

    private Intent mobile(String url) {
        // The arguments are positional. The expected URLs show that 204 fills [ROOM], Ann and Lee
        // fill the name tokens, and 03/01/2027 fills [ARRIVAL_DATE].
        return new Intent().putExtra("url", url).putExtra("reservation",
                new Gson().toJson(new ParamReservation("R1", "204", "Ann", "Lee", "03/01/2027", "03/04/2027", "C9")));
    }

    @Test
    public void fillsPlaceholdersFromTheReservationOnlyWhenAllowed() {
        // With mobileParam true the reservation's values are substituted. With it false the same
        // intent blanks every token instead of leaving the raw tokens in the URL.
        IceCache.put(app, "mobileParam", true);
        assertEquals("https://ics.test/page?n=Ann+Lee&r=204&a=03/01/2027&x=", loaded(start(mobile(URL))));
        IceCache.put(app, "mobileParam", false);
        assertEquals("https://ics.test/page?n=+&r=&a=&x=", loaded(start(mobile(URL))));
    }

    @Test
    public void fillsPlaceholdersFromTheInHouseGuest() {
        GlobalSettings.getInstance().setContext(app);
        GuestUserInfo user = GuestUserInfo.getInstance();
        // The full name is split on the space: "Ann Lee" gives first Ann and last Lee, and later
        // "Cher" gives first Cher and an empty last name, hence n=Cher+.
        user.guestName = "Ann Lee";
        user.roomNo = "204";
        // A check-in of 1 March 2027 at 15:00 appears as 03/01/2027, month first with the time
        // dropped.
        user.checkInDate = new DateTime(2027, 3, 1, 15, 0);
        user.reservationStatus = "INHOUSE";
        // Here the URL arrives as the intent's data, not as the url extra.
        Intent intent = new Intent().setData(android.net.Uri.parse(URL)).putExtra("isInRoom", true);
        assertEquals("https://ics.test/page?n=Ann+Lee&r=204&a=03/01/2027&x=", loaded(start(intent)));
        user.guestName = "Cher";
        assertEquals("https://ics.test/page?n=Cher+&r=204&a=03/01/2027&x=", loaded(start(intent)));
        // Any status other than INHOUSE blanks all tokens, even though the guest fields still hold
        // values.
        user.reservationStatus = "RESERVED";
        assertEquals("https://ics.test/page?n=+&r=&a=&x=", loaded(start(intent)));
    }

    @Test
    public void handsPdfLinksToThePdfViewer() {
        // A URL ending in .pdf never reaches the WebView. The activity starts PdfIceActivity with
        // the URL as data and finishes itself.
        BrowserIceActivity activity = start(new Intent().putExtra("url", "https://ics.test/menu.pdf"));
        Intent pdf = shadowOf(app).getNextStartedActivity();
        assertEquals(PdfIceActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("https://ics.test/menu.pdf", pdf.getDataString());
        assertTrue(activity.isFinishing());

        activity = start(new Intent().putExtra("url", "https://ics.test/"));
        WebView webView = activity.findViewById(R.id.browseractivity_webview);
        // Links followed inside the page go through the same check, and a query string after .pdf
        // still counts as a PDF.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://ics.test/spa.pdf?v=2");
        assertEquals("https://ics.test/spa.pdf?v=2", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void addressBarOpensDomainsAndSearchesText() {
        BrowserIceActivity activity = start(new Intent().putExtra("url", "https://ics.test/").putExtra("showAddressBar", true));
        EditText address = activity.findViewById(R.id.browseractivity_address);
        address.setText("hotel.com");
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://hotel.com", loaded(activity));
        // Text with a space becomes a web search instead: spaces are encoded as + and safe search
        // is turned on.
        address.setText("pool hours");
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://www.google.com/search?q=pool+hours&safe=active", loaded(activity));
    }

    @Test
    @Config(qualifiers = "sw800dp")
    public void clearsWebDataForANewGuestAndOffersNavigationShareAndPrint() {
        // The cached last user G0 differs from the current guest G1, so the activity treats this
        // as a new guest and stores G1 in the cache.
        IceCache.put(app, "currentInternetUser", "G0");
        GuestUserInfo.getInstance().guestUserId = "G1";
        GlobalSettings.getInstance().rsShareEnabled = true;
        GlobalSettings.getInstance().printerOnEnabled = true;
        BrowserIceActivity activity = start(new Intent().putExtra("url", "https://ics.test/"));
        assertEquals("G1", IceCache.get(app, "currentInternetUser", null));
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.browseractivity_webview));
        // Two history entries give back and forward somewhere to go; the shadow only counts the
        // calls and does not move through the history.
        webView.pushEntryToHistory("https://ics.test/");
        webView.pushEntryToHistory("https://ics.test/next");
        activity.findViewById(R.id.browseractivity_back).performClick();
        activity.findViewById(R.id.browseractivity_forward).performClick();
        assertEquals(1, webView.getGoBackInvocations());
        assertEquals(1, webView.getGoForwardInvocations());
        activity.findViewById(R.id.browseractivity_share).performClick();
        activity.findViewById(R.id.browseractivity_print).performClick();
        // The dialogs are added by fragment transactions that are still pending, and idling the
        // looper commits them before they are looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ShareDialogFragment") instanceof ShareDialogFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("PrintDialogFragment") instanceof PrintDialogFragment);
        // The flags are read when the activity is built, so only the newly started activity below
        // hides both buttons.
        GlobalSettings.getInstance().rsShareEnabled = false;
        GlobalSettings.getInstance().printerOnEnabled = false;
        activity = start(new Intent().putExtra("url", "https://ics.test/"));
        assertEquals(View.GONE, activity.findViewById(R.id.browseractivity_share).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.browseractivity_print).getVisibility());
    }

    @Test
    public void webClientDrivesProgressAddressAndSslPage() {
        BrowserIceActivity activity = start(new Intent().putExtra("url", "https://ics.test/").putExtra("showAddressBar", true));
        WebView webView = activity.findViewById(R.id.browseractivity_webview);
        SeekBar progress = activity.findViewById(R.id.browseractivity_progress);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client instanceof IceWebViewClient);

        // onPageStarted writes the new URL into the address bar, while the progress bar follows
        // the chrome client's progress callback.
        client.onPageStarted(webView, "https://ics.test/next", null);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals("https://ics.test/next", ((EditText) activity.findViewById(R.id.browseractivity_address)).getText().toString());
        assertEquals(40, progress.getProgress());
        // onPageFinished sets the bar to 100 whatever progress was last reported.
        client.onPageFinished(webView, "https://ics.test/next");
        assertEquals(100, progress.getProgress());

        // An empty handler and a null certificate are enough to trigger the client's error page.
        // It loads HTML through loadDataWithBaseURL, with the global sslErrorLabel description in
        // bold.
        client.onReceivedSslError(webView, new SslErrorHandler() {}, new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://ics.test/"));
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<b>" + IceDescriptions.get("global", "sslErrorLabel") + "</b>"));
    }
}
