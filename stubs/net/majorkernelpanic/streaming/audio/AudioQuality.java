/* Stand-in for libstreaming's audio settings: sampling rate and bit rate. */
package net.majorkernelpanic.streaming.audio;

public class AudioQuality {

    public final int samplingRate;
    public final int bitRate;

    public AudioQuality(int samplingRate, int bitRate) {
        this.samplingRate = samplingRate;
        this.bitRate = bitRate;
    }
}
