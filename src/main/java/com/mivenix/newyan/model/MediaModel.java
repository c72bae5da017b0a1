/*
 * Describes one gallery photo or video as a DBFlow row, tied to an account and a device and
 * carrying both its file and thumbnail paths. setDatetime is the only method with logic: it
 * derives the date and time strings from the Date, which lets rows be grouped by day without
 * parsing again.
 */
package com.mivenix.newyan.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A photo (type 0) or video (type 1) saved on the phone, with its thumbnail. date and time are
 * the day and clock time of datetime, used to group the gallery by day. isHead marks the
 * synthetic day-header rows that the gallery adapter inserts.
 */
public class MediaModel extends BaseModel implements Serializable {
    /** Package-private fields are written directly by the generated adapter. */
    long id;
    Date datetime;
    String date;
    String time;
    String path;
    String thumpath;
    boolean isLocation;
    String name;
    String contentType;
    int type;
    String remark;
    String author;
    /**
     * The only public field, read and written directly since it has no accessor.
     */
    public boolean isHead;
    long accountid;
    String deviceId;

    /** Also sets date (yyyy-MM-dd) and time (HH:mm:ss) from the given moment. */
    public void setDatetime(Date datetime) {
        this.datetime = datetime;
        // A null moment leaves date and time untouched, so strings from an earlier call remain.
        if (datetime != null) {
            // Uses the default locale and time zone with a fresh formatter per call, so no
            // SimpleDateFormat, which is not thread-safe, is shared; a moment at 21:05 and 3
            // seconds gives time 21:05:03.
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(datetime);
            time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(datetime);
        }
    }

    public String getDate() {
        return date;
    }

    /**
     * Replaces the day string alone; datetime and time keep their values, so the three can
     * disagree until setDatetime runs again.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumpath() {
        return thumpath;
    }

    public void setThumpath(String thumpath) {
        this.thumpath = thumpath;
    }

    /** True when the file was taken on this phone (not fetched from elsewhere). */
    public boolean isLocation() {
        return isLocation;
    }

    public void setLocation(boolean location) {
        isLocation = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAccountid(long accountid) {
        this.accountid = accountid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
