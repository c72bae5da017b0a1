/*
 * Wraps SharedPreferences in static calls, where key picks a private preferences file and subKey
 * an entry in it. Every write goes through apply, which updates the in-memory copy at once and
 * writes the file in the background. A read right after a save therefore already sees the new
 * value. JSON entries are plain text entries converted to and from JSON by JsonFactory.
 */
package com.mivenix.newyan.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.quatato.newyanmodel.util.JsonFactory;

/**
 * Small stored values. key names a preferences file and subKey an entry in it; objects are
 * stored as JSON. Missing entries read as null, 0 or false.
 */
public class StorePrferences {

    private static SharedPreferences get(Context context, String key) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    public static void saveToText(Context context, String key, String subKey, String value) {
        get(context, key).edit().putString(subKey, value).apply();
    }

    public static String getFromText(Context context, String key, String subKey) {
        return get(context, key).getString(subKey, null);
    }

    public static void saveToLong(Context context, String key, String subKey, long value) {
        get(context, key).edit().putLong(subKey, value).apply();
    }

    public static long getFromLong(Context context, String key, String subKey) {
        // A stored 0 reads the same as a missing entry, so the two cannot be told apart.
        return get(context, key).getLong(subKey, 0);
    }

    public static void saveToBoolean(Context context, String key, String subKey, boolean value) {
        get(context, key).edit().putBoolean(subKey, value).apply();
    }

    public static boolean getFromBoolean(Context context, String key, String subKey) {
        return get(context, key).getBoolean(subKey, false);
    }

    public static void saveToJson(Context context, String key, String subKey, Object value) {
        // A null value stores null, which SharedPreferences handles as removing the entry, so a
        // later read gives null.
        saveToText(context, key, subKey, value == null ? null : JsonFactory.toJson(value));
    }

    /** The stored JSON read as clazz, or null when nothing (or nothing readable) is stored. */
    public static <T> T getFromJson(Context context, String key, String subKey, Class<T> clazz) {
        return JsonFactory.getFromJson(getFromText(context, key, subKey), clazz);
    }

    /**
     * Removing an entry that is not there does nothing.
     */
    public static void removeSubKey(Context context, String key, String subKey) {
        get(context, key).edit().remove(subKey).apply();
    }

    /** Removes every entry under key. */
    public static void removeKey(Context context, String key) {
        get(context, key).edit().clear().apply();
    }
}
