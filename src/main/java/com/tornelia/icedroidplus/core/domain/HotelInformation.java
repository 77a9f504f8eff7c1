/*
 * Loads the hotel's logo for a language into one shared instance created when the class loads.
 * optString stores "" when the reply has no "logo" key. A failed call or an unparsable reply keeps
 * the previous logo.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hotel's details shown by the screens (ICS "IceService.asmx/GetHotelInformation").
 */
public class HotelInformation {
    private static final HotelInformation INSTANCE = new HotelInformation();
    public String logo;

    public static HotelInformation getInstance() {
        return INSTANCE;
    }

    /**
     * Returns true only when the call succeeded and its reply parsed as a JSON object.
     */
    public static boolean load(String icsUrl, String languageId) {
        ServiceResponse response = Utility.get(icsUrl + "IceService.asmx/GetHotelInformation?languageId=" + languageId);
        if (!response.success()) {
            return false;
        }
        try {
            INSTANCE.logo = new JSONObject(response.mResponse).optString("logo");
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
