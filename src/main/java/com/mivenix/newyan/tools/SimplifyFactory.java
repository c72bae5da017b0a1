/*
 * Static helpers that screens call instead of repeating Intent and view code. The extras getters
 * all go through extras, which returns null for a missing activity, intent or bundle. Each getter
 * therefore falls back to null, false, 0 or -1 instead of throwing. The rest are pure conversions
 * for text shown in lists, plus image options and colour filters for thumbnails.
 */
package com.mivenix.newyan.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mivenix.newyan.application.DisplayImageOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Locale;

/**
 * Shortcuts shared by the screens: reading the extras a screen was started with ("DATA",
 * "POSITION", "ISCALL", "SHOWNAME" and named ones), display names, sizes and thumbnails.
 */
public class SimplifyFactory {

    public static void startActivity(Activity activity, Class<?> clazz) {
        // The new screen gets no extras, so on it the getters below read their defaults.
        activity.startActivity(new Intent(activity, clazz));
    }

    private static Bundle extras(Activity activity) {
        Intent intent = activity == null ? null : activity.getIntent();
        return intent == null ? null : intent.getExtras();
    }

    /** The "DATA" extra (a model, a list or a string), or null. */
    public static Object getIntentData(Activity activity) {
        Bundle extras = extras(activity);
        // Bundle.get returns whatever type was stored, so callers must cast to what the sender
        // put.
        return extras == null ? null : extras.get("DATA");
    }

    /** The "POSITION" extra, or -1. */
    public static int getIntentPosition(Activity activity) {
        return getIntentInt(activity, "POSITION", -1);
    }

    /** The "ISCALL" extra: true when this side places the call. */
    public static boolean getIntentIsCall(Activity activity) {
        Bundle extras = extras(activity);
        return extras != null && extras.getBoolean("ISCALL", false);
    }

    /** The "SHOWNAME" extra, or null. */
    public static String getShowName(Activity activity) {
        return getIntentString(activity, "SHOWNAME");
    }

    public static String getIntentString(Activity activity, String key) {
        Bundle extras = extras(activity);
        Object value = extras == null ? null : extras.get(key);
        // Values that are not strings are turned into text, so an int extra 5 reads as "5".
        return value == null ? null : String.valueOf(value);
    }

    /** The named int extra, or 0. */
    public static int getIntentInt(Activity activity, String key) {
        return getIntentInt(activity, key, 0);
    }

    private static int getIntentInt(Activity activity, String key, int defaultValue) {
        Bundle extras = extras(activity);
        // Bundle.getInt also gives the default when the key holds another type, such as the string
        // "5".
        return extras == null ? defaultValue : extras.getInt(key, defaultValue);
    }

    /** name when it has text, else the fallback (an id, a phone number, a placeholder). */
    public static String getShowName(String name, String fallback) {
        // TextUtils.isEmpty treats only null and "" as empty, so a name made of spaces is still
        // shown.
        return TextUtils.isEmpty(name) ? fallback : name;
    }

    /** The file name part of a download url or path, without any query: the name it is saved as. */
    public static String getFileUrl(String url) {
        if (url == null) {
            return null;
        }
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return slash >= 0 ? name.substring(slash + 1) : name;
    }

    /** A byte count for display: "512B", "1.50KB", "2.25MB", "1.00GB". */
    public static String getKBMGB(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            // Locale.US keeps the decimal point a dot in every locale; 1536 bytes print as
            // "1.50KB".
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }

    /** Image options for list thumbnails: the app's defaults, scaled exactly to the view. */
    public static DisplayImageOptions getImageOption() {
        // A new builder on each call means changing the result never touches the shared defaults.
        return new DisplayImageOptions.Builder()
                .cloneFrom(DisplayImageOptionsUtil.defaultOptions)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    /** Shows the image in its own colours (an online device, a playable video). */
    public static void ViewtoLight(ImageView view) {
        view.clearColorFilter();
    }

    /** Dims the image (an offline device, a video that is not available). */
    public static void ViewtoDack(ImageView view) {
        // SRC_ATOP lays the half-opaque black (alpha 0x88) only over the image's own pixels, so
        // transparent areas stay clear.
        view.setColorFilter(Color.argb(0x88, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
    }
}
