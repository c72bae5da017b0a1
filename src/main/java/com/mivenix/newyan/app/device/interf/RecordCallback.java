/*
 * Listener for the stages of a recording: start, progress updates, saving begun, saving ended with
 * the file path, and stop.
 */
package com.mivenix.newyan.app.device.interf;

/**
 * Progress of an MP4 recording of the live video (DeviceService / LpDeviceService).
 */
public interface RecordCallback {
    void onStart();

    void onProcessUpdate();

    void onStartSaving();

    void onStopSaving(String path);

    void onStop();
}
