package com.syrevio.interf;

/**
 * Receives decode results; the type argument of onFrameAvailable is SIO_TYPE_VIDEO or
 * SIO_TYPE_AUDIO.
 */
public interface MediaDecodeCallback {

    /**
     * Type flag video.
     */
    int SIO_TYPE_VIDEO = 1;

    /**
     * Type flag audio.
     */
    int SIO_TYPE_AUDIO = 2;

    /**
     * Called when video size changed.
     *
     * @param width  The width of frame
     * @param height The height of frame
     */
    void onVideoSizeChanged(int width, int height);

    /**
     * Called when a frame available.
     *
     * @param type type flag.
     * @param data data of frame.
     */
    void onFrameAvailable(int type, byte[] data);

    /**
     * Called when decoded error.
     *
     * @param error error code.
     */
    void decodeError(int error);

    void startDecode();

    void stopDecode();
}
