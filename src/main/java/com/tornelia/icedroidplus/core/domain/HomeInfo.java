/*
 * Fetches the home image list for a language and publishes it by replacing the shared instance.
 * Readers holding an older instance keep its list. A failed call or a parse error leaves the
 * previous instance in place.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's background images (ICS "IceService.asmx/GetHomeInfo"); null until loaded.
 */
public class HomeInfo {
    private static HomeInfo mInstance;
    public List<String> HomeImages;

    public static HomeInfo getInstance() {
        return mInstance;
    }

    public static boolean load(String icsUrl, String languageId) {
        ServiceResponse response = Utility.get(icsUrl + "IceService.asmx/GetHomeInfo?languageId=" + languageId);
        if (!response.success()) {
            return false;
        }
        try {
            JSONArray images = new JSONObject(response.mResponse).getJSONArray("images");
            // Built in full before it is published, so a parse error partway through never exposes
            // a half-filled list.
            HomeInfo info = new HomeInfo();
            info.HomeImages = new ArrayList<>();
            for (int i = 0; i < images.length(); i++) {
                info.HomeImages.add(images.getString(i));
            }
            mInstance = info;
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Returns null for an index outside the list, e.g. index 3 of a 3-image list, or when no list
     * is set.
     */
    public String getImage(int index) {
        return HomeImages == null || index < 0 || index >= HomeImages.size() ? null : HomeImages.get(index);
    }
}
