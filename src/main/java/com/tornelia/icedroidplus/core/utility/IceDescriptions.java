/*
 * Holds screen texts fetched from the server as a two-level JSON object, group to key to text, and
 * serves lookups from a static map. load parses into a fresh map and swaps it in only when the
 * whole parse succeeds, and clear empties it.
 */
package com.tornelia.icedroidplus.core.utility;

import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The property's screen texts by group and key, in the session's language (ICS
 * "IceService.asmx/GetDescriptions"). A missing text reads "..."; with the hidden setting
 * debugICEDescriptions on, every text reads "group/key".
 */
public class IceDescriptions {
    private static final String MISSING = "...";
    /**
     * Volatile and only ever replaced whole, so a reader sees either the old map or the complete
     * new one, never one half filled.
     */
    private static volatile Map<String, Map<String, String>> mDescriptions = new HashMap<>();

    public static String get(String group, String key) {
        // The debug check comes first, so it masks loaded texts too.
        if (GlobalSettings.getInstance().debugICEDescriptions()) {
            return group + "/" + key;
        }
        Map<String, String> texts = mDescriptions.get(group);
        String text = texts != null ? texts.get(key) : null;
        // Example: with {"Home":{"title":"Hi"}} loaded, get("Home","title") is "Hi", while
        // get("Home","x") and get("Menu","title") are "...".
        return text != null ? text : MISSING;
    }

    public static boolean load(String icsUrl, String languageId) {
        ServiceResponse response = Utility.get(icsUrl + "IceService.asmx/GetDescriptions?languageId=" + languageId);
        // A failed request returns false and leaves the earlier texts in place.
        if (!response.success()) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(response.mResponse);
            Map<String, Map<String, String>> descriptions = new HashMap<>();
            for (java.util.Iterator<String> groups = json.keys(); groups.hasNext(); ) {
                String group = groups.next();
                // A group whose value is not an object throws JSONException, failing the whole
                // load and keeping the earlier texts.
                JSONObject texts = json.getJSONObject(group);
                Map<String, String> map = new HashMap<>();
                for (java.util.Iterator<String> keys = texts.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // getString stores non-string values such as numbers in their string form.
                    map.put(key, texts.getString(key));
                }
                descriptions.put(group, map);
            }
            mDescriptions = descriptions;
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static void clear() {
        mDescriptions = new HashMap<>();
    }
}
