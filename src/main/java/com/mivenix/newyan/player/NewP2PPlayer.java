/*
 * Plays a camera's H.264 stream by passing each incoming video frame to a SoftVideoDecode decoder
 * and, on request, records the same frames to MP4 through a MediaMuxerCompat writer.
 * processVideoFrame reads each frame's NAL type and caches the SPS and PPS. Once both are known it
 * hands frames to writeMuxer, which opens a muxer at the next IDR frame and closes it when a stop
 * is requested. Saving runs on Mp4ParserTask, and pictures are grabbed from the TextureView as
 * PNG.
 */
package com.mivenix.newyan.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.TextureView;

import com.welteza.entity.PhotoInformation;
import com.welteza.util.AccountUtil;
import com.welteza.util.DateUtil;
import com.syrevio.imp.SoftVideoDecode;
import com.syrevio.imp.VideoDecode;
import com.mivenix.newyan.util.NewyanApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class NewP2PPlayer implements CameraPlayer {
	private static final String TAG = "DemoPlayer";
	
	private final static int TIME_OUT = 0;
	private final static String VIDEO_MIME_TYPE = "video/avc"; // "video/avc"
	private final static String AUDIO_MIME_TYPE = "audio/mp4a-latm";
	private ByteBuffer[] mVideoCodecInputBuffers;
	private ByteBuffer[] mVideoCodecOutputBuffers;
	private MediaCodec.BufferInfo mVideoBufferInfo;
	private SurfaceTexture mSurfaceTexture;
	private TextureView mTextureView;
	private PlayerCallback mPlayerCallback;
	private MediaMuxerUtil.MediaMuxerCompat mMediaMuxer;
	/**
	 * startRecord sets mRecording, and stopRecord sets mNeedStopRecord until the next frame or
	 * stop() consumes it; mStarted spans start() to stop().
	 */
	private boolean mRecording, mNeedStopRecord, mStarted;
	private File mMuxerFile;
	private Player.RecordCallback mRecordCallback;
	private byte[] mSPS, mPPS;
	private int mVideoTrackIndex;
	private static final boolean VERBOSE = true;
	
	/**
	 * Receives every video frame in processVideoFrame; it is created in prepare, which therefore
	 * has to run before start or any frame.
	 */
	private SoftVideoDecode hardVideoDecode;
	private Context context;
    private PhotoInformation photoInfo;
	
	public NewP2PPlayer(Context context) {
        this.context = context;
    }

	/**
	 * Needs mSPS and mPPS to be set, which holds because writeMuxer is only reached once both are
	 * cached. The file is named by the current milliseconds, e.g. 1700000000000.mp4 under
	 * newyan/<account>/, and file type 2 marks it as a video.
	 */
	private void startMuxer() {
		mMediaMuxer = MediaMuxerUtil.createMediaMuxer();
		
		long time=System.currentTimeMillis();
        File file=new File(Environment
				.getExternalStorageDirectory()
				+ "/newyan/"
				+ AccountUtil.getAccount(context)
				+ "/",time+".mp4");	

        photoInfo=new PhotoInformation();
        photoInfo.setFileTimestamp(time);
        photoInfo.setFilePath(file.getAbsolutePath());
        photoInfo.setFileType(2);
        photoInfo.setFileTime(
				DateUtil.LongToString(time,
						"yyyy-MM-dd HH:mm:ss"));
        photoInfo.setAccountId(NewyanApplication.getInstance().getCurrentAccountId());
        photoInfo.setDeviceId(NewyanApplication.getInstance().getCurrentDeviceId());
		mMuxerFile = file;
		mMediaMuxer.prepare(file.toString(), 1280, 720);

		MediaFormat mediaFormat = MediaFormat.createVideoFormat(
				VIDEO_MIME_TYPE, 1280, 720);

		mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(mSPS));
		mediaFormat.setByteBuffer("csd-1", ByteBuffer.wrap(mPPS));

		// 视频轨
		mVideoTrackIndex = 1;
		mMediaMuxer.start();
	}


	public void setCallback(PlayerCallback callback) {
		mPlayerCallback = callback;
	}

	@SuppressLint("NewApi")
	@Override
    public void prepare(TextureView textureView) {
		mTextureView = textureView;
		mSurfaceTexture = mTextureView.getSurfaceTexture();

		hardVideoDecode=new SoftVideoDecode();
		hardVideoDecode.init();
	}

	@Override
    public void startRecord(Player.RecordCallback callback) {
		mRecording = true;
		mRecordCallback = callback;
	}

	public void aviliable() {
		if (mPlayerCallback != null) {
			mPlayerCallback.onFrameAvailable();
		}
	}

	@Override
    public void stopRecord() {
		mNeedStopRecord = true;
	}

	@Override
    public void takePicture(Player.TakePictureCallback callback) {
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
	@Override
    public void start() {
		hardVideoDecode.init();
		mStarted = true;
		if (mPlayerCallback != null) {
			mPlayerCallback.onStarted();
			mPlayerCallback.onFrameAvailable();
		}
	}

	@Override
    public void stop() {
		// Clearing SPS and PPS makes processVideoFrame skip recording after a restart until fresh
		// ones arrive.
		mSPS = null;
		mPPS = null;

		if (mMediaMuxer != null) {
			// The task copies mMediaMuxer when it is constructed, so clearing the field afterwards
			// does not affect the save.
			new Mp4ParserTask().execute();
			mMediaMuxer = null;
			// If no stop was requested, mRecording stays true, so a new recording opens at the
			// first IDR frame after SPS and PPS return.
			if (mNeedStopRecord) {
				mNeedStopRecord = false;
				mRecording = false;
			}
		}

		if (mStarted) {
			hardVideoDecode.stop();
			mStarted = false;
		}
	}

	@Override
    public void release() {
		if (mStarted) {
			stop();
		}
	}

	@Override
    public boolean isStarted() {
		return mStarted;
	}

	/**
	 * Runs on the caller's thread. It tries a file named by the current milliseconds with .png,
	 * first under newyan/<account>/ on mounted external storage and then in the app cache dir, and
	 * reports onError if neither can be created.
	 */
	private void nativeTakePicture(Player.TakePictureCallback callback) {
		Bitmap bitmap = mTextureView.getBitmap();

		String filename = null;
		BufferedOutputStream bos = null;

		long time=System.currentTimeMillis();
		File file = null;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {

			String local_file = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/newyan/" + AccountUtil.getAccount(this.context) + "/";
			File f = new File(local_file);
			if (!f.exists()) {
				f.mkdirs();
			}
			file = new File(local_file + String.valueOf(time) + ".png");
			try {
				file.createNewFile();
			} catch (IOException e) {
				file = null;
			}
		}

		if (file == null) { // sdcard may be unavailable, fall back to the cache dir
			Context context = mTextureView.getContext();
			file = new File(context.getCacheDir(), String.valueOf(time) + ".png");
			try {
				file.createNewFile();
			} catch (IOException e) {
				file = null;
			}
		}

		if (file == null) {
			callback.onError();
			return;
		}

		filename = file.toString();
		try {
			bos = new BufferedOutputStream(new FileOutputStream(filename));
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
			bos.flush();

			bitmap.recycle();
		} catch (IOException e) {
			callback.onError();
			return;
		} finally {
			if (bos != null)
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		// File type 1 marks a picture; startMuxer uses 2 for videos.
		PhotoInformation photoInfo=new PhotoInformation();
		photoInfo.setFileTimestamp(time);
		photoInfo.setFilePath(filename);
		photoInfo.setFileType(1);
		photoInfo.setFileTime(
				DateUtil.LongToString(time,
						"yyyy-MM-dd HH:mm:ss"));
		photoInfo.setDeviceId(NewyanApplication.getInstance().getCurrentDeviceId());
		photoInfo.setAccountId(NewyanApplication.getInstance().getCurrentAccountId());
		callback.onPictureTaken(photoInfo);
	}


	@SuppressLint("NewApi")
	private void writeMuxer(int type, byte[] frameData, int size,
                            long stamp) {
		// Saving runs on a background task that keeps its own reference to the muxer, so the
		// field is cleared here and no further frames are written to it.
		if ((mRecording && mMediaMuxer != null && mNeedStopRecord)) {
			new Mp4ParserTask().execute();
			mMediaMuxer = null;
			mNeedStopRecord = false;
			mRecording = false;
		}
		// Type 5 is an IDR slice, so a recording always begins on a self-contained frame; the SPS
		// and PPS are written ahead of it as samples with timestamp 0.
		if (mRecording && mMediaMuxer == null && type == 5) {
			Log.d(TAG, "start recording ...");
			startMuxer();

			// sps
			ByteBuffer buffer = ByteBuffer.wrap(mSPS);
			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
			bufferInfo.set(0, mSPS.length, 0, 0);
			mMediaMuxer.writeSampleData(mVideoTrackIndex, buffer, bufferInfo);
			// pps
			ByteBuffer buffer2 = ByteBuffer.wrap(mPPS);
			bufferInfo.set(0, mPPS.length, 0, 0);
			mMediaMuxer.writeSampleData(mVideoTrackIndex, buffer2, bufferInfo);

			if (mRecordCallback != null) {
				mRecordCallback.onStart();
			}
		}

		// Also runs for the IDR frame that just opened the muxer. Each whole frame, start code
		// included, is written from offset 0 with stamp as its time.
		if (mMediaMuxer != null) {
			final ByteBuffer d = ByteBuffer.wrap(frameData);
			mVideoBufferInfo = new MediaCodec.BufferInfo();
			mVideoBufferInfo.set(0, size, stamp, 0);
			mMediaMuxer.writeSampleData(mVideoTrackIndex, d, mVideoBufferInfo);

			if (mRecordCallback != null) {
				mRecordCallback.onProcessUpdate();
			}
		}
	}

	private void processVideoConfig(int type, byte[] frameData, int size) {
		// 7, sps, the first
		if (type == 07) {
			mSPS = new byte[size];
			System.arraycopy(frameData, 0, mSPS, 0, size);
		}

		if (type == 8) {
			mPPS = new byte[size];
			System.arraycopy(frameData, 0, mPPS, 0, size);
		}
	}

	public void processVideoFrame(byte[] data, int size, long stamp) {
		hardVideoDecode.decodeMediaFrame(data,size,stamp);
		// Index 4 follows a four-byte start code; a NAL header of 0x67 gives type 7 (SPS), 0x68
		// gives 8 (PPS) and 0x65 gives 5 (IDR).
		int type=data[4]&0x1f;
		processVideoConfig(type, data, size);
		// Frames that arrive before both SPS and PPS are cached are decoded but never recorded.
		if (mPPS == null || mSPS == null) {
			return;
		}

		writeMuxer(type, data, size, stamp);
	}

	public void processAudioFrame(byte[] data, int size, long stamp) {
		// do nothing
	}

	/**
	 * Copies the muxer, file and photoInfo at construction, so a new recording cannot change this
	 * save. mRecordCallback is read live without a null check, so startRecord must have been given
	 * a callback. Calls run onStartSaving, save, onStopSaving, stop, then onStop.
	 */
	private class Mp4ParserTask extends AsyncTask<Void, Void, Void> {
		private final MediaMuxerUtil.MediaMuxerCompat muxer = mMediaMuxer;
		private final File muxerFile = mMuxerFile;
		private final PhotoInformation info = photoInfo;

		@Override
		protected Void doInBackground(Void... params) {

			if (VERBOSE)
				Log.d(TAG, "begin parsing ...");

			mRecordCallback.onStartSaving();
			muxer.save();

			if (VERBOSE)
				Log.d(TAG, "end parsing ...");

			mRecordCallback.onStopSaving(muxerFile.toString());
			muxer.stop();

			mRecordCallback.onStop(info);
			return null;
		}
	}

}
