/*
 * Defines the contract for a camera stream player: prepare it with a TextureView, start it, take
 * pictures or record while running, then stop and release. PlayerCallback reports start, stop,
 * size changes, new frames and decode errors.
 */
package com.mivenix.newyan.player;

import android.view.TextureView;

public interface CameraPlayer {
    /**
     * Status codes run from 1 to 6; NewP2PPlayer tracks its state with boolean flags and never
     * reads them.
     */
    public static final int STATUS_NONE = 1;
    public static final int STATUS_PREPARED = 2;
    public static final int STATUS_STARTED = 3;
    public static final int STATUS_STARTED_AND_RECORDING = 4;
    public static final int STATUS_STOPED = 5;
    public static final int STATUS_CLOSED = 6;

    public void prepare(TextureView textureView);

    public void start();


    public void takePicture(Player.TakePictureCallback callback);

    public void startRecord(Player.RecordCallback callback);

    public void stopRecord();

    public void stop();

    public void release();

    public static interface PlayerCallback {
        public void onStarted();

        public void onStoped();

        public void onVideoSizeChanged(int width, int height);

        public void onFrameAvailable();

        public void onDecodeError(int err);
    }

    boolean isStarted();
}
