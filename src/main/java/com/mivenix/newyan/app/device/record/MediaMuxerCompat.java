/*
 * Contract for a muxer that is prepared with a file path and frame size, started, fed samples,
 * then stopped or saved.
 */
package com.mivenix.newyan.app.device.record;

public interface MediaMuxerCompat {
    void prepare(String filePath, int width, int height);
    void start();
    void stop();
    void save();
    void writeSampleData(int trackIndex, byte[] bufer, int offset, int size, long ptsUsec);
}
