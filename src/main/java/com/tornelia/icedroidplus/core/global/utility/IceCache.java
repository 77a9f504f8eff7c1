/*
 * Stores and reads app-wide values in one private SharedPreferences file, always reached through
 * the application context so any Context gives the same store. put picks the typed setter from the
 * value's runtime class, and get checks the stored value against the default's class. A value
 * written by put therefore reads back only with a default of the matching boxed type.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's persistent key/value cache (SharedPreferences "IceCache").
 */
public class IceCache {
    private static final String NAME = "IceCache";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or defaultValue when the key is absent or holds another type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultValue) {
        Object value = prefs(context).getAll().get(key);
        // With a null default there is no class to check against, so whatever is stored is
        // returned unchecked.
        if (value == null || (defaultValue != null && !defaultValue.getClass().isInstance(value))) {
            return defaultValue;
        }
        return (T) value;
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as text: a Double 1.5 becomes the String "1.5" and reads
            // back only through a String default.
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory map that get reads at once and writes to disk in the
        // background.
        editor.apply();
    }
}
