/*
 * Plain mutable holder for recording settings: record time, frame width and height, and bit rate.
 * Values pass straight through the constructor and setters with no range checks, so zero or
 * negative values are kept as given.
 */
package com.p2p.model;

/**
 * 录制视频时的属性参数
 * 例如，录像的宽和高，时间和码率
 */
public class VideoParam {
    private int recordTime;
    private int width;
    private int height;
    private int recordBitRate;

    /**
     * All four values stay zero until the setters run.
     */
    public VideoParam() {
    }

    /**
     * Arguments are stored in the order recordTime, width, height, recordBitRate.
     */
    public VideoParam(int recordTime, int width, int height, int recordBitRate) {
        this.recordTime = recordTime;
        this.width = width;
        this.height = height;
        this.recordBitRate = recordBitRate;

    }

    public int getRecordTime() {
        return recordTime;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRecordBitRate() {
        return recordBitRate;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setRecordBitRate(int recordBitRate) {
        this.recordBitRate = recordBitRate;
    }
}
