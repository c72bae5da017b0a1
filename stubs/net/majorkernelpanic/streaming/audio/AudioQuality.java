/* Stand-in for libstreaming's audio settings: sampling rate and bit rate. */
package net.majorkernelpanic.streaming.audio;

public class AudioQuality {

    /**
     * Both values are dropped; libstreaming's class keeps them.
     */
    public AudioQuality(int samplingRate, int bitRate) {
    }
}
