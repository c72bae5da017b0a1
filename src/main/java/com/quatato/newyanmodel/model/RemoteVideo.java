/*
 * Holder for one entry of the device's video list; name and size come only from the parsed reply,
 * while the app can rewrite time and downloadEnable.
 */
package com.quatato.newyanmodel.model;

import java.io.Serializable;

/**
 * A video file on the device's SD card, as the device lists it. downloadEnable is set by the app:
 * 0 can be downloaded, 1 queued or downloading, 2 already downloaded.
 */
public class RemoteVideo implements Serializable {
    private String name;
    private String time;
    private long size;
    /**
     * A primitive int, so an entry parsed without this field starts at 0, the downloadable state.
     */
    private int downloadEnable;

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getSize() {
        return size;
    }

    public int getDownloadEnable() {
        return downloadEnable;
    }

    public void setDownloadEnable(int downloadEnable) {
        this.downloadEnable = downloadEnable;
    }
}
