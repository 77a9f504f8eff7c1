// Stand-in for the Keypr mobile key SDK's sign-in service (a sign-in service: not rebuilt). It
// accepts a deep link's token and invite code when the invite file names them, and hands back
// that invite's reservations. The invite file is the JSON file named by the system property
// "keypr.invites", by default stubs/servers/keypr-invites.json; check-in and check-out are given in hours
// from now.
package com.keypr.mobilesdk;

import com.keypr.mobilesdk.digitalkey.api.KeyprReservationKeyType;
import com.keypr.mobilesdk.digitalkey.api.KeyprReservationState;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

import org.json.JSONArray;
import org.json.JSONObject;

public final class KeyprSignInService {
    private static String sClientId;

    private KeyprSignInService() {
    }

    public static Completable configure(String clientId) {
        return Completable.fromAction(() -> sClientId = clientId);
    }

    public static Single<List<KeyprInvitedReservation>> signIn(String token, String inviteCode) {
        return Single.fromCallable(() -> {
            String path = System.getProperty("keypr.invites", "stubs/servers/keypr-invites.json");
            JSONArray invites = new JSONObject(new String(Files.readAllBytes(Paths.get(path)),
                    StandardCharsets.UTF_8)).getJSONArray("invites");
            for (int i = 0; i < invites.length(); i++) {
                JSONObject invite = invites.getJSONObject(i);
                if (invite.getString("inviteCode").equals(inviteCode) && invite.getString("token").equals(token)) {
                    return reservations(invite.getJSONArray("reservations"));
                }
            }
            throw new IllegalArgumentException("Unknown invite " + inviteCode);
        });
    }

    public static Completable signOut() {
        return Completable.fromAction(() -> sClientId = null);
    }

    private static List<KeyprInvitedReservation> reservations(JSONArray array) throws Exception {
        long hour = 3600_000L;
        long now = System.currentTimeMillis() / hour * hour;
        List<KeyprInvitedReservation> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            KeyprInvitedReservation reservation = new KeyprInvitedReservation();
            reservation.id = json.getString("id");
            reservation.confirmationNumber = json.optString("confirmationNumber");
            reservation.keyType = KeyprReservationKeyType.valueOf(json.getString("keyType"));
            reservation.state = KeyprReservationState.valueOf(json.getString("state"));
            reservation.checkInMillis = now + json.getLong("checkInHoursFromNow") * hour;
            reservation.checkOutMillis = now + json.getLong("checkOutHoursFromNow") * hour;
            reservation.roomNumber = json.optString("roomNumber", null);
            reservation.firstName = json.getString("firstName");
            reservation.lastName = json.getString("lastName");
            reservation.hotelTimeZone = json.getString("hotelTimeZone");
            list.add(reservation);
        }
        return list;
    }
}
