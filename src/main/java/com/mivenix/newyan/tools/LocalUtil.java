/*
 * Reads the locale of the app's current configuration to tell a Chinese-language setting from the
 * others.
 */
package com.mivenix.newyan.tools;

import android.content.Context;

import java.util.Locale;

/**
 * Locale and build checks.
 */
public class LocalUtil {

    /** True when the app runs in a Chinese locale (zh, any region). */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Only the language is compared, so zh_CN, zh_TW and zh_HK all count.
        return locale != null && "zh".equals(locale.getLanguage());
    }

    /** True for the domestic (LOCAL) build, which has the guide screens. */
    public static boolean isLocal(Context context) {
        return "LOCAL".equals("LOCAL");
    }
}
