/*
 * Drives one peer-to-peer session with a device through P2PUtil. prepare initializes the library,
 * start connects and keeps a session id, stop closes it and release deinitializes it, and mState
 * gates each step, so the calls must come in that order. While started, callers poll for data:
 * readFrame returns audio or video frames, readMediaList parses a JSON list after getMediaList
 * asks for it, and readDownLoadMedia writes a file chunk by chunk after startDownLoadMedia.
 * Outgoing commands are a 12-byte head built from the reusable head objects, written on channel 2
 * with an optional payload. One byte buffer serves both sending and receiving, so a send
 * overwrites whatever a read left in it.
 */
package com.p2p.test;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.p2p.control.IP2PSession;
import com.p2p.message.MediaMessageHead;
import com.p2p.message.MessageControlHead;
import com.p2p.message.MessageDownLoadMedia;
import com.p2p.message.MessageHead;
import com.p2p.message.MessageSetVideoParam;
import com.p2p.model.IDownLoadCallback;
import com.p2p.model.IP2PCallback;
import com.p2p.model.IReadMediaListCallback;
import com.p2p.model.Media;
import com.p2p.model.MediaFrame;
import com.p2p.model.VideoParam;
import com.pppp_api.sample.P2PUtil;
import com.brarolia.gts.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * P2P会话的实现
 */
public class MockP2PSession implements IP2PSession {

    private static final int MSG_PREPARE = 1;// 准备
    private static final int MSG_START = 2;// 开始
    private static final int MSG_STOP = 3;// 停止
    private static final int MSG_RELEASE = 4;// 销毁
    private static final int MSG_READ_FRAME = 5;// 读数据

    private static final int MSG_START_VIDEO = 6;// 开启视频
    private static final int MSG_START_AUDIO = 7;// 开启音频

    private static final int MSG_STOP_VIDEO = 8;// 停止视频
    private static final int MSG_STOP_AUDIO = 9;// 停止音频

    private static final int MSG_GETMEDIALIST = 10;// 获得MEDIALIST
    private static final int MSG_START_DOWNLOAD_MEDIA = 11;// 开始获得MEDIA
    private static final int MSG_STOP_DOWNLOAD_MEDIA = 12;// 停止获得MEDIA

    /**
     * Starting size of the shared read/write buffer; it is big enough for the 4-, 8-, 12- and
     * 16-byte heads, and readFrame replaces it with a larger array when a frame does not fit.
     */
    private static final int DEFAULT_BUFFER_SIZE = 10 * 1024;
    /**
     * Size of one download chunk and also the end test: a chunk shorter than this is taken as the
     * last one.
     */
    private static final int DOWNLOAD_MEDIA_BUFFER_SIZE = 1024 * 1024;


    private static final int DEFAULT_TIME_OUT = 30 * 1000;
    /**
     * Passed unchanged to P2PInitialize in prepare.
     */
    private static final String INIT_STRING = "EBGAEOBOKEJPHIJIENGNEAEAHHNNDPJFGLEBBCHNBAMBKMPLCAEHDBKKHFPBMBKAEIJAKCDKKIIFFPDDNCNNMIADIEOFFNDGEJCPDLFEMAOA";
    private Handler mHandler;
    /**
     * Receives connection events and numbered errors from every method; each use is null-checked,
     * so a null callback only silences them.
     */
    private IP2PCallback mP2PCallback;
    // message
    private MessageHead messageHead;
    /**
     * These head objects are reused for every message, so each send or read overwrites what the
     * previous one stored in them.
     */
    private MessageControlHead mControlHead;
    private MediaMessageHead mediaMessageHead;
    private MessageDownLoadMedia messageDownLoadMedia;
    private MediaFrame mDataFrame;

    /**
     * Open only while a download is running: created on the first readDownLoadMedia call, then
     * closed and set to null on the last chunk, on an error or in stopDownLoadMedia.
     */
    private RandomAccessFile file;
    /**
     * File offset of the next download chunk; it is reset to 0 whenever a download ends, so the
     * next download starts at the beginning of its file.
     */
    private int startSize = 0;
    private int mState = STATE_NONE;
    private String mDeviceUID;
    /**
     * Handle returned by P2PConnect in start; every read, write and close uses it.
     */
    private int mSessionId;
    /**
     * Timeout in milliseconds passed to each P2PRead.
     */
    private int mTimeOut = 30 * 1000;
    /**
     * Shared by all sends and by header and frame reads; readFrame may replace it with a larger
     * array, which then stays in use for all later calls.
     */
    private byte[] mP2PReadBuffer = new byte[DEFAULT_BUFFER_SIZE];
    private byte[] mP2PMediaReadBuffer = new byte[DOWNLOAD_MEDIA_BUFFER_SIZE];

    // 会话状态
    private static final int STATE_NONE = 1;
    /**
     * The lifecycle runs NONE, then PREPARED (prepare), then CONNECTED and at once STARTED
     * (start), then STOPPED (stop), then RELEASED (release); a failed connect falls back to
     * PREPARED.
     */
    private static final int STATE_PREPARED = 2;
    private static final int STATE_CONNECTING = 3;
    private static final int STATE_CONNECTED = 4;
    private static final int STATE_STARTED = 5;
    private static final int STATE_STOPPED = 6;
    private static final int STATE_RELEASED = 7;

    private static final String TAG = "IP2PSessionImpl";

    /**
     * Each flag records that a request was sent, so repeated start or get calls do not send it
     * again; they are volatile so that a thread polling for data sees changes made on another
     * thread.
     */
    private volatile boolean mRequestAudio;
    private volatile boolean mRequestVideo;
    private volatile boolean mRequestGetMediaList;
    private volatile boolean mRequestDownLoadMedia;
    private volatile boolean mRequestSetVideoParam;

    public MockP2PSession() {
        messageHead = new MessageHead();
        mControlHead = new MessageControlHead();
        mediaMessageHead = new MediaMessageHead();
        messageDownLoadMedia = new MessageDownLoadMedia();
    }

    @Override
    public void prepare(String deviceUID, final IP2PCallback p2PCallback) {
        // The callback is stored before the UID check, so it is kept even when an empty or null
        // UID throws IllegalArgumentException.
        Log.d(TAG, "p2p prepare!");
        mP2PCallback = p2PCallback;
        mDataFrame = new MediaFrame();
        if (TextUtils.isEmpty(deviceUID)) {
            throw new IllegalArgumentException();
        }
        this.mDeviceUID = deviceUID;
        try {
            P2PUtil.P2PInitialize(INIT_STRING);
            // The state advances only if initialization succeeds; on failure it stays as it was,
            // onError(1) fires, and start will refuse to run.
            mState = STATE_PREPARED;
        } catch (IOException e) {
            if (p2PCallback != null) {
                p2PCallback.onError(1);
            }
        }
    }

    @Override
    public void start() {
        Log.d(TAG, "p2p start");
        // Only a prepared session may connect; a second call while started returns at once.
        if (mState != STATE_PREPARED) {
            return;
        }
        if (mP2PCallback != null) {
            mP2PCallback.onConnecting();
        }
        try {
            Log.d(TAG, "p2p connect");
            mSessionId = P2PUtil.P2PConnect(mDeviceUID);
            Log.d(TAG, "p2p connect ed");
            mState = STATE_CONNECTED;
            if (mP2PCallback != null) {
                mP2PCallback.onConnected();
            }
            mState = STATE_STARTED;
        } catch (IOException e) {
            Log.d(TAG, "p2p error !");
            // The state goes back to PREPARED so that start can be retried after onError(2).
            mState = STATE_PREPARED;
            if (mP2PCallback != null) {
                mP2PCallback.onError(2);
            }
        }
    }

    @Override
    public void stop() {
        Log.d(TAG, "p2p stop...");
        if (mState == STATE_STOPPED) {
            return;
        }
        // Only a started session is stopped, so calling stop before start, or a second time, does
        // nothing.
        if (mState != STATE_STARTED) {
            return;
        }
        // The active requests are cancelled before P2PClose, so their stop control messages still
        // go out on an open session.
        mState = STATE_STOPPED;

        if (mRequestAudio) {
            stopAudio();
        }

        if (mRequestVideo) {
            stopVideo();
        }

        if (mRequestDownLoadMedia) {
            stopDownLoadMedia();
        }

        Log.d(TAG, "p2p close ..");
        P2PUtil.P2PClose(mSessionId);
        if (mP2PCallback != null) {
            mP2PCallback.onDisconnected();
        }

    }

    /**
     * Stream requests send control type 1 to start video and 2 to stop it, and 3 and 4 for audio;
     * the flag makes each call idempotent.
     */
    @Override
    public void startVideo() {
        if (!mRequestVideo) {
            sendIOCtrl(1);
            mRequestVideo = true;
        }
    }

    @Override
    public void startAudio() {
        if (!mRequestAudio) {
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
        // From STARTED the session is stopped first; deinitialization happens only from STOPPED,
        // so a session that is only prepared is left initialized.
        if (mState == STATE_STARTED) {
            stop();
        }
        if (mState == STATE_STOPPED) {
            Log.d(TAG, "p2p release");
            P2PUtil.P2PDeInitialize();
            mState = STATE_RELEASED;
        }
    }

    @Override
    public void getMediaList() {
        // The flag is cleared by readMediaList, which allows another request only once the reply
        // has been consumed.
        if (!mRequestGetMediaList) {
            sendIOCtrl(5);
            mRequestGetMediaList = true;
        }
    }

    @Override
    public void readMediaList(IReadMediaListCallback readMediaListCallback) {
        readMediaListCallback.readingList();
        // The flag is cleared before reading, so getMediaList can ask again even if this read
        // fails.
        mRequestGetMediaList = false;
        try {
            // A 4-byte message head on channel 3 gives the reply type and the body size; only type
            // 4 is read further, and any other type returns with no callback at all.
            P2PUtil.P2PRead(mSessionId, (byte) 3, mP2PReadBuffer, 4, mTimeOut);
            messageHead.setData(mP2PReadBuffer);
            int frameIOType = messageHead.getStreamIOType();
            int length = messageHead.getDataSize();
            if (frameIOType == 4) {
                byte[] buffer = new byte[length];
                P2PUtil.P2PRead(mSessionId, (byte) 3, buffer, messageHead.getDataSize(), mTimeOut);
                String jsonMediaListString = new String(buffer, "utf-8");
                // An empty body produces no callback, neither success nor error.
                if (!jsonMediaListString.equals("")) {
                    List<Media> mediaList = JSON.parseArray(jsonMediaListString, Media.class);
                    if (readMediaListCallback != null) {
                        readMediaListCallback.readSuccess(mediaList);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (readMediaListCallback != null) {
                readMediaListCallback.readError("读取Media列表错误");
            }
        } catch (TimeoutException e) {
            e.printStackTrace();
            if (readMediaListCallback != null) {
                readMediaListCallback.readError("读取Media列表错误");
            }
        }
    }

    @Override
    public void startDownLoadMedia(String path) {
        if (!mRequestDownLoadMedia) {
            sendStartDownLoadCtrl(path);
            mRequestDownLoadMedia = true;
        }
    }

    @Override
    public Media readDownLoadMedia(String mediaName, int sumSize, IDownLoadCallback downLoadCallback, int type) {
        // Each call handles one chunk and, while chunks are full, requests and reads the next one
        // itself, so a single call normally runs the whole download; it always returns null.
        if (mRequestDownLoadMedia) {
            if (file == null) {
                String folder = FileUtils.getDownLoadMediaPath(type);
                File target = new File(folder + "/" + mediaName);
                // This guards against names that escape the download folder, such as "../x"; it
                // reports an error and resets the download state without opening anything.
                if (!isInsideFolder(new File(folder + "/"), target)) {
                    downLoadCallback.downLoadError("媒体文件名无效: " + mediaName);
                    startSize = 0;
                    mRequestDownLoadMedia = false;
                    return null;
                }
                try {
                    file = new RandomAccessFile(target, "rw");
                } catch (FileNotFoundException e) {
                    downLoadCallback.downLoadError(e.toString());
                    e.printStackTrace();
                    startSize = 0;
                    mRequestDownLoadMedia = false;
                    return null;
                }
            }

            try {
                P2PUtil.P2PRead(mSessionId, (byte) 4, mP2PReadBuffer, 4, mTimeOut);
                messageHead.setData(mP2PReadBuffer);
                int frameIOType = messageHead.getStreamIOType();
                int length = messageHead.getDataSize();
                // Only type 8 heads carry file data; any other type leaves the file open and the
                // request flag set.
                if (frameIOType == 8) {
                    file.seek(startSize);
                    // Example for a 2.5 MiB file: chunks of 1048576, 1048576 and 524288 bytes are
                    // written at offsets 0, 1048576 and 2097152, and the third, being short, ends
                    // the download.
                    if (length < DOWNLOAD_MEDIA_BUFFER_SIZE) {
                        byte[] buffer = new byte[length];
                        P2PUtil.P2PRead(mSessionId, (byte) 4, buffer, messageHead.getDataSize(), mTimeOut);
                        file.write(buffer);
                    } else {
                        P2PUtil.P2PRead(mSessionId, (byte) 4, mP2PMediaReadBuffer, messageHead.getDataSize(), mTimeOut);
                        file.write(mP2PMediaReadBuffer);
                    }
                    // 不足一整块即为最后一段，否则请求下一段并继续读取
                    if (length < DOWNLOAD_MEDIA_BUFFER_SIZE) {
                        downLoadCallback.downLoadSuccess();
                        startSize = 0;
                        file.close();
                        file = null;
                        mRequestDownLoadMedia = false;
                    } else {
                        // Progress is reported with the offset at which this chunk was written,
                        // before the offset moves past it.
                        downLoadCallback.downLoading(startSize, sumSize);
                        startSize += length;
                        // The new offset goes to the device as a control type 8 request, and the
                        // recursive call then reads the reply.
                        sendIODownLoadCtrl(startSize);
                        readDownLoadMedia(mediaName, sumSize, downLoadCallback, type);
                    }
                }
            } catch (IOException e) {
                downLoadCallback.downLoadError(e.toString());
                // The file is set to null without being closed.
                file = null;
                startSize = 0;
                mRequestDownLoadMedia = false;
                e.printStackTrace();
                if (mP2PCallback != null) {
                    mP2PCallback.onError(3);
                }
            } catch (TimeoutException e) {
                downLoadCallback.downLoadError(e.toString());
                file = null;
                startSize = 0;
                mRequestDownLoadMedia = false;
                e.printStackTrace();
                if (mP2PCallback != null) {
                    mP2PCallback.onError(3);
                }
            }
        }
        return null;
    }


    @Override
    public void stopDownLoadMedia() {
        // Clears the state used by readDownLoadMedia, so a running chunk loop stops at its next
        // check of the flag; errors from close are only printed.
        mRequestDownLoadMedia = false;
        startSize = 0;
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            file = null;
        }
    }

    /**
     * Compares canonical paths, with the base forced to end in a separator. Example: with base
     * "/d/dl/", the target "/d/dl/../x" resolves outside it and "/d/dl2/x" does not match the
     * prefix, so both give false; if either path cannot be resolved, the result is also false.
     */
    private static boolean isInsideFolder(File folder, File target) {
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void setVideoParam(VideoParam param) {
        // The flag is set and cleared around a synchronous send, so it only blocks re-entry while
        // that send is running.
        if (!mRequestSetVideoParam) {
            mRequestSetVideoParam = true;
            sendIOSetVideoParamCtrl(param);
            mRequestSetVideoParam = false;
        }
    }

    private void sendIOCtrl(int type) {
        // Command layout: bytes 0-3 are the message head with data size 4, bytes 4-7 hold the
        // control type, and for type 6 bytes 8-11 hold the payload length and a fixed path
        // follows; every other type sends just the first 8 bytes.
        messageHead.setDataSize(4);
        String path = "/storage/emulated/0/TheCarDev/视频/全部视频/20151221/VID_141108_295.mp4";
        if (type == 6) {
            try {
                messageDownLoadMedia.setDataSize(path.getBytes("utf-8").length);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        mControlHead.setIOCtrlType(type);
        System.arraycopy(messageHead.getData(), 0, mP2PReadBuffer, 0, 4);
        System.arraycopy(mControlHead.getData(), 0, mP2PReadBuffer, 4, 4);
        try {
            if (type == 6) {
                System.arraycopy(messageDownLoadMedia.getData(), 0, mP2PReadBuffer, 8, 4);
                P2PUtil.P2PWrite(mSessionId, (byte) 2, mP2PReadBuffer, 12);
                P2PUtil.P2PWrite(mSessionId, (byte) 2, path.getBytes("utf-8"), messageDownLoadMedia.getDataSize());
            } else {
                P2PUtil.P2PWrite(mSessionId, (byte) 2, mP2PReadBuffer, 8);
            }
        } catch (IOException e) {
            if (mP2PCallback != null) {
                mP2PCallback.onError(4);
            }
        }
    }

    private void sendStartDownLoadCtrl(String path) {
        messageHead.setDataSize(4);
        try {
            // The payload length is the UTF-8 byte count, not String.length(); each Chinese
            // character in a path takes 3 bytes.
            messageDownLoadMedia.setDataSize(path.getBytes("utf-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mControlHead.setIOCtrlType(6);
        System.arraycopy(messageHead.getData(), 0, mP2PReadBuffer, 0, 4);
        System.arraycopy(mControlHead.getData(), 0, mP2PReadBuffer, 4, 4);
        try {
            System.arraycopy(messageDownLoadMedia.getData(), 0, mP2PReadBuffer, 8, 4);
            P2PUtil.P2PWrite(mSessionId, (byte) 2, mP2PReadBuffer, 12);
            P2PUtil.P2PWrite(mSessionId, (byte) 2, path.getBytes("utf-8"), messageDownLoadMedia.getDataSize());
        } catch (IOException e) {
            if (mP2PCallback != null) {
                mP2PCallback.onError(4);
            }
        }
    }

    /**
     * The offset travels in bytes 8-11 of the head, and no payload follows.
     */
    private void sendIODownLoadCtrl(int startSize) {
        messageHead.setDataSize(4);
        mControlHead.setIOCtrlType(8);
        messageDownLoadMedia.setDataSize(startSize);
        System.arraycopy(messageHead.getData(), 0, mP2PReadBuffer, 0, 4);
        System.arraycopy(mControlHead.getData(), 0, mP2PReadBuffer, 4, 4);
        System.arraycopy(messageDownLoadMedia.getData(), 0, mP2PReadBuffer, 8, 4);
        try {
            P2PUtil.P2PWrite(mSessionId, (byte) 2, mP2PReadBuffer, 12);
        } catch (IOException e) {
            if (mP2PCallback != null) {
                mP2PCallback.onError(4);
            }
        }
    }

    private void sendIOSetVideoParamCtrl(VideoParam param) {
        messageHead.setDataSize(4);
        mControlHead.setIOCtrlType(9);
        MessageSetVideoParam messageSetVideoParam = new MessageSetVideoParam();
        // The length field holds the byte length of the JSON form of param, and that JSON is then
        // sent as the payload.
        messageSetVideoParam.setDataSize(JSON.toJSONString(param).getBytes().length);
        System.arraycopy(messageHead.getData(), 0, mP2PReadBuffer, 0, 4);
        System.arraycopy(mControlHead.getData(), 0, mP2PReadBuffer, 4, 4);
        System.arraycopy(messageSetVideoParam.getData(), 0, mP2PReadBuffer, 8, 4);
        try {
            P2PUtil.P2PWrite(mSessionId, (byte) 2, mP2PReadBuffer, 12);
            P2PUtil.P2PWrite(mSessionId, (byte) 2, JSON.toJSONString(param).getBytes(), messageSetVideoParam.getDataSize());
        } catch (IOException e) {
            if (mP2PCallback != null) {
                mP2PCallback.onError(4);
            }
        }
    }

    @Override
    public MediaFrame readFrame() {
        MediaFrame frame = null;
        if (mState != STATE_STARTED) {
            Log.d(TAG, " state : " + mState);
        } else {
            try {
                // A frame arrives as a 4-byte message head that gives the type, then a 16-byte
                // media head with the size, flag and timestamp, then the frame body, all on
                // channel 1.
                P2PUtil.P2PRead(mSessionId, (byte) 1, mP2PReadBuffer, 4, mTimeOut);
                messageHead.setData(mP2PReadBuffer);
                int frameIOType = messageHead.getStreamIOType();
                P2PUtil.P2PRead(mSessionId, (byte) 1, mP2PReadBuffer, 16, mTimeOut);
                mediaMessageHead.setData(mP2PReadBuffer);
                int frameSize = mediaMessageHead.getDataSize();
                if (frameSize > mP2PReadBuffer.length) {
                    Log.d(TAG, "request buffer size : " + frameSize);
                    mP2PReadBuffer = new byte[frameSize];
                }
                P2PUtil.P2PRead(mSessionId, (byte) 1, mP2PReadBuffer, frameSize, mTimeOut);
                int track = 0;
                // Type 2 maps to track 2 and type 1 to track 1; any other type, or an empty body,
                // gives a null result even though the body has been read.
                if (frameIOType == 2) {
                    track = 2;
                }
                if (frameIOType == 1) {
                    track = 1;
                }
                if (track != 0 && frameSize > 0) {
                    // The same MediaFrame object is returned each time, and its buffer is the
                    // shared read buffer, so the caller must use the data before the next read or
                    // command overwrites it.
                    mDataFrame.track = track;
                    mDataFrame.buffer = mP2PReadBuffer;
                    mDataFrame.length = frameSize;
                    mDataFrame.flag = mediaMessageHead.getFlag();
                    mDataFrame.pts = mediaMessageHead.getTimeStamp();
                    frame = mDataFrame;
                }
            } catch (TimeoutException e) {
                // Both failures report onError(3) and return null; the state is left as STARTED.
                if (mP2PCallback != null) {
                    mP2PCallback.onError(3);
                }
            } catch (IOException e) {
                if (mP2PCallback != null) {
                    mP2PCallback.onError(3);
                }
            }
        }
        return frame;
    }

    @Override
    public boolean ismRequestDownLoadMedia() {
        // Lets a caller poll whether a download is still running, for example to decide whether to
        // call readDownLoadMedia again.
        return mRequestDownLoadMedia;
    }
}
