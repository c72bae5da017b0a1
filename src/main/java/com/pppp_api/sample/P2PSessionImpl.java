/*
 * Implements P2PSession over the static P2PUtil wrappers, using one session id and a small state
 * machine. prepare initializes the library, start connects and reaches the started state that
 * readFrame requires, the video and audio calls send 8-byte control commands, stop sends any
 * pending stop commands and closes, and release deinitializes after a stop. mP2PReadBuffer serves
 * both reading and command writing. Failures reach the P2PCallback as error codes instead of being
 * thrown, except an empty UID.
 */
package com.pppp_api.sample;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.p2p.pppp_api.AVFrameHead;
import com.p2p.pppp_api.AVIOCtrlHead;
import com.p2p.pppp_api.AVStreamIOHead;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class P2PSessionImpl implements P2PSession {
    private static final String TAG = "IP2PSessionImpl";
    private static final String INIT_STRING =
            "EBGAEOBOKEJPHIJIENGNEAEAHHNNDPJFGLEBBCHNBAMBKMPLCAEHDBKKHFPBMBKAEIJAKCDKKIIFFPDDNCNNMIADIEOFFNDGEJCPDLFEMAOA";

    private static final int STATE_NONE       = 1;
    private static final int STATE_PREPARED   = 2;
    private static final int STATE_CONNECTING = 3;
    private static final int STATE_CONNECTED  = 4;
    private static final int STATE_STARTED    = 5;
    private static final int STATE_STOPPED    = 6;
    private static final int STATE_RELEASED   = 7;

    private static final int MSG_PREPARE     = 0x01;
    private static final int MSG_START       = 0x02;
    private static final int MSG_STOP        = 0x03;
    private static final int MSG_RELEASE     = 0x04;
    private static final int MSG_READ_FRAME  = 0x05;
    private static final int MSG_START_VIDEO = 0x06;
    private static final int MSG_START_AUDIO = 0x07;
    private static final int MSG_STOP_VIDEO  = 0x08;
    private static final int MSG_STOP_AUDIO  = 0x09;

    private static final int DEFAULT_BUFFER_SIZE = 1024 * 10;
    private static final int DEFAULT_TIME_OUT = 30 * 1000;

    private String mDeviceUID;
    private P2PCallback mP2PCallback;
    private P2PFrame mDataFrame;
    private int mSessionId;
    /**
     * Goes to PREPARED, then CONNECTED and STARTED inside start, STOPPED in stop and RELEASED in
     * release; a failed connect falls back to PREPARED.
     */
    private int mState = STATE_NONE;
    /**
     * Volatile, so a flag changed on one thread is seen on another; true while a start command has
     * been sent without its matching stop.
     */
    private volatile boolean mRequestVideo;
    private volatile boolean mRequestAudio;

    private int mTimeOut = DEFAULT_TIME_OUT;
    /**
     * Starts at 10240 bytes and is replaced by a larger array when a frame needs more; it never
     * shrinks.
     */
    private byte[] mP2PReadBuffer = new byte[DEFAULT_BUFFER_SIZE];
    private AVStreamIOHead mAVStreamHead = new AVStreamIOHead();
    private AVIOCtrlHead mAVIOHead = new AVIOCtrlHead();
    private AVFrameHead mAVFrameHead = new AVFrameHead();

    private Handler mHandler;

    @Override
    public void prepare(String deviceUID, P2PCallback callback) {
        Log.d(TAG, "p2p prepare!");
        mP2PCallback = callback;
        mDataFrame = new P2PFrame();

        if(TextUtils.isEmpty(deviceUID))
            throw new IllegalArgumentException();

        mDeviceUID = deviceUID;

        //初始化底层网络库
        try {
            P2PUtil.P2PInitialize(INIT_STRING);
            mState = STATE_PREPARED;
        }
        catch(IOException e) {
            if(null != mP2PCallback)
                mP2PCallback.onError(ERROR_PREPARE_FAILED);
        }
    }

    @Override
    public void start() {
        Log.d(TAG, "p2p start");
        if(mState == STATE_PREPARED) {
            if(mP2PCallback != null)
                mP2PCallback.onConnecting();

            try {
                Log.d(TAG, "p2p connect");
                mSessionId = P2PUtil.P2PConnect(mDeviceUID);
                Log.d(TAG, "p2p connect ed");
                mState = STATE_CONNECTED;
                if (mP2PCallback != null)
                    mP2PCallback.onConnected();

                mState = STATE_STARTED;
            }
            catch (IOException e) {
                Log.d(TAG, "p2p error !");
                mState = STATE_PREPARED;
                if (mP2PCallback != null)
                    mP2PCallback.onError(ERROR_CONNECTION_FAILED);
            }
        }
    }

    @Override
    public void stop() {
        Log.d(TAG, "p2p stop...");
        if(mState != STATE_STOPPED) {
            if(mState == STATE_STARTED) {
                mState = STATE_STOPPED;
                if(mRequestAudio)
                    stopAudio();

                if(mRequestVideo)
                    stopVideo();

                Log.d(TAG, "p2p close ..");
                P2PUtil.P2PClose(mSessionId);

                if(mP2PCallback != null)
                    mP2PCallback.onDisconnected();
            }
        }
    }

    @Override
    public void startVideo() {
        if(!mRequestVideo) {
            sendIOCtrl(1);
            mRequestVideo = true;
        }
    }

    @Override
    public void startAudio() {
        if(!mRequestAudio) {
            sendIOCtrl(3);
            mRequestAudio = true;
        }
    }

    @Override
    public void stopVideo() {
        if (mRequestVideo) {
            sendIOCtrl(2);
            mRequestVideo = false;
        }
    }

    @Override
    public void stopAudio() {
        if (mRequestAudio) {
            sendIOCtrl(4);
            mRequestAudio = false;
        }
    }

    @Override
    public void release() {
        if(mState == STATE_STARTED)
            stop();

        if(mState == STATE_STOPPED) {
            Log.d(TAG, "p2p release");
            P2PUtil.P2PDeInitialize();
            mState = STATE_RELEASED;
        }
    }

    /**
     * Builds an 8-byte message at the front of mP2PReadBuffer: a 4-byte stream header declaring 4
     * bytes of payload, then the 4-byte control header holding the type. A write failure is
     * reported as ERROR_WRITE_FAILED and is not thrown.
     */
    private void sendIOCtrl(int type) {
        mAVStreamHead.setDataSize(4);
        mAVIOHead.setIOCtrlType(type);
        System.arraycopy(mAVStreamHead.getData(), 0, mP2PReadBuffer, 0, 4);
        System.arraycopy(mAVIOHead.getData(), 0, mP2PReadBuffer, 4, 4);

        try {
            P2PUtil.P2PWrite(mSessionId, CHANNEL_IOCTRL, mP2PReadBuffer, 8);
        }
        catch(IOException e) {
            if(mP2PCallback != null)
                mP2PCallback.onError(ERROR_WRITE_FAILED);
        }
    }

    @Override
    public P2PFrame readFrame() {
        P2PFrame ret = null;
        if(mState != STATE_STARTED) {
            Log.d(TAG, " state : " + mState);
            return null;
        }

        try {
            //读取 4 Byte 的流头，取得流类型
            P2PUtil.P2PRead(mSessionId, CHANNEL_DATA, mP2PReadBuffer, 4, mTimeOut);
            mAVStreamHead.setData(mP2PReadBuffer);
            int frameIOType = mAVStreamHead.getStreamIOType();

            //读取 AV帧头，帧长度为 16 Byte
            P2PUtil.P2PRead(mSessionId, CHANNEL_DATA, mP2PReadBuffer, 16, mTimeOut);
            mAVFrameHead.setData(mP2PReadBuffer);
            int frameSize = mAVFrameHead.getDataSize();

            // For example, a frameSize of 20000 exceeds the 10240-byte default, so a 20000-byte
            // array replaces it and later reads reuse that array.
            if(frameSize > mP2PReadBuffer.length) {
                Log.d(TAG, "request buffer size : " + frameSize);
                mP2PReadBuffer = new byte[frameSize];
            }
            // 读取 AV 内容
            P2PUtil.P2PRead(mSessionId, CHANNEL_DATA, mP2PReadBuffer, frameSize, mTimeOut);

            // 用户将收到的数据送到对应的解码库进行解码就可以了
            int track = INVALID_TRACK;
            if(frameIOType == 2)
                track = AUDIO_TRACK;

            if(frameIOType == 1)
                track = VIDEO_TRACK;

            // The returned mDataFrame is the same object on every call, and its buffer is the live
            // read buffer. The caller must consume a frame before the next readFrame overwrites
            // it.
            if(track != INVALID_TRACK && frameSize > 0) {
                mDataFrame.track  = track;
                //Note: 传送的是引用
                mDataFrame.buffer = mP2PReadBuffer;
                mDataFrame.length = frameSize;
                mDataFrame.flag   = mAVFrameHead.getFlag();
                mDataFrame.pts    = mAVFrameHead.getTimeStamp();
                ret = mDataFrame;
            }
        }
        catch (TimeoutException e) {
            if(mP2PCallback != null)
                mP2PCallback.onError(ERROR_READ_FAILED);
        } catch (IOException e) {
            if(mP2PCallback != null)
                mP2PCallback.onError(ERROR_READ_FAILED);
        }

        return ret;
    }

}
