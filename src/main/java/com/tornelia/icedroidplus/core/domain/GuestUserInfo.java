/*
 * Posts the SID, device id, optional reservation id and language to the guest service. It copies
 * the reply's "guest" object into the shared instance and the "sid" object's room into
 * GuestSidInfo. The raw reply text is kept after a full parse, so an identical later reply returns
 * true without touching either singleton. clearCachedData drops that text to force the next load
 * to parse again. Fields are public and are rewritten in place on the one instance that
 * getInstance returns.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.domain.GuestReservation;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in guest (ICS "WSGuestService.asmx/GetGuestUser", found by the property's SID or by
 * a reservation); every field is null while no guest is known. An unchanged reply is not parsed
 * again.
 */
public class GuestUserInfo {
    private static final GuestUserInfo INSTANCE = new GuestUserInfo();

    public String guestUserId;
    public String guestName;
    public String displayName;
    public String roomNo;
    public String reservationId;
    public String reservationStatus;
    public String confirmationNumber;
    public DateTime checkInDate;
    public DateTime checkOutDate;
    public String homeVideo;
    public String homeVideoId;
    public int unreadMessages;
    /**
     * Raw text of the last reply that parsed without error; load compares each new reply against
     * it to skip parsing.
     */
    private String mCachedResponse;

    public static GuestUserInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Looks the guest up; false when the call fails. A lookup that finds nobody clears the guest.
     */
    public static boolean load(String icsUrl, GuestReservation reservation, String languageId) {
        GlobalSettings settings = GlobalSettings.getInstance();
        JSONBuilder body = new JSONBuilder()
                .addField("sid", settings.guestSID)
                .addField("device", settings.deviceId)
                .addField("reservationId", reservation != null ? reservation.reservationId : null)
                .addField("languageId", languageId);
        ServiceResponse response = Utility.post(icsUrl + "WSGuestService.asmx/GetGuestUser", body.toString());
        // A failed call leaves both singletons and the cached text as they were.
        if (!response.success()) {
            return false;
        }
        // The reply has the same text as the last parsed one, so both singletons already hold its
        // values. mCachedResponse starts as null, and equals(null) is false, so the first
        // successful reply is always parsed.
        if (response.mResponse.equals(INSTANCE.mCachedResponse)) {
            return true;
        }
        try {
            JSONObject json = new JSONObject(response.mResponse);
            JSONObject sid = json.optJSONObject("sid");
            // The SID room is written before the guest is cleared and refilled, so it is updated
            // even when the guest part later fails to parse.
            GuestSidInfo.getInstance().roomNo = sid != null ? sid.optString("roomNo", null) : null;
            JSONObject guest = json.optJSONObject("guest");
            // Cleared first so fields missing from this reply don't keep the previous guest's
            // values; with no "guest" object the instance ends up all null and 0. If "guestUserId"
            // is missing, getString throws after this clear: the guest stays empty, false is
            // returned and the cache is not updated.
            INSTANCE.clear();
            if (guest != null) {
                INSTANCE.guestUserId = guest.getString("guestUserId");
                // The null fallback keeps an absent key as null rather than an empty string,
                // matching the cleared state.
                INSTANCE.guestName = guest.optString("guestName", null);
                INSTANCE.displayName = guest.optString("displayName", null);
                INSTANCE.roomNo = guest.optString("roomNo", null);
                INSTANCE.reservationId = guest.optString("reservationId", null);
                INSTANCE.reservationStatus = guest.optString("reservationStatus", null);
                INSTANCE.confirmationNumber = guest.optString("confirmationNumber", null);
                INSTANCE.checkInDate = date(guest, "checkInDate");
                INSTANCE.checkOutDate = date(guest, "checkOutDate");
                INSTANCE.homeVideo = guest.optString("homeVideo", null);
                INSTANCE.homeVideoId = guest.optString("homeVideoId", null);
                // optInt gives 0 when the key is absent or not a number.
                INSTANCE.unreadMessages = guest.optInt("unreadMessages");
            }
            // Stored only after a full parse, so a reply that failed to parse is parsed again if
            // it comes back unchanged.
            INSTANCE.mCachedResponse = response.mResponse;
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * optString returns "" for an absent key, which maps to null; any other text goes to Joda's
     * ISO parser.
     */
    private static DateTime date(JSONObject json, String key) {
        String value = json.optString(key);
        return value.isEmpty() ? null : DateTime.parse(value);
    }

    /**
     * Forgets the last reply, so that the next load parses the guest again.
     */
    public void clearCachedData() {
        mCachedResponse = null;
    }

    /**
     * Resets every public field to its initial value: null, or 0 for the unread count.
     */
    private void clear() {
        guestUserId = guestName = displayName = roomNo = reservationId = null;
        reservationStatus = confirmationNumber = homeVideo = homeVideoId = null;
        checkInDate = checkOutDate = null;
        unreadMessages = 0;
    }
}
