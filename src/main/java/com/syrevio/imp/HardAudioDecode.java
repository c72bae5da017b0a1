/*
 * Decodes encoded audio frames with a platform MediaCodec and plays the resulting PCM through an
 * AudioTrack. prepareCodec builds the decoder format and the track, start runs both, and each
 * decodeMediaFrame call queues one input buffer and then polls once for output, copying any
 * decoded buffer straight into the track. The BufferInfo, buffer arrays and codec calls come from
 * the MediaCodeDecode base, so prepareCodec must run before start or any decode call.
 */
package com.syrevio.imp;

import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.syrevio.interf.MediaCodeDecode;

import java.nio.ByteBuffer;

public class HardAudioDecode extends MediaCodeDecode implements AudioDecode{
	
	 private static final String AUDIO_MIME_TYPE = "audio/g711-alaw";
	    /**
	     * Dequeue wait in microseconds; if no input buffer frees up within it, the frame is
	     * dropped and no output is polled on that call.
	     */
	    private static final int TIMEOUT_US = 1000;

	    private byte[] audioBuffer;
	    AudioTrack audioTrack;


	    private boolean isplayover = true;
	    
	    
	    /**
	     * Any earlier track is released before a new one is made; the new track is 44100 Hz, mono,
	     * 16-bit, streaming, with twice the platform minimum buffer size.
	     */
	    @Override
	    public void prepareCodec(SurfaceTexture surface) {
	    	mediaCodecInfo = new MediaCodec.BufferInfo();
	        MediaFormat mediaFormat = makeAACCodecSpecificData(MediaCodecInfo.CodecProfileLevel.AACObjectLC,
	                44100, 1);
	        createDecoderByType(AUDIO_MIME_TYPE);
	        configure(mediaFormat, surface, null, 0);
	        int frequency = 44100;
	       int  channelConfiguration = AudioFormat.CHANNEL_OUT_MONO; 
	       int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	        
	        int buffsize = AudioTrack.getMinBufferSize(frequency,
	        		channelConfiguration, audioEncoding) * 2;
	        if (audioTrack != null) {
	            audioTrack.release();
	        }
	        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, frequency,
	        		channelConfiguration, audioEncoding, buffsize, AudioTrack.MODE_STREAM);
	       // Starting size of the PCM copy buffer; decodeMediaFrame replaces it with a larger
	       // array whenever an output buffer exceeds it.
	       audioBuffer = new byte[2048];
	    }

	    @Override
	    public void start() {
	    	super.start();
	       audioTrack.play();
	    }

	    /**
	     * Stops the track only if it is not already stopped; the track object is kept so a later
	     * start can play it again.
	     */
	    @Override
	    public void stop() {
	        super.stop();
	        if (audioTrack != null && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
	            audioTrack.stop();
	        }
	    }

	    /**
	     * Nulls the track after releasing it so later stop and release calls skip it.
	     */
	    @Override
	    public void release() {
	        super.release();
	        if (audioTrack != null) {
	            audioTrack.release();
	            audioTrack = null;
	        }
	    }

	    /**
	     * Builds the decoder format with a two-byte csd-0 that packs the profile, the index of
	     * sampleRate in the table below and the channel count; returns null when the rate is not
	     * in the table. With the values prepareCodec passes, 44100 Hz is found at index 4.
	     */
	    private MediaFormat makeAACCodecSpecificData(int audioProfile,
	                                                 int sampleRate, int channelConfig) {
	        MediaFormat format = new MediaFormat();
	        format.setString(MediaFormat.KEY_MIME, AUDIO_MIME_TYPE);
	        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
	        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelConfig);

	        int samplingFreq[] = {
	                96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
	                16000, 12000, 11025, 8000
	        };

	        int sampleIndex = -1;
	        for (int i = 0;i < samplingFreq.length; ++i) {
	            if (samplingFreq[i] == sampleRate) {
	            	Log.d("TAG", "kSamplingFreq " + samplingFreq[i] + " i : " + i);
	                sampleIndex = i;
	            }
	        }

	        if (sampleIndex == -1) {
	            return null;
	        }

	        ByteBuffer csd = ByteBuffer.allocate(2);
	        // Profile in the top five bits, upper three bits of the rate index below it. Example:
	        // AACObjectLC is 2, index 4 gives (2<<3)|(4>>1) = 18.
	        csd.put((byte)((audioProfile << 3) | (sampleIndex >> 1)));

	        csd.position(1);
	        // Lowest bit of the rate index in the top bit, channel count shifted left by three.
	        // Example: index 4 and one channel give ((4<<7)&0x80)|(1<<3) = 0|8 = 8.
	        csd.put((byte)((byte)((sampleIndex << 7) & 0x80) | (channelConfig << 3)));
	        // flip sets limit 2 and position 0, so the codec reads both bytes from the start.
	        csd.flip();
	        format.setByteBuffer("csd-0", csd); // add csd-0

	        for (int k = 0; k < csd.capacity(); ++k) {
	        	Log.e("TAG", "csd : " + csd.array()[k]);
	        }

	        return format;
	    }

	@Override
	public void init() {
		prepareCodec(null);
		start();
	}

	@Override
	public void decodeMediaFrame(byte[] buffer, int length, long pts) {

        int inIndex = dequeueInputBuffer(TIMEOUT_US);
        if (inIndex >= 0) {
            ByteBuffer buffer2 = inputBuffers[inIndex];
            buffer2.clear();
            // An empty buffer with flag 4, the value of MediaCodec.BUFFER_FLAG_END_OF_STREAM,
            // marks the end of input.
            if(length<0){
            	queueInputBuffer(inIndex, 0, 0, 0, 4);
			}else{

			buffer2.put(buffer, 0, length);
            queueInputBuffer(inIndex, 0, length, pts, 0);
			}

            int outIndex = dequeueOutputBuffer(mediaCodecInfo, TIMEOUT_US);
            switch (outIndex) {
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    outputBuffers = getOutputBuffers();
                    break;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    // Format changes are ignored; the track keeps the rate and channel layout set
                    // in prepareCodec.
                    break;
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    break;
                default:
                    ByteBuffer outBuffer = outputBuffers[outIndex];
                    // Grows the copy buffer to the exact output size so the get below never
                    // overruns it.
                    if (mediaCodecInfo.size > audioBuffer.length) {
                        audioBuffer = new byte[mediaCodecInfo.size];
                    }
                    outBuffer.position(mediaCodecInfo.offset);
                    outBuffer.limit(mediaCodecInfo.offset + mediaCodecInfo.size);
                    outBuffer.get(audioBuffer, 0, mediaCodecInfo.size);

                    // Resets position and limit before the buffer goes back to the codec.
                    outBuffer.clear();

                    // In stream mode this write blocks until the track has room, so each call is
                    // paced by playback.
                    audioTrack.write(audioBuffer, 0, mediaCodecInfo.size);
                    releaseOutputBuffer(outIndex, false);
                    break;
            }
        }
    }

	@Override
	public void config() {
	}

   
}
