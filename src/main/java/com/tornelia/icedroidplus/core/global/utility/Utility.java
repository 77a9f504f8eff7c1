/*
 * Static helpers: blocking ICS calls routed through one shared IceClient, network and screen
 * checks on a Context, string tests, and the default temperature unit stored in IceCache. get and
 * post send and accept JSON. makeCallXML sends XML and also reads the reply's true/false result.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;

import java.util.Arrays;

/**
 * Shared helpers: blocking ICS calls, device checks, strings and the default temperature scale.
 */
public class Utility {
    /**
     * One client for all these helpers, so setLoggingEnabled on getIceClient() applies to every
     * call made here.
     */
    private static final IceClient ICE_CLIENT = new IceClient();

    public static IceClient getIceClient() {
        return ICE_CLIENT;
    }

    public static ServiceResponse get(String url) {
        return ICE_CLIENT.get(url, IceClient.JSON, false, null);
    }

    public static ServiceResponse post(String url, String body) {
        return ICE_CLIENT.post(url, body, IceClient.JSON, false);
    }

    public static ServiceResponse makeCallXML(String url, String xml) {
        return ICE_CLIENT.post(url, xml, IceClient.XML, true);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Tablets are the devices whose smallest width is at least 600dp.
     */
    public static boolean isTabletDevice(Context context) {
        // smallestScreenWidthDp does not change with orientation, so a phone turned sideways is
        // still not a tablet.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isStringNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNumeric(String value) {
        // Accepts an optional minus followed by ASCII digits of any length: -12 passes, while 1.5,
        // +3 and an empty string do not. A passing value need not fit in an int.
        return value != null && value.matches("-?\\d+");
    }

    /**
     * Fahrenheit for the countries of R.array.fahrenheitCountries, Celsius elsewhere.
     */
    public static void setDefaultTempScale(Context context) {
        // The country of the configuration's primary locale, upper-cased before the lookup so us
        // and US match the same entry.
        String country = context.getResources().getConfiguration().locale.getCountry().toUpperCase();
        boolean celsius = !Arrays.asList(context.getResources().getStringArray(R.array.fahrenheitCountries)).contains(country);
        // Two keys are written: a Boolean that is true for Celsius, and the letter C or F.
        IceCache.put(context, "weatherUnit", celsius);
        IceCache.put(context, "users_preferred_weather_unit", celsius ? "C" : "F");
    }

    public static int getViewportWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getViewportHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
