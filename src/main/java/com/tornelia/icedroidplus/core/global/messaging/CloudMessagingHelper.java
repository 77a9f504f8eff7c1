/*
 * initCloudMessaging asks PushTokenService for the token and passes it, with the context, to the
 * listener. registerWithIcs posts the token, the guest id, the device id and the platform name to
 * the ICS.
 */
package com.tornelia.icedroidplus.core.global.messaging;

import android.content.Context;

import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import pushtoken.PushTokenService;

/**
 * Push messages: gets this installation's push token and hands it on, e.g. to registerWithIcs,
 * which files it with the ICS for the device and the current guest.
 */
public class CloudMessagingHelper {
    public interface OnTokenListener {
        void onToken(Context context, String token);
    }

    public static void initCloudMessaging(Context context, OnTokenListener listener) {
        PushTokenService.getToken(context, token -> listener.onToken(context, token));
    }

    /**
     * Blocking; skipped until the ICS address is known.
     */
    public static void registerWithIcs(Context context, String token) {
        GlobalSettings settings = GlobalSettings.getInstance();
        if (Utility.isStringNullOrEmpty(settings.icsUrl)) {
            return;
        }
        // The guest id is read at call time, so the registration carries whichever guest is
        // current when it runs.
        JSONBuilder body = new JSONBuilder()
                .addField("guestId", GuestUserInfo.getInstance().guestUserId)
                .addField("device", settings.deviceId)
                .addField("token", token)
                .addField("platform", "android");
        // The ICS reply is ignored, so the caller cannot tell whether the registration was stored.
        Utility.post(settings.icsUrl + "WSGuestService.asmx/RegisterDevice", body.toString());
    }
}
