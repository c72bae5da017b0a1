/*
 * Holds one GPS point of a trip as a DBFlow row keyed locally by cid. All points sharing an id
 * belong to the same TrackModel, so together they form that trip's route.
 */
package com.mivenix.newyan.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One position report of a track, as answered by track/trackEvent. id is the id of the track it
 * belongs to; cid is the local row key.
 */
public class TrackEventModel extends BaseModel {
    /**
     * An int, unlike the String id, and 0 until set.
     */
    private int cid;
    private String id;
    /** Package-private fields are written directly by the generated adapter. */
    String deviceId;
    String time;
    String statuCode;
    /**
     * Coordinates are numbers, while speed, heading and altitude keep the text they were given.
     */
    double latitude;
    double longitude;
    String speedKPH;
    String heading;
    String altitude;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The report time, yyyy-MM-dd HH:mm:ss. */
    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
