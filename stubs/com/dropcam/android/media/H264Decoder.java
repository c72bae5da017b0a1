/* Stand-in for the native H.264 software decoder: plain, it decodes nothing (isFrameReady() stays
 * false), but counts and keeps copies of the NAL data handed to it so a test can see that frames
 * arrived. */
package com.dropcam.android.media;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class H264Decoder {

    /** Copies kept per decoder; older ones are dropped beyond this. */
    private static final int MAX_KEPT = 256;

    private static volatile H264Decoder sLastInstance;

    private final List<byte[]> mFrames = new ArrayList<>();
    private long mFrameCount;

    public H264Decoder(int colorFormat) {
        sLastInstance = this;
    }

    /** Takes length bytes from the buffer's start; timestamp in microseconds. */
    public synchronized void consumeNalUnitsFromDirectBuffer(ByteBuffer buffer, int length, long timestamp) {
        byte[] copy = new byte[length];
        ByteBuffer view = buffer.duplicate();
        view.position(0);
        view.get(copy, 0, length);
        if (mFrames.size() == MAX_KEPT) {
            mFrames.remove(0);
        }
        mFrames.add(copy);
        mFrameCount++;
    }

    /** No picture is ever decoded here. */
    public boolean isFrameReady() {
        return false;
    }

    /** Nothing to write: no frame is ready. */
    public void decodeFrameToDirectBuffer(ByteBuffer buffer) {
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    // ---- state readable by tests ----

    public static H264Decoder getLastInstance() {
        return sLastInstance;
    }

    public synchronized long getFrameCount() {
        return mFrameCount;
    }

    /** Copies of the last frames consumed, oldest first. */
    public synchronized List<byte[]> getFrames() {
        return new ArrayList<>(mFrames);
    }
}
