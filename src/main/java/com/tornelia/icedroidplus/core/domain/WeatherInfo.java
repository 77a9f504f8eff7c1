/*
 * Posts the device id to the ICS weather call and stores the reply's "currentT" and "scale"
 * strings in one shared instance. Both stay null until the first successful load, and callers read
 * them straight from the public fields.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import org.json.JSONObject;

/**
 * The property's current weather, as the ICS server reports it: the temperature and its scale ("C" or "F").
 */
public class WeatherInfo {
    private static final String TAG = "WeatherInfo";
    private static final WeatherInfo INSTANCE = new WeatherInfo();

    public String CurrentT;
    public String Scale;

    public static WeatherInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Blocking: call it off the main thread. On failure the last values stay.
     */
    public void loadWeather() {
        JSONBuilder body = new JSONBuilder();
        body.addField("device", GlobalSettings.getInstance().deviceId);
        ServiceResponse response = Utility.post(GlobalSettings.getInstance().icsUrl + "IceService.asmx/GetCurrentWeather", body.toString());

        // Both a null response and a failed call skip parsing, so the earlier values remain.
        if (response != null && response.success()) {
            try {
                JSONObject json = new JSONObject(response.mResponse);
                // The two fields are assigned one after the other. If "scale" is missing, the new
                // temperature is kept with the previous scale, and the error is only logged.
                CurrentT = json.getString("currentT");
                Scale = json.getString("scale");
            } catch (Exception e) {
                IceLogger.e(TAG, "Failed to parse the weather", e);
            }
        }
    }
}
