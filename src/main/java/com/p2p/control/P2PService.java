/*
 * An Android bound service that runs one P2P session on its own looper thread and turns caller
 * requests into messages that thread handles in order. startP2PService must run first: it creates
 * the session, starts the thread, blocks until the handler exists, then posts the start message,
 * and the streaming, list, download and parameter methods post through that handler. Request
 * arguments are stored in fields that the handler reads later, so a newer request overwrites an
 * older one that has not been handled yet. Most handler cases do nothing unless callers have set
 * isconnect to true.
 */
package com.p2p.control;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.mivenix.newyan.player.NewP2PPlayer;
import com.p2p.model.IDownLoadCallback;
import com.p2p.model.IP2PCallback;
import com.p2p.model.IReadMediaListCallback;
import com.p2p.model.MediaFrame;
import com.p2p.model.VideoParam;

public class P2PService extends Service implements Runnable {

	private static final int P2P_MSG_START = 0x01;
	private static final int P2P_MSG_STARTVIDEO = 0x02;
	private static final int P2P_MSG_READ_FRAME = 0x03;
	private static final int P2P_MSG_GET_MEDIA_LIST = 0x04;
	private static final int P2P_MSG_STOP = 0x05;
	private static final int P2P_MSG_Read_MEDIA_LIST = 0x06;
	private static final int P2P_MSG_DOWNLOAD_MEDIA = 0x07;
	private static final int P2P_MSG_READ_DOWNLOAD_MEDIA = 0x08;
	private static final int P2P_MSG_SET_VIDEOPARAM = 0x09;

	private String path;
	private String mediaName;
	private int sumSize;
	private IDownLoadCallback downLoadCallback;
	private int type;
	private VideoParam videoParam;

	/**
	 * Replaced by a new session on each startP2PService call; null until the first call.
	 */
	private IP2PSession mP2PSession;

	private Handler mP2PHandler;
	/**
	 * Written by the worker thread and read by startP2PService, both under mReadyLock.
	 */
	private boolean mP2PReady;
	private boolean isconnect = false;
	private Object mReadyLock = new Object();
	private IP2PCallback mP2PCallback;
	private IReadMediaListCallback readMediaListCallback;
	private NewP2PPlayer mPlayer;
	/**
	 * Set when the player throws on a video frame and cleared by the next video start.
	 */
	private boolean iserror = false;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public void setP2PCallback(IP2PCallback p2pCallback) {
		this.mP2PCallback = p2pCallback;
	}

	public boolean isconnect() {
		return isconnect;
	}

	public void setIsconnect(boolean isconnect) {
		this.isconnect = isconnect;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Asks the system to recreate the service if it is killed after being started.
		return START_STICKY;
	}

	public IP2PSession getP2PSession() {
		return mP2PSession;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder, and each binder hands back this same service instance.
		return new P2PBinder();
	}

	public class P2PBinder extends Binder {
		public P2PService getService() {
			return P2PService.this;
		}
	}

	public void startP2PService(String p2pDeviceID) {

		mP2PSession = new IP2PSessionImpl();
		mP2PSession.prepare(p2pDeviceID, mP2PCallback);
		new Thread(this, "P2P Thread").start();
		// Wait until the worker thread has created its handler
		synchronized (mReadyLock) {
			while (!mP2PReady) {
				try {
					mReadyLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// Posted only after the wait above, when mP2PHandler is known to be non-null.
		mP2PHandler.sendEmptyMessage(P2P_MSG_START);
	}

	public void stopP2PService() {
		mP2PHandler.sendEmptyMessage(P2P_MSG_STOP);
	}

	public void startVideo(NewP2PPlayer mPlayer) { // 开启视频监控
		Log.v("read", "I am startVideo");
		this.mPlayer = mPlayer;
		mP2PHandler.sendEmptyMessage(P2P_MSG_STARTVIDEO);
	}

	public void startAudio() { // 开启语音对讲
		// Posts the same message as startVideo and leaves mPlayer as it was.
		mP2PHandler.sendEmptyMessage(P2P_MSG_STARTVIDEO);
	}

	public void stopVideo() { // 停止视频监控
		// Runs on the caller's thread, not through the handler, so it is not ordered with queued
		// messages.
		mP2PSession.stopVideo();
	}

	public void stopAudio() { // 停止语音对讲
		mP2PSession.stopAudio();
	}

	public void getMediaList(IReadMediaListCallback onMediaListCallback) {
		this.readMediaListCallback = onMediaListCallback;
		mP2PHandler.sendEmptyMessage(P2P_MSG_GET_MEDIA_LIST); 
	}

	public void startDownLoadMedia(String path, int sumSize,
			IDownLoadCallback downLoadCallback, int type) {
		// mediaName is the last segment, e.g. "rec/2/a.mp4" gives "a.mp4"; split drops trailing
		// empty strings, so "rec/2/" gives "2".
		String[] ph = path.split("/");
		this.path = path;
		this.mediaName = ph[ph.length - 1];
		this.sumSize = sumSize;
		this.downLoadCallback = downLoadCallback;
		this.type = type;
		mP2PHandler.sendEmptyMessage(P2P_MSG_DOWNLOAD_MEDIA);
	}

	public void stopDownLoadMedia() {
		// Posts the same stop message as stopP2PService, which stops the whole session.
		mP2PHandler.sendEmptyMessage(P2P_MSG_STOP);
	}

	public void setVideoParam(VideoParam videoParam) {
		this.videoParam = videoParam;
		mP2PHandler.sendEmptyMessage(P2P_MSG_SET_VIDEOPARAM);
	}

	@Override
	public void run() {
		// Must come before creating the handler so that the handler binds to this thread's looper.
		Looper.prepare();
		synchronized (mReadyLock) {
			mP2PHandler = new P2PHandler();
			mP2PReady = true;
			// Wakes startP2PService, which is blocked waiting on mReadyLock.
			mReadyLock.notify();
		}
		Looper.loop();
	}

	private class P2PHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case P2P_MSG_START:
				mP2PSession.start();
				break;
			case P2P_MSG_STARTVIDEO:
				if (isconnect) {
					iserror = false;
					mP2PSession.startVideo();
					// Each read message handles one frame and reposts itself, so queued requests
					// can run between frames.
					sendEmptyMessage(P2P_MSG_READ_FRAME);
				}
				break;
			case P2P_MSG_READ_FRAME:
				if (isconnect) {
					MediaFrame frame = mP2PSession.readFrame();
					// A null frame ends the loop without reposting, and only a new video start
					// restarts it.
					if (frame != null) {

						if (frame.track == 1) {// 视频
							// Stop reading frames once the player has failed
							if (iserror) {
								// Leaves the switch without reposting, so one player failure ends
								// frame reading until iserror is cleared, which the next video start does.
								break;
							}
							try {
								mPlayer.processVideoFrame(frame.buffer,
										frame.length, frame.pts);
							} catch (Exception e) {
								iserror = true;
								// Tells listeners for the "finish" action that playback failed.
								sendBroadcast(new Intent("finish"));
							}
						}
						if (frame.track == 2) {// 音频
						}
						sendEmptyMessage(P2P_MSG_READ_FRAME);

					}
				}
				break;
			case P2P_MSG_STOP:
				mP2PSession.stop();
				break;
			case P2P_MSG_GET_MEDIA_LIST:
				if (isconnect) {
					mP2PSession.getMediaList();
					// The read message is queued after the request, so the list is read once the
					// request has been sent.
					sendEmptyMessage(P2P_MSG_Read_MEDIA_LIST);
				}
				break;
			case P2P_MSG_Read_MEDIA_LIST:
				if (isconnect) {
					mP2PSession.readMediaList(readMediaListCallback);
				}
				break;
			case P2P_MSG_DOWNLOAD_MEDIA:
				if (isconnect) {
					mP2PSession.startDownLoadMedia(path);
					// Download reading starts only after the start request, through the same
					// queue.
					sendEmptyMessage(P2P_MSG_READ_DOWNLOAD_MEDIA);
				}
				break;
			case P2P_MSG_READ_DOWNLOAD_MEDIA:
				if (isconnect) {
					mP2PSession.readDownLoadMedia(path, sumSize,
							downLoadCallback, type);
					// Repeats while the download is under way; a finished or failed one ends it.
					if (mP2PSession.ismRequestDownLoadMedia()) {
						sendEmptyMessage(P2P_MSG_READ_DOWNLOAD_MEDIA);
					}
				}
				break;
			case P2P_MSG_SET_VIDEOPARAM:
				if (isconnect) {
					mP2PSession.setVideoParam(videoParam);
				}
				break;
			default:
				break;
			}
		}
	}
}
