/*
 * Decodes audio frames with AudioCodec and plays the PCM through an 8000 Hz, mono, 16-bit
 * AudioTrack, optionally handing each PCM block to a MediaOriginalData listener. init creates the
 * codec and track once, guarded by mInited; stop tears the track down and clears the flag so init
 * can build fresh ones. Track writes and stop both synchronize on this instance.
 */
package com.syrevio.imp;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.syrevio.util.AdpcmCodec;
import com.lordeza.MediaOriginalData;

import java.nio.ByteBuffer;

public class SoftAudioDecode implements AudioDecode {
    private static final String TAG = "decoder";
    public static final int MAX_AUDIOBUF = 2560;
    public static final int ADPCM_DECODE_BYTE_SIZE = 640;
    public static final int ADPCM_ENCODE_BYTE_SIZE = 160;
    /**
     * Selector values for initAudioDev's channel argument; any value other than ACHANNEL_STERO
     * gives mono.
     */
    public static final int ACHANNEL_MONO = 0;
    public static final int ACHANNEL_STERO = 1;
    /**
     * Selector values for initAudioDev's dataBit argument; any value other than ADATABITS_16 gives
     * 8-bit PCM.
     */
    public static final int ADATABITS_8 = 0;
    public static final int ADATABITS_16 = 1;
    private final static boolean D = false;
    private final static int CACHE_BUFFERLEN = 1024*10;
    private final static int MAX_CACHEBUFFERLEN = 256*1024;
    private AudioTrack m_AudioTrack;
    private boolean mInited = false;
    private boolean mWorking;

    private MediaOriginalData mediaOriginalData;

    private ByteBuffer mAudioBuffer;
    private AudioCodec maudioCodec;
    
    
    public SoftAudioDecode() {
        mAudioBuffer = ByteBuffer.allocate(CACHE_BUFFERLEN);
    }

    public void setMediaOriginalData(MediaOriginalData mediaOriginalData) {
        this.mediaOriginalData = mediaOriginalData;
    }
    /**
     * Does nothing once initialized; a failed setup leaves mInited false so a later call retries.
     */
    public void init() {
        if (!mInited) {
            boolean bRet = initAudioDev(8000,
                    ACHANNEL_MONO, ADATABITS_16);
            if (bRet) {
                m_AudioTrack.play();
                mInited = true;
            }
        }
    }

    /**
     * Returns false if already set up, if the platform rejects the format when sizing the buffer,
     * or if the track constructor throws IllegalArgumentException; the track uses exactly the
     * minimum buffer size.
     */
    public synchronized boolean initAudioDev(int sampleRateInHz,
                                             int channel, int dataBit) {
        if (mInited)
            return false;
        int channelConfig = (channel == ACHANNEL_STERO) ? AudioFormat.CHANNEL_CONFIGURATION_STEREO
                : AudioFormat.CHANNEL_CONFIGURATION_MONO;
        int audioFormat = (dataBit == ADATABITS_16) ? AudioFormat.ENCODING_PCM_16BIT
                : AudioFormat.ENCODING_PCM_8BIT;
        int mMinBufSize = AudioTrack.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        if ((mMinBufSize == AudioTrack.ERROR_BAD_VALUE)
                || (mMinBufSize == AudioTrack.ERROR)) {
            return false;
        }
        try {
            maudioCodec=AudioCodec.newInstance();
            maudioCodec.initNewMediaDecode();
            m_AudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    sampleRateInHz, channelConfig,
                    audioFormat, mMinBufSize, AudioTrack.MODE_STREAM);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
        m_AudioTrack.play();
        mInited = true;
        return true;
    }

    public void decodeMediaFrame(byte[] buffer,int length,long pts){
        try {
    	 // A zero timestamp is replaced by wall-clock milliseconds before reaching the codec and
    	 // the listener.
    	 if (pts == 0) {
             pts = System.currentTimeMillis();
         }

         // Frames over 20480 bytes are skipped without decoding.
         if(length<=20480){
             int recodeLen =length*4;
             maudioCodec.decodeAudioFrame(buffer, length, pts);

             byte[] out = maudioCodec.getPCMData();
             if (m_AudioTrack != null) {
                 // Lock shared with stop, so the track is not stopped and released in the middle
                 // of a write.
                 synchronized (this) {
                     m_AudioTrack.write(out, 0, out.length);
                 }
                 // Passes the decoded PCM and the timestamp to the listener only when one has been
                 // set.
                 if (mediaOriginalData != null) {
                     mediaOriginalData.getOriginDate(2, out, 640,
                             pts);
                 }

             }

         }
        } catch (Exception e) {
            // Any exception from decoding or playback is printed and swallowed; the caller gets no
            // signal.
            e.printStackTrace();
        }
    }

    public void stop() {
        if (mInited) {
            if (m_AudioTrack != null) {
                synchronized (this) {
                    m_AudioTrack.stop();
                    m_AudioTrack.release();
                }
            }
            AdpcmCodec.deInit();
            // Clearing the flag lets init build a new codec and track.
            mInited = false;
        }

    }

    public void config() {
    }

}
