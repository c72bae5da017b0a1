/*
 * Describes one clip task: task id, time, name, clip duration and clip point, full video duration,
 * and a local path and an unzip path. It implements Serializable so instances can be written with
 * Java serialization; every field is a primitive or a string.
 */
package com.quatato.newyanmodel.model;

import java.io.Serializable;

public class RemoteCutVideo implements Serializable {
    /**
     * A short, so values range from -32768 to 32767; no getter or setter reads or writes it.
     */
    private short taskId;
    private String time;
    private String name;
    /**
     * clipDuration and clipPoint have no accessors and appear only in toString.
     */
    private long clipDuration;
    private long clipPoint;
    private long videoDuration;
    private String localPath;
    private String unZipPath;


    public String getUnZipPath() {
        return unZipPath;
    }

    public void setUnZipPath(String unZipPath) {
        this.unZipPath = unZipPath;
    }



    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public void setTime(String time) {

        this.time = time;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Leaves out localPath and unZipPath.
     */
    @Override
    public String toString() {
        return "RemoteCutVideo{" +
                "taskId=" + taskId +
                ", time='" + time + '\'' +
                ", name='" + name + '\'' +
                ", clipDuration=" + clipDuration +
                ", clipPoint=" + clipPoint +
                ", videoDuration=" + videoDuration +
                '}';
    }
}
