/*
 * Contract for a device session: prepare with a UID and callback, start to connect, request video
 * or audio, pull frames with readFrame, then stop and release. Track ids tag frames, error codes
 * go to onError, and the channel bytes pick the data or control stream.
 */
package com.pppp_api.sample;

public interface P2PSession {
    public static final int INVALID_TRACK = 0;
    public static final int VIDEO_TRACK   = 1;
    public static final int AUDIO_TRACK   = 2;

    public static final int ERROR_PREPARE_FAILED    = 1;
    public static final int ERROR_CONNECTION_FAILED = 2;
    public static final int ERROR_READ_FAILED       = 3;
    public static final int ERROR_WRITE_FAILED      = 4;

    public static final byte CHANNEL_DATA     = 1;
    public static final byte CHANNEL_IOCTRL   = 2;

    /**
     * length is the count of valid bytes in buffer, which may be a longer array.
     */
    public static class P2PFrame {
        public int track;
        public byte[] buffer;
        public int length;
        public int flag;
        public long pts;
    }

    public static interface P2PCallback {
        public void onConnecting();
        public void onConnected();
        public void onError(int code);
        public void onDisconnected();
    }

    public void prepare(String deviceUID, P2PCallback callback);
    public void start();
    public void stop();

    public void startVideo();
    public void startAudio();
    public void stopVideo();
    public void stopAudio();

    public P2PFrame readFrame();

    public void release();
}
