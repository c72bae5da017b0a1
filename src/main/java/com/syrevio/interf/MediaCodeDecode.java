/*
 * Drives one MediaCodec through its life: createDecoderByType and configure make the codec, init
 * starts it, the dequeue, queue and release calls move buffers while it runs, and stop or release
 * end it. Every call first checks mediaCodec and mStarted, so a missing codec or a call out of
 * order is skipped rather than thrown. A failure in creation or configure leaves mediaCodec null.
 * The Surface made in configure is owned here and released with the codec.
 */
package com.syrevio.interf;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * MediaCodec behind MediaCodeCompatible: subclasses create and configure it in prepareCodec,
 * then use the buffer arrays that start() fills. When no codec could be made, the calls do
 * nothing and the dequeue calls answer MediaCodec.INFO_TRY_AGAIN_LATER.
 */
public abstract class MediaCodeDecode implements MediaCodeCompatible {
	private static final String TAG = "MediaCodeDecode";

	protected MediaCodec mediaCodec;
	protected MediaCodec.BufferInfo mediaCodecInfo;
	protected ByteBuffer[] inputBuffers;
	protected ByteBuffer[] outputBuffers;
	/** Format the decoder reported last (INFO_OUTPUT_FORMAT_CHANGED). */
	protected MediaFormat mOutputFormat;
	/**
	 * Wraps the SurfaceTexture given to configure; this object owns it and releases it after the
	 * codec.
	 */
	private Surface mSurface;
	/**
	 * True only between a successful start and stop, so buffer calls on an idle codec return
	 * early.
	 */
	private boolean mStarted;

	/** Creates and configures the codec; the texture (may be null) receives decoded video. */
	public abstract void prepareCodec(SurfaceTexture surface);

	/** Prepares the codec for the texture and starts it. */
	public void init(SurfaceTexture surface) {
		// Order matters: start does nothing while mediaCodec is null, so prepareCodec must create
		// and configure the codec first.
		prepareCodec(surface);
		start();
	}

	/** Starts a codec already prepared; display is not used by the MediaCodec path. */
	public void init(int display) {
		start();
	}

	/** Hook for settings after start; nothing by default. */
	public void config() {
	}

	@Override
	public void createDecoderByType(String mime) {
		try {
			mediaCodec = MediaCodec.createDecoderByType(mime);
		} catch (IOException | RuntimeException e) {
			Log.w(TAG, "no decoder for " + mime, e);
			// Left null on failure, so every later call takes its no-codec branch.
			mediaCodec = null;
		}
	}

	@Override
	public void configure(MediaFormat format, SurfaceTexture surface, MediaCrypto crypto, int flag) {
		if (mediaCodec == null || format == null)
			return;
		// A null texture gives a null Surface, so decoded output stays in the codec's buffers
		// instead of being rendered.
		mSurface = surface == null ? null : new Surface(surface);
		try {
			mediaCodec.configure(format, mSurface, crypto, flag);
		} catch (RuntimeException e) {
			Log.w(TAG, "configure failed", e);
			// A codec that fails configure is released and dropped, so start and the buffer calls
			// then do nothing.
			mediaCodec.release();
			mediaCodec = null;
		}
	}

	@Override
	public void start() {
		// mStarted keeps a second start from reaching MediaCodec, which rejects start while it is
		// executing.
		if (mediaCodec == null || mStarted)
			return;
		try {
			mediaCodec.start();
			// Set before the buffer arrays are fetched; the arrays stay cached for the getters
			// after stop.
			mStarted = true;
			inputBuffers = mediaCodec.getInputBuffers();
			outputBuffers = mediaCodec.getOutputBuffers();
		} catch (RuntimeException e) {
			Log.w(TAG, "start failed", e);
		}
	}

	@Override
	public void stop() {
		if (mediaCodec != null && mStarted) {
			try {
				mediaCodec.stop();
			} catch (RuntimeException e) {
				Log.w(TAG, "stop failed", e);
			}
		}
		// Cleared even when stop throws, so later calls treat the codec as idle.
		mStarted = false;
	}

	@Override
	public int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
		if (mediaCodec == null || !mStarted)
			return MediaCodec.INFO_TRY_AGAIN_LATER;
		return mediaCodec.dequeueOutputBuffer(info, timeoutUs);
	}

	@Override
	public int dequeueInputBuffer(long timeoutUs) {
		if (mediaCodec == null || !mStarted)
			return MediaCodec.INFO_TRY_AGAIN_LATER;
		return mediaCodec.dequeueInputBuffer(timeoutUs);
	}

	@Override
	public void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
		if (mediaCodec != null && mStarted)
			mediaCodec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
	}

	@Override
	public void releaseOutputBuffer(int index, boolean render) {
		if (mediaCodec != null && mStarted)
			mediaCodec.releaseOutputBuffer(index, render);
	}

	@Override
	public ByteBuffer[] getInputBuffers() {
		// When not running, returns the arrays cached at start: null before start and after
		// release.
		if (mediaCodec == null || !mStarted)
			return inputBuffers;
		return mediaCodec.getInputBuffers();
	}

	@Override
	public ByteBuffer[] getOutputBuffers() {
		if (mediaCodec == null || !mStarted)
			return outputBuffers;
		// Fetched from the codec while it runs, so a loop that sees INFO_OUTPUT_BUFFERS_CHANGED
		// gets the new arrays.
		return mediaCodec.getOutputBuffers();
	}

	@Override
	public MediaFormat getOutputFormat() {
		return mediaCodec == null ? null : mediaCodec.getOutputFormat();
	}

	@Override
	public void release() {
		// stop comes first so that the codec leaves the executing state before it is released; the
		// surface is released last, once no codec holds it.
		stop();
		if (mediaCodec != null) {
			mediaCodec.release();
			mediaCodec = null;
		}
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
		// Nulled so the getters never hand out arrays of the released codec.
		inputBuffers = null;
		outputBuffers = null;
	}
}
