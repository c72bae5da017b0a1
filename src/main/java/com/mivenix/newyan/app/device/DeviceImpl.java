/*
 * Drives one P2P device session, and setConnection must be called before anything else. open
 * connects in the background, and per-channel read workers are kept in a SparseArray keyed by
 * channel: 1 for openVideo, 2 for commands, 3 for openAudio, 4 for downloads and 5 for images.
 * Control requests go out on channel 2 as a 4-byte MessageHead followed by a 4-byte
 * MessageControlHead; text requests send a header and then a JSON-like body. Once connected, a
 * Handler heartbeat repeats control type 19 every 5 seconds until close clears the flag.
 */
package com.mivenix.newyan.app.device;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.quatato.newyanmodel.model.RemoteCutVideo;
import com.mivenix.network.p2p.base.P2PConnection;
import com.mivenix.network.p2p.base.P2PStatus;
import com.mivenix.network.p2p.base.util.P2PReadWorker;
import com.mivenix.newyan.app.device.model.MessageControlHead;
import com.mivenix.newyan.app.device.model.MessageHead;
import com.mivenix.newyan.model.RemoteVideoTask;
import com.mivenix.newyan.tools.NM;
import com.mivenix.newyan.util.DeviceUtil;

public class DeviceImpl implements NewyanDevice {
	private String mDeviceId;
	private P2PConnection mConnection;
	private P2PStatus mP2PStatus;
	private SparseArray<P2PReadWorker> mChannelWorkerContainer = new SparseArray<P2PReadWorker>();
	// keeps the heartbeat running while connected
	private boolean flag = false;

	/**
	 * Both sendIOCtrl overloads share this as their outgoing buffer. Only its first 8 bytes are
	 * ever written, and each call overwrites them.
	 */
	private byte[] mP2PReadBuffer = new byte[10240];

	public void setConnection(P2PConnection connection) {
		mConnection = connection;
		mP2PStatus = connection.getP2PStatus();
	}

	@Override
	public P2PConnection getP2pconnection() {
		return mConnection;
	}

	@Override
	public void open(String deviceId) {
		open(deviceId, null, 10000);
	}

	/**
	 * Status 2 is the value every method here treats as connected.
	 */
	private boolean checkConnection() {
		return mConnection != null
				&& mConnection.getP2PStatus().getStatus() == 2;
	}

	public void open(final String deviceId, final String serverId,
			final int port) {
		if (mConnection == null) {
			NM.e("DeviceImpl", "connection is null, please install connection!");
			return;
		}

		final P2PStatus p2PStatus = mConnection.getP2PStatus();
		if (p2PStatus != null) {
			if (p2PStatus.getStatus() != 2) {
				mDeviceId = deviceId;
				NM.e(this, "open:" + deviceId);

				// Connecting runs off the calling thread because each attempt can block and failed
				// attempts sleep for 5 s. Synchronizing on the connection stops concurrent open
				// calls from connecting twice, and the status recheck lets a queued thread return
				// once another has succeeded.
				new Thread(new Runnable() {
					@Override
					public void run() {
						synchronized (mConnection) {
							if (p2PStatus.getStatus() == 2)
								return;

							// Up to three attempts are made; the sleep also follows the third
							// failure, so a fully failed open includes 15 s of sleeping.
							for (int i = 0; i < 3; ++i /** three times */
									) {
								mConnection.connect(deviceId, serverId, port);
								if (p2PStatus.getStatus() == 2) {
									// Order matters here: flag must be true before the first
									// heartbeat message, or the handler drops that message and the
									// loop never starts.
									flag = true;
									startCmdChannelWorker();
									 if(handlerHeart!=null){
										 handlerHeart.sendEmptyMessage(1);
									 } 

									break;
								}

								// if reason is -1, So re-init Device
								if (p2PStatus.getReason() == -1) {
									DeviceUtil.initDevice();
								}

								try {
									Thread.sleep(5000);
								} catch (InterruptedException exp) {
									NM.e("DeviceImpl", "sleep interrupted");
								}

							} // loop
						}

					}
				}).start();
			}
		}
	}
	 /**
	  * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	  * created this DeviceImpl. Message 1 is re-posted every 5000 ms only while flag is true, so
	  * close ends the loop at the next tick.
	  */
	 private Handler handlerHeart = new Handler(){
		   public void handleMessage(android.os.Message msg) {
		    super.handleMessage(msg);
		    switch (msg.what) {
		    case 1:
		     if(flag)
		     {
		      sendIOCtrl(19);
		      sendEmptyMessageDelayed(1, 1000*5);
		     }
		     break;
		    }   
		   };
		  };

    
	/**
	 * The channel 2 worker is created once and then reused; a stopped one is restarted with stop
	 * then start. Because the same instance is reused, listeners added to it stay attached.
	 */
	private void startCmdChannelWorker() {
		NM.e(this, "startCmdChannelWorker");
		P2PReadWorker cmdChannelWorker = mChannelWorkerContainer
				.get(2);
		if (cmdChannelWorker == null) {
			cmdChannelWorker = new CmdChannelReadWorker(mConnection,
					(byte) 2);
			NM.e(this, "222222");
			cmdChannelWorker.start();
			mChannelWorkerContainer.put(2,
					cmdChannelWorker);
		} else {
			NM.e(this, "1111111");
			if (!cmdChannelWorker.isRunning()) {
				NM.e(this, "333333");
				cmdChannelWorker.stop();
				cmdChannelWorker.start();
			}
		}
	}

	@Override
	public void close() {
		if (mChannelWorkerContainer != null) {
			for (int i = 0; i < mChannelWorkerContainer.size(); ++i) {
				P2PReadWorker worker = mChannelWorkerContainer.valueAt(i);
				if (worker != null) {
					worker.stop();
				}
			}

			mChannelWorkerContainer.clear();
		}

		// The connection is closed and dropped only when it reports connected; otherwise
		// mConnection is kept for a later open.
		if (checkConnection()) {
			mConnection.close();
			mConnection = null;
		}
		
		flag = false;
	}

	/**
	 * 判断桥的状态
	 * 
	 * @return
	 */
	@Override
	public P2PStatus getStatus() {
		return mConnection == null ? null : mConnection.getP2PStatus();
	}

	@Override
	public void openVideo(FrameListener listener) {
		if (checkConnection()) {
			// The media worker starts only if the open request was actually written; a failed
			// write leaves channel 1 untouched.
			boolean isSendSussce = sendIOCtrl(1);
			if (isSendSussce) {
				startChannelWorker(
						(byte) 1, listener);
			}
		}
	}

	/**
	 * Writes 8 bytes on channel 2: a MessageHead announcing a 4-byte payload, then the
	 * MessageControlHead carrying type. Returns false if the write fails or throws.
	 */
	private boolean sendIOCtrl(int type) {
		boolean sendOK = false;
		MessageHead messageHead = new MessageHead();
		MessageControlHead messageControlHead = new MessageControlHead();
		messageHead.setDataSize(4);
		messageControlHead.setIOCtrlType(type);

		System.arraycopy(messageHead.getData(), 0, mP2PReadBuffer, 0,
				4);
		System.arraycopy(messageControlHead.getData(), 0, mP2PReadBuffer,
				4, 4);
		try {
			sendOK = mConnection.write((byte) 2,
					mP2PReadBuffer, 8);
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		return sendOK;
	}

	/**
	 * Uses the same framing and 8-byte write as sendIOCtrl(int); the difference is that data is
	 * passed to setIOCtrlType along with the type.
	 */
	private boolean sendIOCtrl(int type,byte[] data) {
		boolean sendOK = false;
		MessageHead messageHead = new MessageHead();
		MessageControlHead messageControlHead = new MessageControlHead();
		messageHead.setDataSize(4);
		messageControlHead.setIOCtrlType(type,data);

		System.arraycopy(messageHead.getData(), 0, mP2PReadBuffer, 0,
				4);
		System.arraycopy(messageControlHead.getData(), 0, mP2PReadBuffer,
				4, 4);
		try {
			sendOK = mConnection.write((byte) 2,
					mP2PReadBuffer, 8);
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		return sendOK;
	}
	
	/**
	 * Reuses the channel's existing worker by casting it to MediaWorker, and always swaps in the
	 * new listener. A stopped worker is restarted so frames resume on the same instance.
	 */
	private void startChannelWorker(byte channel, FrameListener listener) {
		if (mChannelWorkerContainer != null) {
			P2PReadWorker worker = mChannelWorkerContainer.get(channel);
			if (worker == null) {
				worker = new MediaWorker(mConnection, channel, listener);
				worker.start();
				mChannelWorkerContainer.put(channel, worker);
			} else { // have worker
				if (!worker.isRunning()) {
					((MediaWorker) worker).setmFrameListener(listener);
					worker.stop();
					worker.start();
				} else {
					((MediaWorker) worker).setmFrameListener(listener);
				}

			}
		}
	}

	private void stopChannelWorker(byte channel) {
		P2PReadWorker worker = mChannelWorkerContainer.get(channel);
		if (worker != null) {
			worker.stop();
			mChannelWorkerContainer.remove(channel);
		}
	}

	@Override
	public void closeVideo() {
		if (checkConnection()) {
			sendIOCtrl(2);
			stopChannelWorker((byte) 1);
		}
	}

	@Override
	public void openAudio(FrameListener listener) {
		// Unlike video, audio starts its worker before sending control type 3, and it checks
		// neither the connection nor the write result.
		startChannelWorker((byte) 3, listener);
		sendIOCtrl(3);
	}

	@Override
	public void closeAudio() {
		stopChannelWorker((byte) 3);
		sendIOCtrl(4);
	}

	@Override
	public boolean queryRemoteVideo() {
		boolean sendTrue = false;
		NM.e(this, "query remote video ...");
		// Uses the status captured by setConnection, so setConnection must have run first. The
		// command worker is started before type 16 is sent so that the reply has a reader.
		if (mP2PStatus.getStatus() == 2) {
			startCmdChannelWorker();
			 sendTrue = sendIOCtrl(16);
		     NM.e(this, "query remote video ...sendTrue:"+sendTrue);
		}
		NM.e(this, "query remote video ...sendTrue:"+sendTrue);
		return sendTrue;
	}

	@Override
	public void removeDownloadRemoteVideo(RemoteVideoTask video) {
		sendIOCtrl(18);
		NDownloadMediaWorker worker = (NDownloadMediaWorker) mChannelWorkerContainer.get(4); 
		if (worker != null) {
			worker.removeDownload();
		}
	}

	@Override
	public boolean downloadRemoteVideo(RemoteVideoTask video,
			DownloadRemoteVideoCallback callback) {
		// Type 18 is sent before every download and before every removal. The channel 4 worker is
		// created on demand without start, and a non-running worker is reset before startDownload,
		// whose result is returned.
		sendIOCtrl(18);
		
		NDownloadMediaWorker worker = (NDownloadMediaWorker) mChannelWorkerContainer.get(4);
		if (worker == null) {
			worker = new NDownloadMediaWorker(mConnection, (byte) 4, callback);
			mChannelWorkerContainer.put(4, worker);
		} 

		Log.e("sssssssssss", "startDownload:7:") ;
		if (!worker.isRunning()) {
			Log.e("sssssssssss", "startDownload:8:") ;
			worker.reset();
		} 
		return worker.startDownload(video, callback);
	}


	@Override
	public void addCommandResultListener(CommandResultListener listener) {
		// Listeners can attach only once the channel 2 worker exists, that is after a successful
		// open or a query; earlier calls are ignored.
		CmdChannelReadWorker worker = (CmdChannelReadWorker) mChannelWorkerContainer.get(2);
		if (worker != null && listener != null) {
			worker.addCommandResultListener(listener);
		}
	}

	@Override
	public void removeCommandResultListener(CommandResultListener listener) {
		CmdChannelReadWorker worker = (CmdChannelReadWorker) mChannelWorkerContainer.get(2);
		NM.e(this, "removeCommandResultListener:"+worker);
		if (worker != null && listener != null) {
			NM.e(this, "removeCommandResultListener:");
			worker.removeCommandResultListener(listener);
		}
	}

	@Override
	public void downImage(RemoteCutVideo remoteCutVideo,
			DownloadRemoteImageCallback callback) {
		// Each request replaces the channel 5 worker with a new one built for this image, stopping
		// any old one. The request then carries that new worker's mTaskId.
		DownImageReadWorker worker = (DownImageReadWorker) mChannelWorkerContainer.get(5);
		if (worker == null) {
			worker = new DownImageReadWorker(mConnection, (byte) 5,remoteCutVideo,callback);
			worker.start();
			mChannelWorkerContainer.put(5, worker);
		} else {
			worker.stop();
			worker = new DownImageReadWorker(mConnection, (byte) 5,remoteCutVideo,callback);
			worker.start();
			mChannelWorkerContainer.put(5, worker);
		}
		sendIOCtrlDownImage(remoteCutVideo,worker.mTaskId);

	}

	@Override
	public void switchCamera(int camera) {
		int ioctrl = 0;
		// Cameras 2, 3 and 4 map to control types 25, 32 and 33; any other value, including 1,
		// sends 24.
		switch (camera) {
		case 2:
			ioctrl = 25;
			break;
		case 3:
			ioctrl = 32;
			break;
		case 4:
			ioctrl = 33;
			break;

		default:
			ioctrl = 24;
			break;
		}
		sendIOCtrl(ioctrl);
	}
	
    private void sendIOCtrlDownImage(RemoteCutVideo remoteCutVideo,int TaskId)
 	{
 		// The body is JSON-like text naming the clip, its time and this task id. A MessageHead
 		// with type 22 and the string length as data size goes first as 4 bytes, then the body,
 		// both on channel 2 and only when connected.
 		String video = String
 				.format("{\"name\":\"%s\",\"time\":\"%s\",\"clipDuration\":%s,\"clipPoint\":\"%d\",\"taskId\":%d}\"",
 						remoteCutVideo.getName(), remoteCutVideo
 						.getTime(), null, 0,TaskId);
 		MessageHead messageHead = new MessageHead();
 		messageHead.setStreamIOType(22);
 		messageHead.setDataSize(video.length());
 		if (mP2PStatus.getStatus() == 2) {
 			mConnection.write((byte) 2,
 					messageHead.getData(), 4);
 			mConnection.write((byte) 2,
 					video.getBytes(), video.length());
 		}

 	}

	@Override
	public boolean queryRemoteVideoLength(RemoteCutVideo remoteCutVideo) {
		boolean sendTrue = false;
		if (mP2PStatus.getStatus() == 2) {
			startCmdChannelWorker();
			 sendTrue = sendQueryVideoLengthIOCtrl(remoteCutVideo,0);
		     NM.e(this, "query remote video ...sendTrue:"+sendTrue);
		}
		NM.e(this, "query remote video ...sendTrue:"+sendTrue);
		return sendTrue;
	}

	/**
	 * Uses the same framing with stream type 20 and task id 0; the return value reflects only the
	 * header write.
	 */
	private boolean sendQueryVideoLengthIOCtrl(RemoteCutVideo remoteCutVideo,int mTaskId)
 	{
		boolean write = false;
 		String video = String
 				.format("{\"name\":\"%s\",\"time\":\"%s\",\"clipDuration\":%d,\"clipPoint\":\"%d\",\"taskId\":%d}\"",
 						remoteCutVideo.getName(), remoteCutVideo
 						.getTime(), null, 0,mTaskId);
 		MessageHead messageHead = new MessageHead();
 		messageHead.setStreamIOType(20);
 		messageHead.setDataSize(video.length());
 		if (mP2PStatus.getStatus() == 2) {
 			write = mConnection.write((byte) 2,
 					messageHead.getData(), 4);
 			mConnection.write((byte) 2,
 					video.getBytes(), video.length());
 		}
 		return write;
 	}
	
	@Override
	public void wheelCarControl(int step,int degree) {
		if (checkConnection()) {
			// The casts keep the low 8 bits, so a step of 300 is sent as 44.
			byte[] data = new byte[]{(byte)step,(byte)degree};
			sendIOCtrl(38,data);
		}
	}
	
	@Override
	public void wheelCarRecharge() {
		if (checkConnection()) {
			sendIOCtrl(37);
		}
	}
	
}
