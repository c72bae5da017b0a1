/*
 * Holds one alarm setting row (device, account, time interval, enable value and type), saved
 * through DBFlow's BaseModel and serializable so it can be passed whole; the adapter classes in
 * this package read and write every field.
 */
package com.mivenix.newyan.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

public class AlarmConfModel extends BaseModel implements Serializable {
    private String deviceId;
    private long accountId;
    private int timeInterval;
    private int enable;
    /**
     * Row key, package-private so the adapters can set it; it stays -1 until an insert or cursor
     * load replaces it, and exists() treats any value not above zero as unsaved.
     */
    long id=-1;
    private int type;

    public String getDeviceId() {
        return deviceId;
    }

    public long getAccountId() {
        return accountId;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public int getEnable() {
        return enable;
    }

    public int getType() {
        return type;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setType(int type) {
        this.type = type;
    }
}
