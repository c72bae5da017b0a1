/*
 * Plays a camera's P2P stream and records it. Each H.264 video frame and each audio frame is
 * handed to the HardVideoDecode and HardAudioDecode objects built in prepare(), and the video
 * decoder is given the TextureView's SurfaceTexture. Video frames are also scanned for SPS and PPS
 * units. Once both are held, each frame goes through writeMuxer(), which reads the flags set by
 * startRecord() and stopRecord() to open the MP4 muxer at an IDR frame or to hand saving to a
 * background task. takePicture() writes the TextureView's current bitmap to a PNG file. prepare()
 * must run before start() and before any frame is fed in.
 */
package com.mivenix.newyan.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.welteza.entity.PhotoInformation;
import com.welteza.util.DateUtil;
import com.syrevio.imp.HardAudioDecode;
import com.syrevio.imp.HardVideoDecode;
import com.mivenix.newyan.util.NewyanApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 类描述：P2P播放视频，录像
 *
 */
public class P2PPlayer implements CameraPlayer {
	private static final String TAG = "DemoPlayer";
	private static final boolean VERBOSE = true;
	private static final String AUDIO_MIME_TYPE = "audio/mp4a-latm";
	private static final String VIDEO_MIME_TYPE = "video/avc";

	// 解码器SurfaceTexture
	private TextureView mTextureView;
	private SurfaceTexture mSurfaceTexture;
	// MediaCodec
	private MediaCodec mVideoCodec;
	private ByteBuffer[] mVideoCodecInputBuffers;
	private ByteBuffer[] mVideoCodecOutputBuffers;
	private MediaCodec.BufferInfo mVideoBufferInfo;
	private MediaFormat mOutputFormat;

	private MediaCodec mAudioCodec;
    private ByteBuffer[] mAudioCodecInputBuffers;
    private ByteBuffer[] mAudioCodecOutputBuffers;
    private MediaCodec.BufferInfo mAudioBufferInfo;
    private int mAudioTrackBufferSize;
    private byte[] mAudioBuffer;
    private byte[] mAudioADTS;
    private AudioTrack mAudioTrack;

    private HardVideoDecode hardVideoDecode;
    private HardAudioDecode audioDecode;
    
	// SPS & PPS data
	private byte[] mSPS;
	private byte[] mPPS;
	/**
	 * Set once SPS and PPS have been queued to mVideoCodec as codec config. stop() clears it, so
	 * the next frame on that path resends them.
	 */
	private boolean mHasVideoConfig;

	// MP4录像
	private File mMuxerFile;
	private MediaMuxerUtil.MediaMuxerCompat mMediaMuxer;
	/**
	 * startRecord() raises mRecording and stopRecord() raises mNeedStopRecord, but writeMuxer()
	 * acts on them only when the next video frame arrives, not at the call.
	 */
	private boolean mRecording;
	private boolean mNeedStopRecord;
	private boolean mStarted;
	/**
	 * Zero is both the non-blocking timeout for dequeue calls and the flags value passed to
	 * BufferInfo.set(), so muxed samples carry no flags.
	 */
	private static final int TIME_OUT = 0;

	private CameraPlayer.PlayerCallback mPlayerCallback;
	private Player.RecordCallback mRecordCallback;

	public void setCallback(CameraPlayer.PlayerCallback callback) {
		mPlayerCallback = callback;
	}

	@Override
	@SuppressLint("NewApi")
	public void prepare(TextureView textureView) {
		mTextureView = textureView;
		mSurfaceTexture = textureView.getSurfaceTexture();
		hardVideoDecode = new HardVideoDecode();
		audioDecode = new HardAudioDecode();
		// This must exist before frames arrive, because writeMuxer() reuses it for every recorded
		// video sample.
		mVideoBufferInfo = new MediaCodec.BufferInfo();
		
		hardVideoDecode.prepareCodec(mSurfaceTexture);
		audioDecode.prepareCodec(null);
	}

	@Override
	public void startRecord(Player.RecordCallback callback) {
		mRecording = true;
		mRecordCallback = callback;
	}

	@Override
	public void stopRecord() {
		mNeedStopRecord = true;
	}

	@Override
	public void takePicture(Player.TakePictureCallback callback) {
		// A null callback is rejected outright. Before start(), or after stop(), the callback gets
		// onError() instead of a picture.
		if (callback == null) {
			throw new IllegalArgumentException();
		}
		if (mStarted) {
			nativeTakePicture(callback);
		} else {
			callback.onError();
		}
	}

	@SuppressLint("NewApi")
	private void prepareVideoCodec() {
		try {
			mVideoBufferInfo = new MediaCodec.BufferInfo();
			mVideoCodec = MediaCodec.createDecoderByType(VIDEO_MIME_TYPE);
			// The decoder is fixed at 1280x720 and outputs to a new Surface wrapping
			// mSurfaceTexture. If creation fails, the exception is printed and mVideoCodec may
			// stay null.
			MediaFormat mediaFormat = MediaFormat.createVideoFormat(VIDEO_MIME_TYPE, 1280,  720);
			mVideoCodec.configure(mediaFormat, new Surface(mSurfaceTexture), null, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	private void prepareAudioCodec() {
		try {
			mAudioBufferInfo = new MediaCodec.BufferInfo();
			// AAC LC, 44100 Hz, mono, 64 kbit/s. The decoder has no output surface, and decoded
			// PCM is meant for mAudioTrack.
			MediaFormat myFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1);
			myFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
			myFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			myFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, 44100);
			myFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
			myFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
			mAudioADTS = new byte[7];
			mAudioCodec = MediaCodec.createDecoderByType(AUDIO_MIME_TYPE);
			mAudioCodec.configure(myFormat, null, null, 0);
			// Twice the minimum buffer for 44.1 kHz mono 16-bit PCM, and mAudioBuffer uses the
			// same size.
			mAudioTrackBufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT) * 2;
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, mAudioTrackBufferSize, AudioTrack.MODE_STREAM);
			mAudioBuffer = new byte[mAudioTrackBufferSize];
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void start() {
        hardVideoDecode.start();
        audioDecode.start();
		mStarted = true;
		if (mPlayerCallback != null) {
			// The callback fires only after mStarted is true, so isStarted() already reports true
			// inside onStarted().
			mPlayerCallback.onStarted();
		}
	}

	@Override
	public void stop() {
		// Dropping the parameter sets makes recording wait for a fresh SPS and PPS after a
		// restart.
		mSPS = null;
		mPPS = null;
		mHasVideoConfig = false;

		// The codecs and track are stopped only after a start(), and only if they were created.
		// Stopping a codec that was never started throws IllegalStateException.
		if (mStarted) {
			hardVideoDecode.stop();
			audioDecode.stop();
			if (mVideoCodec != null) {
				mVideoCodec.stop();

				mAudioCodec.stop();
				mAudioTrack.stop();
			}

			mStarted = false;
		}

		// An open muxer is stopped even when playback never started, and stopMuxer() nulls it so
		// this runs once.
		if (mMediaMuxer != null) {
			stopMuxer();
		}
	}

	@Override
	public void release() {
		if (mStarted) {
			stop();
		}
		// The decoders exist once prepare() has run.
		if (hardVideoDecode != null) {
			hardVideoDecode.release();
			audioDecode.release();
		}
		if (mVideoCodec != null) {
			mVideoCodec.release();
			// Nulling the codec makes a second release() skip these calls.
			mVideoCodec = null;

			mAudioCodec.release();

			mAudioTrack.release();
		}
	}

	@Override
	public boolean isStarted() {
		return mStarted;
	}

	@SuppressLint("NewApi")
	private void nativeTakePicture(final Player.TakePictureCallback callback) {
		// The snapshot is whatever the TextureView currently shows, taken as a Bitmap.
		Bitmap bitmap = mTextureView.getBitmap();
		File file = null;
		long time = System.currentTimeMillis();
		// 有SD卡
		String sdCardState = Environment.getExternalStorageState();
		// The file is named by the current time in milliseconds, for example 1700000000000.png.
		// The code tries external storage only when it is mounted and falls back to the app cache
		// dir when the file can't be created there.
		if (Environment.MEDIA_MOUNTED.equals(sdCardState)) {
			file = new File(Environment.getExternalStorageDirectory(),
					time + ".png");
			try {
				file.createNewFile();
			} catch (IOException e) {
				file = null;
			}
		}

		// 无SD卡
		if (file == null) {
			Context context = mTextureView.getContext();
			file = new File(context.getCacheDir(), time + ".png");
			try {
				file.createNewFile();
			} catch (IOException e) {
				file = null;
			}
		}

		// 还是出错了
		if (file == null) {
			callback.onError();
			return;
		}

		String path = file.toString();
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(path));
			// The bitmap is written as PNG and recycled only after a successful compress.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
			bitmap.recycle();
		} catch (IOException e) {
			callback.onError();
			return;
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		PhotoInformation photoInfo = new PhotoInformation();
		photoInfo.setFileTimestamp(time);
		photoInfo.setFilePath(path);
		photoInfo.setFileType(1);
		photoInfo.setFileTime(DateUtil.LongToString(time, "yyyy-MM-dd HH:mm:ss"));
		photoInfo.setDeviceId(NewyanApplication.getInstance().getCurrentDeviceId());
		photoInfo.setAccountId(NewyanApplication.getInstance().getCurrentAccountId());

		callback.onPictureTaken(photoInfo);
	}

	private void startMuxer() {
		mMediaMuxer = MediaMuxerUtil.createMediaMuxer();
		long time = System.currentTimeMillis();
		// mMuxerFile is the path later passed to onStopSaving(). It is named by the current time
		// in milliseconds under external storage.
		mMuxerFile = new File(Environment.getExternalStorageDirectory(), time
				+ ".mp4");
		mMediaMuxer.start();
	}

	private void stopMuxer() {
		mMediaMuxer.stop();
		mMediaMuxer = null;
	}

	@SuppressLint("NewApi")
	private void writeMuxer(int mediaType, byte[] data, int len, long pts) {
		// A pending stop is handled before anything else. Clearing mRecording stops the branch
		// below from reopening a muxer while the background task saves.
		if (mRecording && mMediaMuxer != null && mNeedStopRecord) {
			new Mp4ParserTask().execute();
			mNeedStopRecord = false;
			mRecording = false;
		}

		// 录像从I帧开始
		if (mRecording && mMediaMuxer == null && mediaType == 5) {
			if (VERBOSE) {
				Log.d(TAG, "start recording ...");
			}
			
			startMuxer();
			ByteBuffer byteBuffer = ByteBuffer.wrap(this.mSPS);
			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
			bufferInfo.set(0, mSPS.length, 0, TIME_OUT);
			this.mMediaMuxer.writeSampleData(1, byteBuffer, bufferInfo);

			ByteBuffer pps = ByteBuffer.wrap(this.mPPS);
			bufferInfo.set(0, mPPS.length, 0, TIME_OUT);
			this.mMediaMuxer.writeSampleData(1, pps, bufferInfo);

			if (mRecordCallback != null) {
				mRecordCallback.onStart();
			}
		}

		// Every video NAL unit, including this IDR frame, goes to track 1 with its stream
		// timestamp while a muxer is open.
		if (mMediaMuxer != null) {
			ByteBuffer byteBuffer = ByteBuffer.wrap(data);
			mVideoBufferInfo.set(0, len, pts, TIME_OUT);
			mMediaMuxer.writeSampleData(1, byteBuffer, mVideoBufferInfo);
			if (mRecordCallback != null) {
				mRecordCallback.onProcessUpdate();
			}
		}
	}

	private void processVideoConfig(int mediaType, final byte[] data, int len) {
		if (mediaType == 7) {
			mSPS = new byte[len];
			System.arraycopy(data, 0, mSPS, 0, len);
		}
		if (mediaType == 8) {
			mPPS = new byte[len];
			System.arraycopy(data, 0, mPPS, 0, len);
		}
	}

	@SuppressLint("NewApi")
	private void decodeAndDisplayVideoFrame(final byte[] data, int len, final long timestamp) {
		ByteBuffer inputBuffer;
		int index = mVideoCodec.dequeueInputBuffer(0);
		if (index >= 0) {
			inputBuffer = mVideoCodecInputBuffers[index];

			// A non-positive length is queued as end of stream instead of as data.
			if (len <= 0) {
				mVideoCodec.queueInputBuffer(index, 0, len,
						System.nanoTime() / 1000,
						MediaCodec.BUFFER_FLAG_END_OF_STREAM);
			} else {
				inputBuffer.clear();

				if (mHasVideoConfig) {
					int size = len;
					int offset = 0;
					int capacity = inputBuffer.capacity();
					while (true) {
						int num = size > capacity ? capacity : size;
						inputBuffer.put(data, offset, num);
						size -= num;
						offset += num;

						mVideoCodec.queueInputBuffer(index, 0, len,
								System.nanoTime() / 1000, 0);
						if (size == 0) {
							break;
						}

						index = mVideoCodec.dequeueInputBuffer(TIME_OUT);
						inputBuffer = mVideoCodecInputBuffers[index];
					}
				} else {
					// The first frame after a reset is replaced by SPS and PPS sent together with
					// the codec-config flag, and that frame's own bytes are not queued.
					inputBuffer.put(mSPS, 0, mSPS.length);
					inputBuffer.put(mPPS, 0, mPPS.length);

					mVideoCodec.queueInputBuffer(index, 0, mSPS.length
							+ mPPS.length, System.nanoTime() / 1000,
							MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
					mHasVideoConfig = true;
				}
			}
		}

		// Output is drained until the codec reports try-again-later. Format changes report the new
		// width and height, and buffer changes refresh both arrays.
		for (index = mVideoCodec.dequeueOutputBuffer(mVideoBufferInfo, TIME_OUT);;) {
			if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				mOutputFormat = mVideoCodec.getOutputFormat();
				if (mPlayerCallback != null) {
					int width = mOutputFormat.getInteger(MediaFormat.KEY_WIDTH);
					int height = mOutputFormat.getInteger(MediaFormat.KEY_HEIGHT);
					mPlayerCallback.onVideoSizeChanged(width, height);
				}
			} else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
				break;
			} else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				mVideoCodecInputBuffers = mVideoCodec.getInputBuffers();
				mVideoCodecOutputBuffers = mVideoCodec.getOutputBuffers();
			} else if (index >= 0) {
				ByteBuffer outputBuffer = mVideoCodecOutputBuffers[index];

				// 解码一帧回调
				if (mPlayerCallback != null) {
					mPlayerCallback.onFrameAvailable();
				}

				outputBuffer.position(this.mVideoBufferInfo.offset);
				outputBuffer.limit(this.mVideoBufferInfo.offset
						+ this.mVideoBufferInfo.size);
				// Passing true renders the decoded frame to the surface as the buffer is released.
				this.mVideoCodec.releaseOutputBuffer(index, true);
			}
			index = mVideoCodec.dequeueOutputBuffer(mVideoBufferInfo, TIME_OUT);
		}
	}

	public void processVideoFrame(byte[] data, int len, long timestamp) {
		// Every frame goes to the decoder, whether or not recording is active.
		hardVideoDecode.decodeMediaFrame(data, len, timestamp);
		// The NAL type follows a 4-byte start code; recording waits for both parameter sets.
		int mediaType = data[4] & 0x1f;
		// With start code 00 00 00 01 followed by 0x67, 0x67 & 0x1f = 7 (SPS). 0x68 gives 8 (PPS),
		// and 0x65 gives 5 (IDR), which writeMuxer() waits for.
		processVideoConfig(mediaType, data, len);
		if (mSPS != null && mPPS != null) {
			writeMuxer(mediaType, data, len, timestamp);
		}
	}

	/**
	 * Fills mAudioADTS, which must exist first. For len 100, packetLen is 107. Byte 2 =
	 * (1<<6)+(4<<2) = 0x50, byte 3 = (1<<6)+(107>>11) = 0x40, byte 4 = (107&0x7FF)>>3 = 0x0D, and
	 * byte 5 = ((107&7)<<5)+0x1F = 0x7F.
	 */
	private void calculateADTS(byte[] buffer, int len) {
		int packetLen = len + 7; // 含7字节ADTS头
		int profile = 2; // AAC LC
		int freqIdx = 4; // 44.1KHz
		int chanCfg = 1; // mono
		mAudioADTS[0] = (byte) 0xFF; // 11111111 = syncword
		mAudioADTS[1] = (byte) 0xF9; // 1111 1 00 1 = syncword MPEG-2 Layer
										// CRC
		mAudioADTS[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2)
				+ (chanCfg >> 2));
		mAudioADTS[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));
		mAudioADTS[4] = (byte) ((packetLen & 0x7FF) >> 3);
		mAudioADTS[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
		mAudioADTS[6] = (byte) 0xFC;
	}
	public void processAudioFrame(byte[] data, int len, long timestamp){
		// Audio is only decoded and is never written to the muxer, so recordings hold video alone.
		audioDecode.decodeMediaFrame(data, len, timestamp);		
	}
	/**
	 * Runs on an AsyncTask background thread, so the record callbacks fire off the caller's
	 * thread. It needs a non-null mRecordCallback and calls onStartSaving, save, onStopSaving with
	 * the path, stopMuxer, then onStop(null).
	 */
	private class Mp4ParserTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			Log.d(TAG, "begin parsing ...");
			mRecordCallback.onStartSaving();
			mMediaMuxer.save();
			Log.d(TAG, "end parsing ...");
			mRecordCallback.onStopSaving(mMuxerFile.toString());
			stopMuxer();
			mRecordCallback.onStop(null);
			return null;
		}
		
	}

}
