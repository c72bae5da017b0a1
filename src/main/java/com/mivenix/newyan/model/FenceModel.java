/*
 * A DBFlow model whose BaseModel supplies the save, update and delete calls, with the fields read
 * and written through the getters and setters. Being Serializable, a whole fence can be written to
 * a serialized stream, such as an Intent extra. The coordinates and the radius are strings, so
 * callers must parse them before any distance or map work.
 */
package com.mivenix.newyan.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * A geofence of a device: a circle of radius metres around latitude/longitude (kept as text, as
 * the server sends them). idMember is the server's fence id; mid is the local row key.
 */
public class FenceModel extends BaseModel implements Serializable {
    /** Local auto-increment key, set by the generated adapter. */
    long mid;
    /**
     * A primitive long, so a fence that was never given a server id reads 0, never null.
     */
    private long idMember;
    private String deviceId;
    private String radius;
    private String latitude;
    private String longitude;
    private String description;
    private String name;
    /**
     * Also a primitive long, so it reads 0 until it is set.
     */
    private long accountId;

    public long getIdMember() {
        return idMember;
    }

    public void setIdMember(long idMember) {
        this.idMember = idMember;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }
}
