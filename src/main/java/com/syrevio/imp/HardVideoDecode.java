/*
 * Decodes an H.264 stream with a platform MediaCodec that renders onto a given SurfaceTexture.
 * decodeMediaFrame reads each buffer's NAL type, keeps the latest SPS and PPS, and once both exist
 * hands frames to decodeAndDisplayVideoFrame. That method submits the stored parameter sets once
 * as a codec-config buffer, queues frame data on later calls, then drains every ready output
 * buffer to the surface. stop clears the parameter sets and the config flag so the next session
 * waits for and resends them.
 */
package com.syrevio.imp;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.TextureView;

import com.syrevio.draw.DecoderResult;
import com.syrevio.interf.MediaCodeDecode;

import java.nio.ByteBuffer;

public class HardVideoDecode extends MediaCodeDecode implements VideoDecode {
	private static final String TAG = "HardVideoDecode";
	private static final String VIDEO_MIME_TYPE = "video/avc";
	private MediaFormat format;
	private byte[] mPPS;
	private byte[] mSPS;
	private boolean mHasVideoConfig;
	/**
	 * Zero timeout: every dequeue returns at once instead of waiting for a free buffer.
	 */
	protected final static long TIME_OUT = 0;
	TextureView mTextureView;

	@Override
	public void init() {
		prepareCodec(null);
		start();
	}

	@Override
	public void init(SurfaceTexture textureView) {
		prepareCodec(textureView);
		start();
	}

	/**
	 * Only starts the codec; prepareCodec must already have created and configured it.
	 */
	@Override
	public void init(int display) {
		start();
	}

	@Override
	public void prepareCodec(SurfaceTexture texture) {
		createDecoderByType(VIDEO_MIME_TYPE);
		mediaCodecInfo = new MediaCodec.BufferInfo();
		format = MediaFormat.createVideoFormat(VIDEO_MIME_TYPE, 1280, 720);
		format.setInteger(MediaFormat.KEY_BIT_RATE, 8500000);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
				MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
		format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 921600);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);
		configure(format, texture, null, 0);

	}

	private void decodeAndDisplayVideoFrame(byte[] data, int length,long pts) {
		ByteBuffer inputData = null;
		int inIndex = dequeueInputBuffer(TIME_OUT);
		if (inIndex >= 0) {
			inputData = inputBuffers[inIndex];
			// An empty buffer with flag 4, MediaCodec's end-of-stream value, marks the end of
			// input.
			if (length <= 0) {
				queueInputBuffer(inIndex, 0, 0,System.nanoTime()/1000, 4);
			} else {
				inputData.clear();
				if (mHasVideoConfig) {
					int dataLen = length;
					int position = 0;
					int buffer_length = inputData.capacity();
					// Splits data larger than one input buffer across several, each queued with
					// its own timestamp in microseconds. Example: 2500 bytes into 1000-byte
					// buffers are queued as 1000, 1000 and 500; if no further buffer is free, the
					// remainder is not queued.
					do {
						int tmpLen = dataLen > buffer_length ? buffer_length
								: dataLen;
						inputData.put(data, position, tmpLen);
						dataLen -= tmpLen;
						position += tmpLen;
						queueInputBuffer(inIndex, 0, tmpLen,System.nanoTime()/1000, 0);

						if (dataLen == 0)
							break;

						// retrieve another buffer
						inIndex = dequeueInputBuffer(TIME_OUT);
						if (inIndex < 0)
							break;
						inputData = inputBuffers[inIndex];
						inputData.clear();
					} while (true);

				} else {

					// On the first call after both parameter sets arrive, only the stored SPS then
					// PPS are queued, together in one buffer flagged as codec config.
					inputData.put(mSPS, 0, mSPS.length);
					inputData.put(mPPS, 0, mPPS.length);

					queueInputBuffer(inIndex, 0, mSPS.length + mPPS.length,System.nanoTime()/1000,
							MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
					mHasVideoConfig = true;
				}

			}

		}
		// Drains until the codec reports nothing ready; each decoded buffer is released with
		// render true, which sends it to the surface.
		int outIndex = dequeueOutputBuffer(mediaCodecInfo, TIME_OUT);
		while (true) {
			if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				mOutputFormat = getOutputFormat();
				int width = mOutputFormat.getInteger(MediaFormat.KEY_WIDTH);
				int height = mOutputFormat.getInteger(MediaFormat.KEY_HEIGHT);
			} else if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
				break;
			} else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				// The codec replaced its buffers, so both cached arrays are refetched before any
				// index into them is used.
				inputBuffers = getInputBuffers();
				outputBuffers = getOutputBuffers();

			} else if (outIndex >= 0) {
				ByteBuffer outBuffer = outputBuffers[outIndex];
				outBuffer.position(mediaCodecInfo.offset);
				outBuffer.limit(mediaCodecInfo.offset + mediaCodecInfo.size);
				releaseOutputBuffer(outIndex, true);
			}
			outIndex = dequeueOutputBuffer(mediaCodecInfo, TIME_OUT);
		}

	}

	@Override
	public DecoderResult decodeMediaFrame(byte[] buffer, int length, long pts) {

		// The low five bits of byte 4 are the NAL unit type when the frame starts with a four-byte
		// start code; the buffer needs at least five bytes.
		int type = buffer[4] & 0x1f;
		processVideoConfig(type, buffer, length);

		DecoderResult result = null;
		// Frames arriving before both an SPS and a PPS have been seen are not decoded.
		if (mPPS != null && mSPS != null) {
			try {
				decodeAndDisplayVideoFrame(buffer, length, pts);
			} catch (RuntimeException e) {
				// Logs and rethrows, so a codec failure still reaches the caller.
				Log.d(TAG, "failed to decode video frame");
				throw e;
			}
		}
		return result;

	}

	@Override
	public void stop() {
		// Clearing these makes the next session capture fresh parameter sets and queue them as
		// config again.
		mSPS = null;
		mPPS = null;
		mHasVideoConfig = false;
		super.stop();
	}

	@Override
	public void config() {
	}

	private void processVideoConfig(int type, byte[] data, int length) {
		if (type == 0x07) { // Sequence parameter set
			// Keeps the whole buffer, start code included, so it can be queued unchanged as config
			// data.
			mSPS = new byte[length];
			System.arraycopy(data, 0, mSPS, 0, length);
		}
		if (type == 0x08) { // Picture parameter set
			mPPS = new byte[length];
			System.arraycopy(data, 0, mPPS, 0, length);
		}
	}

}
