/*
 * Records one SD-card video download as a DBFlow row, so the file name, target path, progress and
 * state can be saved and read back. Progress is startPosition bytes out of totalSize, and status
 * moves through the codes on the class; nothing here enforces those transitions.
 */
package com.mivenix.newyan.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * A download of a video from a device's SD card. status: 1 waiting, 2 downloading, 3 done,
 * 4 failed or stopped. startPosition is how many bytes are already in localPath, so a download
 * resumes from there; totalSize is the whole file.
 */
public class RemoteVideoTask extends BaseModel implements Serializable {
    /** Package-private fields are written directly by the generated adapter. */
    long id;
    String deviceName;
    String deviceId;
    long accountId;
    String name;
    long totalSize;
    String localPath;
    /**
     * Starts at 0, which is none of the listed codes, until setStatus is called.
     */
    int status;
    String time;
    /**
     * 0 for a new download; equal to totalSize when the whole file is present, e.g. 5242880 of
     * 5242880 bytes.
     */
    long startPosition;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * accountId has no getter and is read only through the field.
     */
    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }
}
