/*
 * Keeps the property's language list in one shared instance. load fetches the list from the ICS
 * and replaces it only after a full parse, and the getters choose the current language from it on
 * every call. The choice reads the cached guest selection first, so changing that cache entry
 * changes the language without a reload.
 */
package com.tornelia.icedroidplus.core.global.domain;

import android.content.Context;

import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The property's languages (ICS "IceService.asmx/GetLanguages") and the one in use: the guest's
 * choice (cache "language"), else the device language, else the first.
 */
public class PropertyLanguage {
    private static final PropertyLanguage INSTANCE = new PropertyLanguage();
    /**
     * Replaced as a whole by load, never edited in place. It stays empty until a load parses
     * successfully.
     */
    private List<Language> mLanguages = new ArrayList<>();

    public static class Language {
        public String mId;
        public String mCode;
        public String mDisplayName;
        public String mFlag;
    }

    public static PropertyLanguage getInstance() {
        return INSTANCE;
    }

    /**
     * Returns true only for a successful reply that parses into at least one language.
     */
    public boolean load(String icsUrl) {
        ServiceResponse response = Utility.get(icsUrl + "IceService.asmx/GetLanguages");
        if (!response.success()) {
            return false;
        }
        try {
            JSONArray array = new JSONArray(response.mResponse);
            List<Language> languages = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Language language = new Language();
                // The id is required: a missing id throws JSONException, the method returns false,
                // and the previous list is kept. The other fields fall back to empty text.
                language.mId = json.getString("id");
                language.mCode = json.optString("code");
                language.mDisplayName = json.optString("name");
                language.mFlag = json.optString("flag");
                languages.add(language);
            }
            // A valid but empty array still replaces the list, although the method reports false.
            mLanguages = languages;
            return !languages.isEmpty();
        } catch (JSONException e) {
            return false;
        }
    }

    public int getCount() {
        return mLanguages.size();
    }

    public Language findById(String id) {
        for (Language language : mLanguages) {
            if (language.mId.equals(id)) {
                return language;
            }
        }
        return null;
    }

    /**
     * With no languages loaded this returns null, because findById finds nothing and the list is
     * empty.
     */
    private Language current(Context context) {
        Language chosen = findById(IceCache.get(context, "language", ""));
        if (chosen != null || mLanguages.isEmpty()) {
            return chosen;
        }
        String device = Locale.getDefault().getLanguage();
        for (Language language : mLanguages) {
            // Matches by prefix on the lowercased code, so a device language of "de" picks a code
            // "de" or "DE-de". The first match in list order wins.
            if (language.mCode.toLowerCase(Locale.ROOT).startsWith(device)) {
                return language;
            }
        }
        // When nothing matches, it falls back to the first language the ICS returned.
        return mLanguages.get(0);
    }

    /**
     * Null only when no languages are loaded.
     */
    public String getLanguageId(Context context) {
        Language language = current(context);
        return language != null ? language.mId : null;
    }

    public String getLanguageCode(Context context) {
        Language language = current(context);
        return language != null ? language.mCode : null;
    }

    /**
     * The texts of the old language are dropped; the next session load fetches the new ones.
     */
    public static void notifyLanguageChanged() {
        IceDescriptions.clear();
    }
}
