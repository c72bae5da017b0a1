/*
 * Both calls go through the one Gson built once in a static initializer. Gson instances are
 * thread-safe, so callers on any thread share it.
 */
package com.quatato.newyanmodel.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

/**
 * JSON to and from models with one shared Gson. Dates use the server's format
 * "yyyy-MM-dd HH:mm:ss"; fields of the database base classes are left out. Reads return null for
 * empty or malformed text instead of throwing.
 */
public class JsonFactory {

    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final Gson GSON = new GsonBuilder()
            .setDateFormat(DATE_FORMAT)
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // Matches on the declaring class's name, so a field is skipped only when it is
                    // declared in a class under com.raizlabs., while the model's own fields in the
                    // same object are kept.
                    return f.getDeclaringClass().getName().startsWith("com.raizlabs.");
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T getFromJson(String json, Class<T> clazz) {
        // Whitespace-only text is treated like null: "  " returns null without reaching Gson.
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
