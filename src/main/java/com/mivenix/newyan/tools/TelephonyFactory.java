/*
 * Supplies a stable device id and version checks. getIMEI falls back through three sources and
 * stores only the last one, a random id, under pfc_telephony, so later runs read it back.
 * compareVersion reads the installed version and hands both strings to compare, which works part
 * by part through toNumber.
 */
package com.mivenix.newyan.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Phone and app identity: the device id the server keys sessions by, and the app version.
 */
public class TelephonyFactory {

    private static final String PREFS = "pfc_telephony";
    private static final String KEY_ID = "device_id";

    /**
     * The phone's IMEI when the system gives it, else its Android id, else a random id made once
     * and kept, so the value stays the same between runs.
     */
    public static String getIMEI(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // getDeviceId can throw SecurityException or return null; both lead on to the next
                // source.
                id = tm.getDeviceId();
            }
        } catch (Exception e) {
            // No READ_PHONE_STATE, or the system no longer hands the IMEI to apps.
        }
        if (TextUtils.isEmpty(id)) {
            try {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                id = null;
            }
        }
        if (TextUtils.isEmpty(id)) {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            id = sp.getString(KEY_ID, null);
            if (TextUtils.isEmpty(id)) {
                // 32 hex characters with the dashes taken out, saved at once so the same id comes
                // back on the next run.
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_ID, id).apply();
            }
        }
        return id;
    }

    /** The installed versionName, or "" when the package has none. */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Compares version against the installed version, part by part as numbers ("1.10" is newer
     * than "1.9"): above 0 when version is newer, 0 when equal, below 0 when older.
     */
    public static int compareVersion(Context context, String version) {
        return compare(version, getAppVersionName(context));
    }

    static int compare(String v1, String v2) {
        // Parts are split on dot, dash, underscore or space: "2.0-beta" gives 2, 0 and a part that
        // reads as 0.
        String[] a = v1 == null ? new String[0] : v1.trim().split("[.\\-_ ]");
        String[] b = v2 == null ? new String[0] : v2.trim().split("[.\\-_ ]");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            // A missing part counts as 0, so "1.2" equals "1.2.0", while "1.10" beats "1.9"
            // because 10 > 9.
            long x = i < a.length ? toNumber(a[i]) : 0;
            long y = i < b.length ? toNumber(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    /** The leading digits of a part ("3beta" gives 3); none gives 0. */
    private static long toNumber(String part) {
        int end = 0;
        // At most 18 digits are read, because every 18-digit number fits in a long and a 19-digit
        // one may not; "1234567890123456789" reads as its first 18 digits.
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }
}
