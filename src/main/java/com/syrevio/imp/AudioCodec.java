/*
 * Wraps the static AdpcmCodec decoder. initNewMediaDecode resets its shared predictor, then each
 * decodeAudioFrame replaces the buffer that getPCMData returns.
 */
package com.syrevio.imp;

import com.syrevio.util.AdpcmCodec;

/**
 * Decodes the device's IMA ADPCM audio frames to 16-bit PCM (4 PCM bytes per ADPCM byte).
 */
public class AudioCodec {

    /**
     * Starts empty rather than null, so getPCMData before any frame returns a zero-length array.
     */
    private byte[] mPcm = new byte[0];

    public static AudioCodec newInstance() {
        return new AudioCodec();
    }

    /** Starts a new stream: the predictor starts from zero. */
    public void initNewMediaDecode() {
        AdpcmCodec.init();
    }

    public void decodeAudioFrame(byte[] buffer, int length, long pts) {
        // Each ADPCM byte holds two 4-bit samples that decode to two 16-bit values, so 100 bytes
        // need 400.
        byte[] out = new byte[length * 4];
        int size = AdpcmCodec.decode(buffer, length, out);
        // Trimmed to the count decode reports, so the array holds only PCM that was written.
        if (size != out.length) {
            byte[] cut = new byte[size];
            System.arraycopy(out, 0, cut, 0, size);
            out = cut;
        }
        // Replaced, not appended, so the previous frame's PCM must be read before the next call.
        mPcm = out;
    }

    /** PCM of the last decoded frame. */
    public byte[] getPCMData() {
        return mPcm;
    }
}
