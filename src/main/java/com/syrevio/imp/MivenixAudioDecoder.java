/*
 * Owns one SoftAudioDecode, created on demand by prepare or the first decode and dropped by
 * release. After release, the next decode creates and initializes a new one.
 */
package com.syrevio.imp;

/**
 * Plays the device's audio frames (IMA ADPCM, 8 kHz mono) through the software decoder.
 */
public class MivenixAudioDecoder {

    private SoftAudioDecode mDecode;

    public void prepare() {
        // Guarded so that repeated prepare calls keep the existing decoder instead of initializing
        // another.
        if (mDecode == null) {
            mDecode = new SoftAudioDecode();
            mDecode.init();
        }
    }

    public void decode(byte[] buffer, int length, long pts) {
        if (mDecode == null)
            prepare();
        mDecode.decodeMediaFrame(buffer, length, pts);
    }

    public void release() {
        if (mDecode != null) {
            mDecode.stop();
            mDecode = null;
        }
    }
}
