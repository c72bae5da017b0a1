/* Stand-in for libstreaming's video settings: resolution, frame rate and bit rate. */
package net.majorkernelpanic.streaming.video;

public class VideoQuality {

    public final int resX;
    public final int resY;
    public final int framerate;
    public final int bitrate;

    public VideoQuality(int resX, int resY, int framerate, int bitrate) {
        this.resX = resX;
        this.resY = resY;
        this.framerate = framerate;
        this.bitrate = bitrate;
    }
}
