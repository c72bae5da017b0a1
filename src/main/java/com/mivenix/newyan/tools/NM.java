/*
 * Sends error and debug lines to Logcat. The tag is derived from whatever the caller passes, and
 * the message is turned into text with String.valueOf, so a null message logs as "null".
 */
package com.mivenix.newyan.tools;

import android.util.Log;

/**
 * Log helper. The tag is either a string or the object (or class) that logs, which is shown by
 * its simple class name.
 */
public class NM {

    public static void e(Object tag, Object msg) {
        Log.e(tagOf(tag), String.valueOf(msg));
    }

    public static void d(Object tag, Object msg) {
        Log.d(tagOf(tag), String.valueOf(msg));
    }

    private static String tagOf(Object tag) {
        if (tag == null) {
            return "NM";
        }
        if (tag instanceof String) {
            return (String) tag;
        }
        // Passing this from a class named MainActivity, or MainActivity.class itself, gives the
        // tag "MainActivity" either way.
        Class<?> clazz = tag instanceof Class ? (Class<?>) tag : tag.getClass();
        String name = clazz.getSimpleName();
        // Anonymous classes have no simple name; their full name still says where they are.
        return name.length() > 0 ? name : clazz.getName();
    }
}
