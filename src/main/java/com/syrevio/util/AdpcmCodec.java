/*
 * Decodes IMA ADPCM nibbles with the standard step and index tables, keeping the predicted value
 * and the step index in a State between calls. The three-argument decode uses one shared static
 * State under the class lock, so every caller continues the same stream. The six-argument overload
 * takes a State owned by the caller and takes no lock. init and deInit both zero the shared State.
 */
package com.syrevio.util;

/**
 * IMA ADPCM (4 bits a sample, low nibble first) to 16-bit little-endian PCM.
 * The predictor state runs on from frame to frame, as the device streams one continuous
 * stream; deInit resets it for the next stream.
 */
public class AdpcmCodec {

    /**
     * Index change per nibble: small magnitudes move one entry down the step table and larger ones
     * move 2 to 8 entries up. The second half repeats the first, so the sign bit does not affect
     * it.
     */
    private static final int[] INDEX_TABLE = {
            -1, -1, -1, -1, 2, 4, 6, 8,
            -1, -1, -1, -1, 2, 4, 6, 8
    };

    /**
     * 89 step sizes, indexes 0 to 88, which is why index is clamped to that range.
     */
    private static final int[] STEP_TABLE = {
            7, 8, 9, 10, 11, 12, 13, 14, 16, 17,
            19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
            50, 55, 60, 66, 73, 80, 88, 97, 107, 118,
            130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
            337, 371, 408, 449, 494, 544, 598, 658, 724, 796,
            876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
            2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358,
            5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899,
            15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767
    };

    /** Predictor state of one direction. */
    public static class State {
        int valprev;
        int index;

        public void reset() {
            valprev = 0;
            index = 0;
        }
    }

    private static final State sDecodeState = new State();

    public static synchronized void init() {
        sDecodeState.reset();
    }

    public static synchronized void deInit() {
        sDecodeState.reset();
    }

    /**
     * Decodes len ADPCM bytes of in into out (4 * len bytes of PCM, 16-bit little-endian).
     * Returns the number of PCM bytes written.
     */
    public static synchronized int decode(byte[] in, int len, byte[] out) {
        return decode(sDecodeState, in, 0, len, out, 0);
    }

    public static int decode(State state, byte[] in, int inOffset, int len, byte[] out, int outOffset) {
        // Copied into locals and written back after the loop, so the state advances by exactly
        // this call's input.
        int valpred = state.valprev;
        int index = state.index;
        int o = outOffset;
        for (int i = 0; i < len; i++) {
            int b = in[inOffset + i] & 0xff;
            for (int n = 0; n < 2; n++) {
                // Low nibble first: byte 0x7F decodes 0xF, then 0x7.
                int delta = n == 0 ? (b & 0x0f) : (b >> 4);
                int step = STEP_TABLE[index];
                // vpdiff is step/8 plus step, step/2 and step/4 for each magnitude bit that is
                // set. For example, at index 0 (step 7) nibble 7 gives 0+7+3+1=11, so the
                // prediction moves from 0 to 11 and index moves to 8 (step 16).
                int vpdiff = step >> 3;
                if ((delta & 4) != 0) vpdiff += step;
                if ((delta & 2) != 0) vpdiff += step >> 1;
                if ((delta & 1) != 0) vpdiff += step >> 2;
                if ((delta & 8) != 0)
                    valpred -= vpdiff;
                else
                    valpred += vpdiff;
                // Clamped to the 16-bit range so that the two output bytes below hold the value.
                if (valpred > 32767) valpred = 32767;
                else if (valpred < -32768) valpred = -32768;
                index += INDEX_TABLE[delta];
                if (index < 0) index = 0;
                else if (index > 88) index = 88;
                // Little-endian: low byte, then high byte; the cast drops the higher bits.
                out[o++] = (byte) valpred;
                out[o++] = (byte) (valpred >> 8);
            }
        }
        state.valprev = valpred;
        state.index = index;
        // Always 4 bytes per input byte, that is 4 * len.
        return o - outOffset;
    }
}
