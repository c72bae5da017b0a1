/*
 * Wraps a native MP4 writer. The constructor checks the filename and mode, then asks native code
 * to create the file. Tracks, H.264 parameter sets and samples are then added through native
 * calls, and each call gets the handle held in nativeObject. Every public method except close
 * checks that handle first and throws IllegalStateException while it is 0. close releases the
 * handle and sets it to 0, so any later call fails at once instead of reaching native code.
 */
package com.mivenix.media.mp4v2wrapper;

import android.text.TextUtils;
import android.util.Log;

public final class MP4V2 {

	static {
        // Both libraries are loaded in this order when the class is first initialized; if either
        // is missing, UnsatisfiedLinkError is thrown and the class cannot be used.
        System.loadLibrary("mp4v2");
		System.loadLibrary("mp4v2wrapper");
	}
	
	/**
	 * Handle passed to each native call; 0 means there is none or it was released, and the Java
	 * code here only ever sets it to 0.
	 */
	private long nativeObject;
	
	/**
	 * A null or empty filename, or any mode other than 1, throws IllegalArgumentException before
	 * native code is touched.
	 */
	public MP4V2(String filename,int mode) {
		if (TextUtils.isEmpty(filename))
			throw new IllegalArgumentException();
		if (mode != 1)
			throw new IllegalArgumentException();
		nativeCreate(filename, mode);
		Log.d("MP4V2", "create mp4 file : " + filename);
	}
	
	/**
	 * Calls into native code only when a handle exists. The field is reset to 0 afterwards, so a
	 * second close does nothing.
	 */
	public void close() {
		if (nativeObject != 0) {
			nativeClose(nativeObject);
			nativeObject = 0;
		}
	}

	/**
	 * All arguments go to native code unchanged, and the int returned is whatever native code
	 * returns.
	 */
	public int addH264VideoTrack(int timeScale, long sampleDuration, int width, int height,
			int AVCProfileIndication, int profile_compat, int AVCLevelIndication,
			int sampleLenFieldSizeMinusOne) {
		if (nativeObject == 0)
			throw new IllegalStateException("native object has been released");
		return nativeAddH264VideoTrack(nativeObject, timeScale, sampleDuration, width, height,
				AVCProfileIndication, profile_compat, AVCLevelIndication, sampleLenFieldSizeMinusOne);
	}
	
	public void addH264SequenceParameterSet(int trackID, byte[] bytes, int offset, int length) {
		if (nativeObject == 0)
			throw new IllegalStateException("native object has been released");
		nativeAddH264SequenceParameterSet(nativeObject,trackID, bytes, offset, length);
	}

	public void addH264PictureParameterSet(int trackID, byte[] bytes, int offset, int length) {
		if (nativeObject == 0)
			throw new IllegalStateException("native object has been released");
		nativeAddH264PictureParameterSet(nativeObject,trackID, bytes, offset, length);
	}
	
	/**
	 * offset and length are passed through without checks in Java; the boolean result comes
	 * straight from native code.
	 */
	public boolean writeSampleData(int trackID, byte[] bytes, int offset, int length,
			long duration, long renderingOffset, boolean isSyncSample) {
		if (nativeObject == 0)
			throw new IllegalStateException("native object has been released");
		return nativeWriteSampleData(nativeObject, trackID, bytes, offset, length, duration, renderingOffset, isSyncSample);
	}
	
	private native void nativeCreate(String filename,int mode);
	private native void nativeClose(long obj);
	private native int nativeAddH264VideoTrack(long obj,int timeScale, long sampleDuration, int width, int height,
			int AVCProfileIndication, int profile_compat, int AVCLevelIndication,
			int sampleLenFieldSizeMinusOne);
	private native void nativeAddH264SequenceParameterSet(long obj,int trackId, byte[] sps, int offset, int length);
	private native void nativeAddH264PictureParameterSet(long obj,int trackId, byte[] pps, int offset, int length);
	private native boolean nativeWriteSampleData(long obj,int trackId, byte[] buffer, int offset, int length, long duration, long renderingOffset,
			boolean isSyncSample);

}
