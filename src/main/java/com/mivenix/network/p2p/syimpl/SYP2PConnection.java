/*
 * Implements P2PConnection on a P2P backend. It keeps a session handle and publishes state through
 * P2PStatus: 1 is offline, 3 is connecting and 2 is online. setP2P must be called before connect,
 * which tries up to three times and stores the handle on success. write, read and checkBuffer then
 * use that handle. A failed write or read breaks the session, records the error code as the reason
 * and sets status 1.
 */
package com.mivenix.network.p2p.syimpl;

import android.text.TextUtils;
import android.util.Log;

import com.mivenix.network.p2p.Factory;
import com.mivenix.network.p2p.base.P2P;
import com.mivenix.network.p2p.base.P2PConnection;
import com.mivenix.network.p2p.base.P2PStatus;

class SYP2PConnection implements P2PConnection {
	
	private P2PStatus mP2PStatus;
	/**
	 * -1 means no session; checkParameters and checkBuffer reject calls while it holds this value.
	 */
	private int mSessionId = -1;
	private P2P mP2P;

	private String mDeviceId;
	private String mServerId;
	
	private int mPort;

   
	
	public SYP2PConnection() {
		// Status comes from the "shangyun" factory and starts at 1, offline.
		initStatus();
	}

	@Override
	public void setP2P(P2P p2p) {
		if ( p2p == null) {
			throw new IllegalArgumentException();
		}
		mP2P = p2p;
	}
	@Override
	public P2PStatus getP2PStatus() {
		if (mP2PStatus == null) {
			mP2PStatus = new SYP2PStatus();
		}
		return mP2PStatus;
	}
	
	private void initStatus() {
		Factory.IFactory factory = Factory.getInstance("shangyun");
		mP2PStatus = factory.createStatus();
		mP2PStatus.setStatus(1);
	}
	
    
	@Override
	public void connect(String deviceId,String token, int port) {
		if (TextUtils.isEmpty(deviceId) || mP2P == null) {
			throw new IllegalArgumentException();
		}
		// status 3: connecting, 2: online
		if (mP2PStatus.getStatus() == 3 || mP2PStatus.getStatus() == 2) {
			return;
		}
		mDeviceId = deviceId;
		mServerId = token;
		mPort = port;
		// A negative port is clamped to 0.
		if (mPort < 0) {
			mPort = 0;
		}
		mP2PStatus.setStatus(3);
		int connectRet = 0;
		// -18 moves to the next port and retries, -3 waits 1 s and retries, and any other code
		// stops the loop. For example, -18, -18, -3 uses up all three tries with the port raised
		// by 2, and ends in failure with -3.
		for (int i = 0; i < 3; i++) {
			// An empty token uses the plain connect; otherwise the token is passed as the server
			// string.
			if (TextUtils.isEmpty(mServerId)) {
				connectRet = mP2P.PPCS_Connect(mDeviceId, (byte) 1, mPort);
			}else {
				connectRet = mP2P.PPCS_ConnectByServer(mDeviceId, (byte) 1, mPort, mServerId);
			}
			if (connectRet == -18) {
				mPort++;
			}else if(connectRet == -3){
                try {
                    Thread.sleep(1000);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
                continue;
            }  else {
				break;
			}
		}

		// A non-negative result is the session handle.
		if (connectRet >= 0) {
			mSessionId = connectRet;
			mP2PStatus.setStatus(2);
		}else {
			// The reason is set before the status, so a listener reacting to status 1 can already
			// read the new reason.
			mP2PStatus.setReason(connectRet);
			mP2PStatus.setStatus(1);
		}
	}

	@Override
	public void close() {
		closeP2P();
		// Reason -14 and status 1 are set even when no session was open.
		mP2PStatus.setReason(-14);
		mP2PStatus.setStatus(1);
	}
	
	private void closeP2P() {
		// Resetting to -1 makes a second close skip the break and force-close calls.
		if (mSessionId != -1) {
			mP2P.PPCS_Connect_Break();
			mP2P.PPCS_ForceClose(mSessionId);
			mSessionId = -1;
		}
	}

	private boolean checkParameters(int channel,byte[] bytes,int length) {
		// Valid when a session exists, channel is 0 to 10, bytes is non-null and 0 < length <=
		// bytes.length.
		if (mSessionId == -1 
				|| channel < 0 || channel > 10
				|| bytes == null || length <= 0 || bytes.length < length) {
			return false;
		}
		return true;
	}

	@Override
	public boolean write(byte channel, byte[] bytes, int length) {
		boolean ret = false;
		// Invalid arguments return false without changing status.
		if (checkParameters(channel, bytes, length)) {
			int writeRet = mP2P.PPCS_Write(mSessionId, channel, bytes, length);
			if (writeRet >= 0) {
                ret = true;
			} else {
                closeP2P();
				mP2PStatus.setReason(writeRet);
				mP2PStatus.setStatus(1);
			} 
		}
		return ret;
	}

	@Override
	public boolean read(byte channel, byte[] bytes, int length) {
		// Fills bytes in chunks of at most 1024. For example, length 2500 requests 1024, 1024,
		// then 452, and each time copies the count the backend writes back into readSize[0].
		boolean ret = true;
		if (checkParameters(channel, bytes, length)) {
			byte[] tempBuffer = new byte[1024];
			int totalReadLenght = 0;
			int readRet;
			int [] readSize;;
			while (totalReadLenght != length) {
                if(channel == 2) {
                    Log.e("readreadread","readreadreadreadreadreadread"+length);
                }
				if ((length - totalReadLenght) >= 1024) {
					readSize = new int[]{1024};
				}else {
					readSize = new int[]{length - totalReadLenght};
				}
				readRet = mP2P.PPCS_Read(mSessionId, channel, tempBuffer, readSize, 1000);
				// 0: success, -3: time out
				if(readRet == -3 || readRet == 0){
                System.arraycopy(tempBuffer, 0, bytes, totalReadLenght, readSize[0]);
                totalReadLenght += readSize[0];
                if(readRet == -3) {

                    try {
                        Thread.sleep(1000);
                    }catch(InterruptedException i){
                        i.printStackTrace();
                    }
                }

            }else{
					// Any other code closes the session, records the code as the reason and sets
					// status 1.
					ret = false;
                    closeP2P();
					mP2PStatus.setReason(readRet);
					mP2PStatus.setStatus(1);
					break;
                }
				
			}
		}else {
			ret = false;
		}
		return ret;
	}

	@Override
	public int checkBuffer(byte channel, int[] writeSize, int[] readSize) {
		// -20 is returned for a bad channel or when there is no session, without calling the
		// backend.
		int ret = -20;;
		if (channel < 0 || channel > 10 || mSessionId == -1) {
			return ret;
		}
		ret = mP2P.PPCS_Check_Buffer(mSessionId, channel, writeSize, readSize);
		return ret;
	}

}
