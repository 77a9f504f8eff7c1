/*
 * Parses a JSON array reply into AdvertisingInfo objects and publishes them as the static
 * advertisings list, which starts empty. Every field is read with an opt getter, so a missing key
 * gives an empty string, false or 0 instead of an error.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An announcement for the current guest, as getUserAdvertisings returns it. perUser is the number
 * of impressions this guest has left; allImpressions shows it regardless.
 */
public class AdvertisingInfo {
    public static final String TAG = "AdvertisingInfo";

    /**
     * Replaced as a whole by parseJson rather than edited, so a reader holding the old list keeps
     * an unchanged list.
     */
    public static List<AdvertisingInfo> advertisings = Collections.emptyList();

    public String advertisingId;
    public String advertisingName;
    public String title;
    public String subtitle;
    public String description;
    public String image;
    public boolean allImpressions;
    public int perUser;

    /**
     * Replaces the list with the advertisements of a getUserAdvertisings reply (a JSON array).
     */
    public static void parseJson(String json) {
        // On a parse error the entries read so far are kept: an array whose third element is not
        // an object yields a list of the first two.
        List<AdvertisingInfo> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                AdvertisingInfo info = new AdvertisingInfo();
                info.advertisingId = item.optString("AdvertisingId");
                info.advertisingName = item.optString("AdvertisingName");
                info.title = item.optString("Title");
                info.subtitle = item.optString("Subtitle");
                info.description = item.optString("Description");
                info.image = item.optString("Image");
                info.allImpressions = item.optBoolean("AllImpressions");
                info.perUser = item.optInt("PerUser");
                list.add(info);
            }
        } catch (JSONException e) {
            IceLogger.e(TAG, "Failure", e);
        }
        // Assigned even after a failure, so a reply that is not a JSON array empties the list.
        advertisings = list;
    }
}
