/*
 * Static helpers that each stand alone. isAutoUpdate keeps its last check time in the "update"
 * preferences shared with UpdateService. The history helpers serialize one ArrayList of History
 * per device into the app's private files. getRemindList reads alarm rows through DatabaseHelper.
 */
package com.brarolia.gts.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brarolia.gts.dto.bean.History;
import com.brarolia.gts.dto.bean.Remind;
import com.welteza.util.DatabaseHelper;
import com.welteza.util.SQLConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * Helpers of the tracker app: network state, the daily update check, the saved pictures and
 * videos of each device, reminders.
 */
public class Utils {

    private static final String PREFS_UPDATE = "update";
    private static final String KEY_LAST_CHECK = "lastCheck";
    /** The automatic update check runs at most once a day. */
    private static final long UPDATE_INTERVAL = 24L * 60 * 60 * 1000;

    /**
     * A shortcut to NetworkUtil.networkConnected, with the same result for a null context or no
     * network.
     */
    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.networkConnected(context);
    }

    /**
     * True when the last automatic update check is a day or more before now (or never ran); the
     * check is then counted as done at now.
     */
    public static boolean isAutoUpdate(Context context, long now) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_UPDATE, Context.MODE_PRIVATE);
        long last = sp.getLong(KEY_LAST_CHECK, 0);
        // With last = 1000 and the interval of 86,400,000 ms, now = 86,400,999 returns false and
        // now = 86,401,000 returns true. A now before last, as after the clock was set back, also
        // counts as due.
        if (last != 0 && now - last < UPDATE_INTERVAL && now >= last) {
            return false;
        }
        // Calling this marks the check as done. A caller that gets true must run the check itself,
        // and a second call at once returns false.
        sp.edit().putLong(KEY_LAST_CHECK, now).apply();
        return true;
    }

    /**
     * The saved pictures and videos of a device, newest first as saveHistoryToRom stored them;
     * an empty list when none were saved.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<History> getHistoryList(Context context, String deviceId) throws Exception {
        File file = historyFile(context, deviceId);
        if (!file.exists()) {
            return new ArrayList<History>();
        }
        // The whole list is read back as one object, so the file must have been written by
        // saveHistoryToRom.
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
        try {
            return (ArrayList<History>) in.readObject();
        } finally {
            in.close();
        }
    }

    /**
     * Stores the list of a device in the app's private storage, replacing the one before.
     */
    public static void saveHistoryToRom(Context context, ArrayList<History> list, String deviceId) throws Exception {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(historyFile(context, deviceId)));
        try {
            // A null list is stored as an empty one, so a saved file never reads back as null.
            out.writeObject(list == null ? new ArrayList<History>() : list);
        } finally {
            out.close();
        }
    }

    private static File historyFile(Context context, String deviceId) {
        // The id becomes part of a file name, so path separators are replaced.
        String name = String.valueOf(deviceId).replaceAll("[^A-Za-z0-9_.-]", "_");
        // String.valueOf turns a null id into "null". Every character outside letters, digits,
        // "_", "." and "-" becomes "_", so "a/b:1" gives "history_a_b_1".
        return new File(context.getFilesDir(), "history_" + name);
    }

    /**
     * Decodes a picture file; null when it is missing or not an image.
     */
    public static Bitmap getLoacalBitmap(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The alarms pushed to this phone (stored by the push receiver), newest first.
     */
    public static ArrayList<Remind> getRemindList(Context context) {
        ArrayList<Remind> list = new ArrayList<Remind>();
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            // Rows are filtered on message type "alarm", bound as a parameter, and ordered by id
            // descending.
            Cursor cursor = helper.select("select * from " + SQLConfig.TABLE_MESSAGE + " where "
                    + SQLConfig.MESSAGE_TYPE + " = ? order by " + SQLConfig.KEY_ID + " desc", new String[]{"alarm"});
            try {
                while (cursor.moveToNext()) {
                    Remind remind = new Remind();
                    remind.setDeviceId(cursor.getString(cursor.getColumnIndex(SQLConfig.DEVICE_MESSAGE)));
                    remind.setContent(cursor.getString(cursor.getColumnIndex(SQLConfig.MESSAGE_CONTENT)));
                    remind.setTime(cursor.getString(cursor.getColumnIndex(SQLConfig.MESSAGE_TIME)));
                    list.add(remind);
                }
            } finally {
                // The cursor is closed before the helper, and both are closed even when reading a
                // row throws.
                cursor.close();
            }
        } finally {
            helper.closeDb();
        }
        return list;
    }

    /**
     * Length between two moments as "HH:mm:ss", e.g. 65 s gives "00:01:05"; "00:00:00" when
     * either is missing.
     */
    public static String formatDuring(Date start, Date end) {
        long seconds = 0;
        if (start != null && end != null) {
            // An end before the start gives 0 rather than a negative length.
            seconds = Math.max(0, (end.getTime() - start.getTime()) / 1000);
        }
        // Hours are not wrapped at 24: 90,061 s gives "25:01:01".
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds % 60);
    }

    /**
     * Ends the app's process.
     */
    public static void killApp() {
        // The process ends at once, so no lifecycle callbacks run after this call.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
