/*
 * Holder for one bound device, filled when the device list is parsed and then updated in place by
 * the app. status, count, name, type, lastaddress and id have setters. deviceId, uniqueId, iccid,
 * typeId, settings and the last position are only read.
 */
package com.quatato.newyanmodel.model;

import java.io.Serializable;

/**
 * A device bound to the account, as the device list returns it. status 1 offline, 2 online,
 * 3 connecting (set by the app); count is the app's unread-alarm badge; lastLatitude and
 * lastLongitude may be null when the device never reported a position.
 */
public class DeviceModel implements Serializable {
    private String id;
    private String deviceId;
    private String uniqueId;
    private String name;
    private String iccid;
    private int type;
    private int typeId;
    /**
     * Plain int, so it is 0 until the reply or the app sets it, a value outside 1 to 3.
     */
    private int status;
    /**
     * Kept by the app, not derived here; nothing in this class resets it, so whoever counts alarms
     * must set it again.
     */
    private int count;
    private String settings;
    /**
     * A boxed Double keeps a missing position as null, where a primitive would give 0.0, a real
     * coordinate; callers must check for null before unboxing.
     */
    private Double lastLatitude;
    private Double lastLongitude;
    private String lastaddress;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIccid() {
        return iccid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSettings() {
        return settings;
    }

    public Double getLastLatitude() {
        return lastLatitude;
    }

    public Double getLastLongitude() {
        return lastLongitude;
    }

    public String getLastaddress() {
        return lastaddress;
    }

    public void setLastaddress(String lastaddress) {
        this.lastaddress = lastaddress;
    }

    /** The name, as lists of devices (the change-device dialog) show it. */
    @Override
    public String toString() {
        // May return null when no name was parsed.
        return name;
    }
}
