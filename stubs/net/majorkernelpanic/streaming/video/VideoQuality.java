/* Stand-in for libstreaming's video settings: resolution, frame rate and bit rate. */
package net.majorkernelpanic.streaming.video;

public class VideoQuality {

    /**
     * All four values are dropped; libstreaming's class keeps them.
     */
    public VideoQuality(int resX, int resY, int framerate, int bitrate) {
    }
}
