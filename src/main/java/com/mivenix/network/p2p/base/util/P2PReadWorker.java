/*
 * Reads messages from one channel of a P2PConnection on a background thread until it is stopped or
 * the status is no longer 2. Subclasses give the size of the next message through getMessageLength
 * and receive each payload in onMessageResult. onWorkerStart and onWorkerStop bracket the loop on
 * the worker thread. start creates a thread that first joins the previous one, so two read loops
 * never run at the same time.
 */
package com.mivenix.network.p2p.base.util;

import android.util.Log;

import com.mivenix.network.p2p.base.P2PConnection;

public abstract class P2PReadWorker implements Runnable {
	
	private final static String TAG = P2PLog.makeLogTag(P2PReadWorker.class);

	private P2PConnection mConnection;
	private byte mChannel;
	private boolean mRunning;
	private volatile Thread mThread;
	private Thread mLastThread;
	/**
	 * Grown only when a longer message arrives, and reused otherwise. For example, lengths 100
	 * then 50 both use the 100-byte array, so onMessageResult must rely on length, not on
	 * bytes.length.
	 */
	private byte[] mReadBuffer;
	private long mStartTime;
	private long mTotalByteCount;
	

	public P2PReadWorker(P2PConnection connection,byte channel) {
		if (connection == null) {
			throw new IllegalArgumentException();
		}
		mConnection = connection;
		mChannel = channel;
	}
	
	@Override
	public void run() {
		mRunning = true;
		Log.e("sssssssssss", "start worker");
		P2PLog.LOGD(TAG, "start worker");
		 
		onWorkerStart();
		// status 2: online
		while (mRunning && mConnection.getP2PStatus().getStatus() == 2) {
			int length = getMessageLength();
			// A negative length or one above 1048576 bytes closes the connection and ends the
			// loop.
			if (length < 0 || length > 1024 * 1024) {
				P2PLog.LOGI(TAG, "invalid message length, length : " + length);
				mConnection.close();
				break;
			}
			// A length of 0 means no message yet, so the loop asks again.
			if (length <= 0) {
				continue;
			}
			if (mReadBuffer == null || length > mReadBuffer.length) {
				mReadBuffer = new byte[length];
			}
			// A failed read ends the loop; the connection has already updated its status.
			if (!mConnection.read(mChannel, mReadBuffer, length)) {
				break;
			}
			mTotalByteCount += length;
			onMessageResult(mReadBuffer, 0, length);
		}
		Log.e("sssssssssss22", "stop worker");
		P2PLog.LOGD(TAG, "stop worker");
		onWorkerStop();
		// Cleared only after onWorkerStop has run, so isRunning stays true during that callback.
		mRunning = false;
	}

	/**
	 * Starts at most one thread; a new thread waits for the previous one to exit before reading.
	 * A worker is not started while the status is offline.
	 */
	public void start() {
		// status 1: offline
		if (mConnection != null && mConnection.getP2PStatus().getStatus() != 1) {
			Log.e("4444444444", "start");
			if (mThread == null) {
				// The start time and byte count are reset for each new thread.
				mStartTime = System.currentTimeMillis();
				mTotalByteCount = 0;
				final Thread previous = mLastThread;
				mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						if (previous != null) {
							try {
								previous.join();
							} catch (InterruptedException e) {
								// If interrupted while waiting for the previous thread, this
								// thread exits without reading.
								return;
							}
						}
						// The loop runs only if this thread is still the current one; a stop
						// called during the join sets mThread to null, which cancels the run.
						if (mThread == Thread.currentThread()) {
							P2PReadWorker.this.run();
						}
					}
				});
				mLastThread = mThread;
				mThread.start();
				Log.e("555555555", "start");
			}
		}else{
			Log.e("sssssssssss22", "start OFF_LINE OFF_LINE");
		}
	}
	
	public void stop() {
		Log.e("6666666666", "stop");
		// No interrupt is sent; the loop sees the flag only at its next check, after any blocking
		// read returns.
		mRunning = false;
		mThread = null;
	}
	
	public boolean isRunning() {
		return mRunning;
	}

	public abstract void onWorkerStart();
	public abstract void onWorkerStop();
	protected abstract int getMessageLength();
	protected abstract void onMessageResult(byte[] bytes,int offset,int length);
}
