/*
 * Holds one pushed device alarm as a DBFlow row with an auto-increment id; every field is a plain
 * value set through setters, and event decides whether geozoneId means anything.
 */
package com.mivenix.newyan.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * An alarm message pushed for a device, kept in the MessageInformation table. event 101 is a
 * shock alarm, 102 and 103 are fence alarms (geozoneId names the fence); isread is 0 until the
 * user has seen it.
 */
public class MessageInformation extends BaseModel {
    /** Package-private so the generated adapter can set the auto-increment key. */
    long id;
    private String deviceId;
    private int event;
    /**
     * Kept as the text received; nothing here parses or checks its format.
     */
    private String time;
    /**
     * Stays 0 unless set; only the fence events 102 and 103 give it a meaning.
     */
    private int geozoneId;
    private String content;
    private int isread;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getGeozoneId() {
        return geozoneId;
    }

    public void setGeozoneId(int geozoneId) {
        this.geozoneId = geozoneId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }
}
