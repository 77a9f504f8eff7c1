/*
 * Collects string fields into one JSONObject and renders it with toString. addField returns the
 * builder so calls can chain.
 */
package com.tornelia.icedroidplus.core.global.utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON object body of an ICS request.
 */
public class JSONBuilder {
    private final JSONObject mJson = new JSONObject();

    public JSONBuilder addField(String name, String value) {
        try {
            // JSONObject.NULL keeps the key with a JSON null; putting a plain null would remove
            // the key instead.
            mJson.put(name, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            // On failure the field is logged and skipped, and the builder is still returned so the
            // chain goes on.
            IceLogger.e("JSONBuilder", "Failure", e);
        }
        return this;
    }

    @Override
    public String toString() {
        return mJson.toString();
    }
}
