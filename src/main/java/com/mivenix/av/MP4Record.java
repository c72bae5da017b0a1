/*
 * Java binding to the native mp4v2 writer; MediaMuxerMp4v2 calls createMP4 first, then writeVideo
 * per frame, then close.
 */
package com.mivenix.av;

public class MP4Record {
    static {
        System.loadLibrary("mp4v2");
    }

    public native void createMP4(String pathName, int width, int height);
    public native void writeVideo(byte[] data, int length);
    public native void writeAudio(byte[] data, int length);
    public native void close();
}
