/*
 * Intercepts taps on URLSpans in a TextView and routes each URL by its kind. Network URLs open in
 * a PDF activity or in-app browser on in-room devices. Otherwise they open in a Custom Tab, or,
 * when they contain square brackets, in the in-app browser with a chosen reservation passed as
 * JSON. tel: and mailto: links go to dial or send intents, with a view intent as fallback, and
 * anything else is tried as a package name before a generic view intent. Bracketed URLs load the
 * stored reservations asynchronously into reservationList; handleReservationdata then picks one.
 * Intents carry FLAG_ACTIVITY_NEW_TASK, so movementContext need not be an Activity.
 */
package com.tornelia.icedroidplus.core.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;

import com.google.gson.Gson;
import com.tornelia.icedroidplus.core.activities.BrowserIceActivity;
import com.tornelia.icedroidplus.core.activities.PdfIceActivity;
import com.tornelia.icedroidplus.core.application.IceApp;
import com.tornelia.icedroidplus.core.enums.IceDateFormat;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.IceCalendarManager;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.mobilekey.persistence.Reservation;
import com.tornelia.icedroidplus.core.model.ParamReservation;
import com.keypr.mobilesdk.digitalkey.api.KeyprReservationState;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class CustomLinkMovementMethod extends LinkMovementMethod {

    public static final String TAG = "CustomLinkMovementMethod";

    /** URL context used for opening/displaying content */
    private final Context movementContext;
    private final IceThemeUtils iceThemeUtils;

    /**
     * Replaced wholesale on the main thread by each reservation fetch and read by
     * handleReservationdata right after; it is not a persistent cache.
     */
    private final List<Reservation> reservationList = new ArrayList<>();

    public CustomLinkMovementMethod(Context context){
        this.movementContext = context;
        this.iceThemeUtils = new IceThemeUtils(context);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Only the finger-up event is handled here; down and move events go to LinkMovementMethod,
        // so a link opens on release.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates: subtract padding, then add scroll.
            // For example, a tap at x=120 with 16px left padding and scrollX 0 maps to layout
            // x=104.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-width range returns the spans covering the tapped character; if several
            // overlap, the first one is used.
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
            if (link.length != 0) {
                String url = link[0].getURL();
                handleUrl(url);
                // Consuming the event stops LinkMovementMethod from also acting on the same link.
                return true;
            }
        }
        //pass to LinkMovementMethod
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Returns true once an intent is started or a reservation fetch is begun. It returns false
     * when a RuntimeException, including ActivityNotFoundException from a fallback intent, is
     * caught and logged. A null or empty URL becomes the empty string.
     */
    public boolean handleUrl(String url){
            // Clean up URL
        if (TextUtils.isEmpty(url)){
            url = "";
        } else {
            //remove whitespace
            url = url.trim();
        }
        // Lowercasing with Locale.US keeps scheme and extension checks independent of the device
        // locale.
        String lowercaseUrl = url.toLowerCase(Locale.US);
        IceLogger.d(TAG, "handleUrl(" + url + ")");

        // Perform JUST the initial preparse to aid in in triage
        String[] preparseUrl = lowercaseUrl.split("\\?");
        preparseUrl = preparseUrl[0].split("#");
        final String testUrl = preparseUrl[0];

        // This class's isInRoomDevice returns false, so the in-room branch runs only when a
        // subclass overrides it.
        final boolean isInRoomDevice = isInRoomDevice();

        try {
            if (URLUtil.isNetworkUrl(url)) {
                // Web URL

                // Guaranteed absolute URL path (absolute URI won't even pass
                // URLUtil.isNetworkUrl anyway)
                IceLogger.d(TAG, "after URL cleanup: " + url);
                if (isInRoomDevice) {
                    if (testUrl.endsWith(".pdf")) {
                        // Try using PdfIceActivity to open the link
                        Intent pdfIntent = new Intent(movementContext, PdfIceActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .setData(Uri.parse(url));
                        movementContext.startActivity(pdfIntent);
                    } else {
                        launchInAppBrowser(movementContext,url);
                    }
                } else {
                    boolean isParamUrl = false;
                    if(url.contains("[") && url.contains("]")){
                        isParamUrl = true;
                    }
                    if(isParamUrl){
                        // The fetch is asynchronous, so true is returned before the browser
                        // actually opens.
                        fetchReservationData(url);
                    }else {
                        customTabIntentCall(url);
                    }
                }
                return true;
            } else if (lowercaseUrl.startsWith("tel:")) {
                // Tel URL
                Uri phoneNumberUri = Uri.parse(url);
                try {
                    // ACTION_DIAL only pre-fills the number in the dialer; if the VIEW fallback
                    // also fails, its exception reaches the outer catch and false is returned.
                    Intent telIntent = new Intent(Intent.ACTION_DIAL, phoneNumberUri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    movementContext.startActivity(telIntent);
                } catch (ActivityNotFoundException exception) {
                    // Unknown activity to respond to tel URIs
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, phoneNumberUri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    movementContext.startActivity(viewIntent);
                }
                return true;
            } else if (lowercaseUrl.startsWith("mailto:")) {
                // Mailto URL
                Uri mailToUri = Uri.parse(url);
                try {
                    Intent mailIntent = new Intent(Intent.ACTION_SENDTO, mailToUri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    movementContext.startActivity(mailIntent);
                } catch (ActivityNotFoundException exception) {
                    // Unknown activity to respond to mailto URIs
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, mailToUri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    movementContext.startActivity(viewIntent);
                }
                return true;
            } else {
                // Package, etc. URL
                String packageName;
                Uri data = Uri.parse(url);
                // For "package:com.example.app" the host "com.example.app" is the package. Any
                // other URL is tried whole as a package name.
                if (lowercaseUrl.startsWith("package:")) {
                    packageName = data.getHost();
                } else {
                    packageName = url;
                }
                // Try using PackageManager to locate an application capable of opening the link
                PackageManager packageManager = movementContext.getPackageManager();
                Intent packageIntent = packageManager.getLaunchIntentForPackage(packageName);

                // If no launch intent exists for that name, the URL is offered to any app that can
                // view it; a missing handler throws and is caught below.
                if (packageIntent == null) {
                    packageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    // CLEAR_TOP with SINGLE_TOP brings an existing instance of the app's launch
                    // activity forward instead of stacking a new one.
                    packageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                movementContext.startActivity(packageIntent);
                return true;
            }
        } catch (RuntimeException runtimeException) {
            IceLogger.e(TAG, "Unable to open " + url, runtimeException);
        }
        return false;
    }

    /**
     * Throws NullPointerException when no GlobalSettings instance exists. handleUrl calls this
     * before its try block, so that exception reaches the caller.
     */
    protected boolean isInRoomDevice() {
        Objects.requireNonNull(GlobalSettings.getInstance());
        return false;
    }

    /**
     * Marks the browser session as in-room, with no reservation extra.
     */
    protected void launchInAppBrowser(Context context, String url) {
        context.startActivity(
                new Intent(context, BrowserIceActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("url", url)
                        .putExtra("isInRoom", true));
    }

    /**
     * Formats the check-in and check-out Instants for display. On ParseException both dates stay
     * empty and the launch still goes ahead. The reservation is passed to the browser as Gson JSON
     * in the "reservation" extra; roomNo is empty when the guest is not checked in.
     */
    protected void launchInAppBrowserMobile(Context context, String url, Reservation reservation, String roomNo){
        String arrivalDate = "";
        String departureDate = "";
        Gson gson = new Gson();
        try {
            arrivalDate = IceCalendarManager.printHotelDateTimeForDisplay(IceCalendarManager.getDate(reservation.getCheckInTime().toEpochMilli(), null), IceDateFormat.RESERVATION_SELECT_DISPLAY.getIceDateFormat());
            departureDate = IceCalendarManager.departureDateDisplay(IceCalendarManager.getDate(reservation.getCheckOutTime().toEpochMilli(), null),IceDateFormat.RESERVATION_SELECT_DISPLAY.getIceDateFormat());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ParamReservation paramReservation = new ParamReservation(reservation.getId(), roomNo, reservation.getGuest().getFirstName(), reservation.getGuest().getLastName(), arrivalDate, departureDate, reservation.getConfirmationNumber());
        String params = gson.toJson(paramReservation);
        context.startActivity(
                new Intent(context, BrowserIceActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("url", url)
                        .putExtra("reservation", params)
                        .putExtra("isInRoom", false));
    }

    protected void launchInAppBrowserMobileEmptyParam(Context context, String url){
        context.startActivity(
                new Intent(context, BrowserIceActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("url", url)
                        .putExtra("isInRoom", false));
    }

    private void customTabIntentCall(String url) {
        // The toolbar takes the mobile-key theme colour, and the URL bar hides on scroll;
        // REORDER_TO_FRONT brings an already running instance forward.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .setUrlBarHidingEnabled(true)
                .setDefaultColorSchemeParams(new CustomTabColorSchemeParams.Builder()
                        .setToolbarColor(iceThemeUtils.mobileKeyToolBarColor(movementContext)).build())
                .build();
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        customTabsIntent.launchUrl(movementContext, Uri.parse(url));
    }

    /**
     * The store read runs on the io scheduler, and results return on the main thread, where
     * the store's reservations replace the list and the browser is launched. A failed read falls
     * back to a Custom Tab without parameters.
     */
    private void fetchReservationData(final String url){
        // The map step fills reservationList before doOnSuccess runs, so handleReservationdata
        // always sees the fresh result. On failure doOnError opens the Custom Tab first, then the
        // subscribe error consumer logs. The returned Disposable is not kept.
        IceApp.get(movementContext).getIceKeyprGlue().getMobileKeyStatePersister().getAllReservations()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(reservations -> {
                    reservationList.clear();
                    reservationList.addAll(reservations);
                    return reservations;
                })
                .doOnSuccess(
                        reservations -> {handleReservationdata(url);}
                )
                .doOnError(
                        error -> customTabIntentCall(url)
                )
                .subscribe(reservations -> {}, e -> IceLogger.e(TAG, "Unable to open " + url, e));
    }

    private void handleReservationdata(String url){
        // The cached id is preferred only when it is non-empty and the list has reservations;
        // otherwise the selection falls back to the reservation states.
        if(!IceCache.get(movementContext, "paramReservationId", "").isEmpty() && !reservationList.isEmpty()) {
            //already have saved reservation from cache
            boolean isReservationFound = false;
            int index = 0;
            // The loop does not break, so if several reservations share the cached id, the last
            // match is used.
            for(int i=0; i<reservationList.size();i++){
                if(reservationList.get(i).getId().equals(IceCache.get(movementContext, "paramReservationId", ""))){
                    isReservationFound = true;
                    index = i;
                }
            }
            if(isReservationFound){
                // The room number is passed only for a checked-in reservation; any other state
                // gets an empty room.
                if(reservationList.get(index).getState() == KeyprReservationState.CHECKED_IN) {
                    launchInAppBrowserMobile(movementContext, url, reservationList.get(index), reservationList.get(index).getRoomNumber());
                    return;
                }else {
                    launchInAppBrowserMobile(movementContext, url, reservationList.get(index), "");
                    return;
                }
            }else{
                //selected reservation not found in database, allow url launch with empty data
                launchInAppBrowserMobileEmptyParam(movementContext, url);
            }
        } else{
            //we do not have reservation data from cache, sorting db result
            if(reservationList.isEmpty()){
                // no reservation in database, allow url launch with empty data
                launchInAppBrowserMobileEmptyParam(movementContext, url);
            }else{
                // With one reservation, only CHECKED_IN or RESERVED states pass its data; any
                // other state opens the browser without parameters.
                if(reservationList.size() == 1){
                    if(reservationList.get(0).getState() == KeyprReservationState.CHECKED_IN) {
                        launchInAppBrowserMobile(movementContext, url, reservationList.get(0), reservationList.get(0).getRoomNumber());
                    }else if(reservationList.get(0).getState() == KeyprReservationState.RESERVED){
                        launchInAppBrowserMobile(movementContext, url, reservationList.get(0), "");
                    }else{
                        //user is not checked in nor reserved
                        launchInAppBrowserMobileEmptyParam(movementContext, url);
                    }
                } else {
                    // Splits reservations by state; those neither checked in nor reserved are
                    // ignored.
                    List<Reservation> listCheckedIn = new ArrayList<>();
                    List<Reservation> listReserved = new ArrayList<>();
                    for(int i=0; i<reservationList.size(); i++){
                        if(reservationList.get(i).getState() == KeyprReservationState.CHECKED_IN){
                            listCheckedIn.add(reservationList.get(i));
                        }else if(reservationList.get(i).getState() == KeyprReservationState.RESERVED){
                            listReserved.add(reservationList.get(i));
                        }
                    }

                    // Checked-in reservations take precedence; reserved ones are used only when
                    // none are checked in.
                    if(listCheckedIn.isEmpty()){
                        if(listReserved.isEmpty()){
                            launchInAppBrowserMobileEmptyParam(movementContext, url);
                        } else {
                            // Several reserved entries are sorted by check-in Instant ascending,
                            // so the earliest is chosen. For example, check-ins at epoch 1000 ms
                            // and 500 ms select the 500 ms one.
                            if(listReserved.size()==1) {
                                launchInAppBrowserMobile(movementContext, url, listReserved.get(0), "");
                            }else{
                                //NOTE: getCheckinTime is not a LocalDate, it is an Instant.
                                Collections.sort(listReserved, new Comparator<Reservation>() {
                                    @Override
                                    public int compare(Reservation first, Reservation second) {
                                        return first.getCheckInTime().compareTo(second.getCheckInTime());
                                    }
                                });
                                launchInAppBrowserMobile(movementContext, url, listReserved.get(0), "");
                            }
                        }
                    }else{
                        // Several checked-in entries are likewise sorted ascending by check-in
                        // Instant, and the earliest one supplies both the data and its room
                        // number.
                        if (listCheckedIn.size() == 1) {
                            launchInAppBrowserMobile(movementContext, url, listCheckedIn.get(0), listCheckedIn.get(0).getRoomNumber());
                        }else{
                            //NOTE: getCheckinTime is not a LocalDate, it is an Instant.
                            Collections.sort(listCheckedIn, new Comparator<Reservation>() {
                                @Override
                                public int compare(Reservation first, Reservation second) {
                                    return first.getCheckInTime().compareTo(second.getCheckInTime());
                                }
                            });
                            launchInAppBrowserMobile(movementContext, url, listCheckedIn.get(0), listCheckedIn.get(0).getRoomNumber());
                        }
                    }
                }
            }
        }
    }

}
