/*
 * Describes one trip of a device as a DBFlow row. Start and end are Date objects plus separate
 * latitude and longitude pairs; speed and distance are numbers, while timeLength and sumRoad keep
 * the text given. Grouping rests on two fields: timeslot names the group, and a non-empty timeHead
 * makes isHead report the row as that group's first, the row that shows the header.
 */
package com.mivenix.newyan.model;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;
import java.util.Date;

/**
 * A trip of a device, as answered by track/deviceTrack: start and end time, place and address,
 * distance and speed. id is the server's track id and the table's key. timeslot is the group the
 * trip is listed under; timeHead is filled on the first trip of its group.
 */
public class TrackModel extends BaseModel implements Serializable {
    private String id;
    /**
     * Stored as deviceid but reached through getDeviceId and setDeviceId.
     */
    private String deviceid;
    private String timeslot;
    private double speed;
    private String timeLength;
    private String sumRoad;
    private String startAddress;
    private String endAddress;
    /**
     * Null or empty on every trip but the first of its group.
     */
    private String timeHead;
    /**
     * When parsed by the Gson in HttpMethods, these Date fields are read and written in its
     * DATE_FORMAT pattern.
     */
    private Date startTime;
    private Date endTime;
    private double startLatitude;
    private double startLongitude;
    private double endLatitude;
    private double endLongitude;
    /**
     * Set apart from sumRoad; nothing here keeps the number and that text in step.
     */
    private double distance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceid;
    }

    public void setDeviceId(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getTimeslot() {
        return timeslot;
    }

    public void setTimeslot(String timeslot) {
        this.timeslot = timeslot;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public String getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(String timeLength) {
        this.timeLength = timeLength;
    }

    public String getSumRoad() {
        return sumRoad;
    }

    public void setSumRoad(String sumRoad) {
        this.sumRoad = sumRoad;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public String getTimeHead() {
        return timeHead;
    }

    public void setTimeHead(String timeHead) {
        // Giving a later trip of the same group a value too would make that row show a second
        // header.
        this.timeHead = timeHead;
    }

    /** True for the first trip of its timeslot group, whose row shows the group header. */
    public boolean isHead() {
        // TextUtils.isEmpty treats null and the empty string alike, so either clears the header,
        // while a single space still counts as one.
        return !TextUtils.isEmpty(timeHead);
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public double getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public double getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(double startLongitude) {
        this.startLongitude = startLongitude;
    }

    public double getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public double getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(double endLongitude) {
        this.endLongitude = endLongitude;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
