/*
 * Drives one peer-to-peer connection to a device UID through P2PUtil, with mState keeping the
 * order of calls. prepare initializes the library, start connects and keeps the session id, stop
 * closes it and release deinitializes. Once started, callers pull audio and video frames with
 * readFrame, request and read the media list, and download a file chunk by chunk. Commands are
 * small binary packets written on the IO-control channel. Replies are read on their own channels
 * with a timeout, and failures go to IP2PCallback as error codes.
 */
package com.p2p.control;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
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

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class IP2PSessionImpl implements IP2PSession{
    
    private static final String TAG = "IP2PSessionImpl";

    /**
     * Timeout handed to every P2PUtil.P2PRead through mTimeOut.
     */
    private static final int DEFAULT_TIME_OUT = 30000;

    private static final int DEFAULT_BUFFER_SIZE = 10240;

    /**
     * Download chunk size: a chunk of exactly this many bytes means more follow, and a shorter one
     * ends the file.
     */
    private static final int DOWNLOAD_MEDIA_BUFFER_SIZE = 1048576;

    private static final int MSG_PREPARE = 1;

    private static final int MSG_START = 2;

    private static final int MSG_STOP = 3;

    private static final int MSG_RELEASE = 4;

    private static final int MSG_READ_FRAME = 5;

    private static final int MSG_START_VIDEO = 6;

    private static final int MSG_START_AUDIO = 7;

    private static final int MSG_STOP_VIDEO = 8;

    private static final int MSG_STOP_AUDIO = 9;

    private static final int MSG_GETMEDIALIST = 10;

    private static final int MSG_START_DOWNLOAD_MEDIA = 11;

    private static final int MSG_STOP_DOWNLOAD_MEDIA = 12;

    private static final int STATE_NONE = 1;

    private static final int STATE_PREPARED = 2;

    private static final int STATE_CONNECTING = 3;

    private static final int STATE_CONNECTED = 4;

    private static final int STATE_STARTED = 5;

    private static final int STATE_STOPPED = 6;

    private static final int STATE_RELEASED = 7;

    /**
     * Passed unchanged to P2PUtil.P2PInitialize in prepare.
     */
    private static final String INIT_STRING = "EBGAEOBOKEJPHIJIENGNEAEAHHNNDPJFGLEBBCHNBAMBKMPLCAEHDBKKHFPBMBKAEIJAKCDKKIIFFPDDNCNNMIADIEOFFNDGEJCPDLFEMAOA";

    private String mDeviceUID;

    private IP2PCallback mP2PCallback;

    private int mSessionId;

    /**
     * prepare moves NONE to PREPARED, start moves it to STARTED (CONNECTED without a callback),
     * stop to STOPPED and release to RELEASED; a failed connect goes back to PREPARED.
     */
    private int mState = STATE_NONE;

    private int mTimeOut = DEFAULT_TIME_OUT;

    /**
     * Each start/stop command is sent only when its flag changes, so repeated calls send nothing.
     */
    private volatile boolean mRequestAudio;

    private volatile boolean mRequestVideo;

    private volatile boolean mRequestGetMediaList;

    /**
     * True from the start-download command until the last chunk, an error or stopDownLoadMedia;
     * readDownLoadMedia does nothing while it is false.
     */
    private volatile boolean mRequestDownLoadMedia;

    private volatile boolean mRequestSetVideoParam;

    /**
     * Scratch array used both to assemble outgoing control packets and to receive heads,
     * media-list data and frames. readFrame may replace it with a larger one, and returned frames
     * point into it.
     */
    private byte[] mP2PReadBuffer = new byte[DEFAULT_BUFFER_SIZE];

    private byte[] mP2PMediaReadBuffer= new byte[DOWNLOAD_MEDIA_BUFFER_SIZE];

    /**
     * One object reused for every readFrame result, so the next read overwrites a returned frame.
     */
    private MediaFrame mDataFrame;
    
    private MessageHead messageHead = new MessageHead();

    private MessageControlHead mControlHead = new MessageControlHead();

    private MediaMessageHead mediaMessageHead = new MediaMessageHead();

    private MessageDownLoadMedia messageDownLoadMedia = new MessageDownLoadMedia();


    /**
     * Local target of the current download, opened lazily by readDownLoadMedia and closed at the
     * last chunk or by stopDownLoadMedia.
     */
    private RandomAccessFile file;

    /**
     * The callback is stored before the UID check, and an empty UID throws
     * IllegalArgumentException. If initialization fails, the state stays NONE and
     * ERROR_PREPARE_FAILED is reported.
     */
    @Override
    public void prepare(String deviceUID, IP2PCallback P2PCallback) {
        Log.d(TAG,"p2p prepare!");
        mP2PCallback = P2PCallback;
        mDataFrame = new MediaFrame();

        if(TextUtils.isEmpty(deviceUID))
            throw new IllegalArgumentException();
        
        mDeviceUID = deviceUID;
        
        try {
            P2PUtil.P2PInitialize(INIT_STRING);
            mState = STATE_PREPARED;
        } catch (IOException e) {
            if(mP2PCallback != null)
                mP2PCallback.onError(ERROR_PREPARE_FAILED);
        }
    }

    /**
     * Connects only from PREPARED and blocks until P2PConnect returns. The state reaches STARTED
     * only when a callback is set; otherwise it stays CONNECTED, which readFrame and stop both
     * refuse. On failure the state returns to PREPARED so start can be retried.
     */
    @Override
    public void start() {
        Log.d(TAG, "p2p start");
        if(mState != STATE_PREPARED) {
            return;
        }

        if(mP2PCallback != null)
            mP2PCallback.onConnecting();
        try {
            Log.d(TAG, "p2p connect");
            mSessionId = P2PUtil.P2PConnect(mDeviceUID);
            Log.d(TAG, "p2p connect ed");
            mState = STATE_CONNECTED;
            if(mP2PCallback != null) {
                mState = STATE_STARTED;
                mP2PCallback.onConnected();
            }
        } catch (IOException e) {
            Log.d(TAG, "p2p error !");
            mState = STATE_PREPARED;
            if(mP2PCallback != null)
                mP2PCallback.onError(ERROR_CONNECTION_FAILED);
        }
    }

    /**
     * Acts only in STARTED and marks STOPPED before anything else. It sends stop commands for
     * active audio and video and drops any download, then closes the session and reports
     * onDisconnected.
     */
    @Override
    public void stop() {
        Log.d(TAG,"p2p stop...");
        if(mState == STATE_STOPPED)
            return;

        if(mState != STATE_STARTED)
            return;

        mState = STATE_STOPPED;

        if(mRequestAudio)
            stopAudio();

        if(mRequestVideo)
            stopVideo();

        if(mRequestDownLoadMedia)
            stopDownLoadMedia();


        Log.d(TAG,"p2p close ..");
        P2PUtil.P2PClose(mSessionId);

        if(mP2PCallback != null)
            mP2PCallback.onDisconnected();
    }

    @Override
    public void startVideo() {
        // The flag is set even if the write failed, because sendIOCtrl reports errors through the
        // callback instead of throwing.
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
        if(mRequestVideo) {
            sendIOCtrl(2);
            mRequestVideo = false;
        }

    }

    @Override
    public void stopAudio() {
        if(mRequestAudio) {
            sendIOCtrl(4);
            mRequestAudio = false;
        }
    }

    /**
     * From STARTED it stops first, so the session is closed before the library is deinitialized;
     * from NONE, PREPARED or CONNECTED it does nothing.
     */
    @Override
    public void release() {
        if(mState == STATE_STARTED) {
            stop();
        }
        if(mState == STATE_STOPPED) {
            Log.d(TAG,"p2p release");
            P2PUtil.P2PDeInitialize();
            mState = STATE_RELEASED;
        }
    }

    /**
     * Sends code 5 once; readMediaList clears the flag, so a new request goes out only after the
     * reply is read.
     */
    @Override
    public void getMediaList() {
        if(!mRequestGetMediaList){
            sendIOCtrl(5);
            mRequestGetMediaList = true;
        }
    }


    /**
     * Reads a 4-byte head on the media-list channel and handles only IO type 4. That head's data
     * size is the length of a UTF-8 JSON array, which is read and parsed into Media objects. Other
     * types end silently, and read or timeout errors go to readError.
     */
    @Override
    public void readMediaList(IReadMediaListCallback readMediaListCallback) {
        mRequestGetMediaList = false;
        readMediaListCallback.readingList();
        try {
            P2PUtil.P2PRead(mSessionId, CHANNEL_MEDIALIST, mP2PReadBuffer,4, mTimeOut);
            messageHead.setData(mP2PReadBuffer);
            int frameIOType = messageHead.getStreamIOType();
            int length = messageHead.getDataSize();
            switch (frameIOType) {
                case 4:{
                    if(length < 0)
                        throw new IOException("invalid media list size : " + length);
                    byte[] bbb = new byte[length];
                    P2PUtil.P2PRead(mSessionId, CHANNEL_MEDIALIST, bbb,messageHead.getDataSize(), mTimeOut);
                    String s = new String(bbb, "utf-8");
                    // A data size of 0 yields an empty string, so neither readSuccess nor
                    // readError is called.
                    if(!s.equals("")){
                        List<Media> mediaList = JSON.parseArray(s,Media.class);
                        if(readMediaListCallback != null){
                            readMediaListCallback.readSuccess(mediaList);
                        }
                    }
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if(readMediaListCallback != null){
                readMediaListCallback.readError("读取Media列表错误");
            }
        } catch (TimeoutException e) {
            e.printStackTrace();
            if(readMediaListCallback != null){
                readMediaListCallback.readError("读取Media列表错误");
            }
        }
    }

    /**
     * Sends the start command with the remote path once; later calls are ignored until the
     * download ends or is stopped.
     */
    @Override
    public void startDownLoadMedia(String path) {
        if(!mRequestDownLoadMedia){
            sendStartDownLoadCtrl(path);
            mRequestDownLoadMedia = true;
        }
    }

    @Override
    public boolean ismRequestDownLoadMedia() {
        return mRequestDownLoadMedia;
    }

    /**
     * Local file offset for the next chunk and, after a full chunk, the offset requested from the
     * device.
     */
    private int startSize = 0;
    /**
     * Reads one chunk of IO type 8 and writes it at startSize. After a full chunk it requests the
     * next offset with code 8 and calls itself, so one call fetches the whole file. Example for
     * 2621440 bytes: chunks of 1048576 at 0 and 1048576, then 524288 at 2097152, which fires
     * downLoadSuccess and closes the file. Other IO types return with the download still flagged,
     * and every path returns null.
     */
    @Override
    public Media readDownLoadMedia(String path, int sumSize, IDownLoadCallback downLoadCallback,int type){
        if(mRequestDownLoadMedia){
            if(file == null) {
                try {
                    // The local path is the type-specific download folder from FileUtils plus the
                    // remote path; if it cannot be opened, the download is abandoned.
                    file = new RandomAccessFile(FileUtils.getDownLoadMediaPath(type) + "/" + path, "rw");
                } catch (FileNotFoundException e) {
                    downLoadCallback.downLoadError(e.toString());
                    e.printStackTrace();
                    startSize = 0;
                    mRequestDownLoadMedia = false;
                    return null;
                }
            }
            try {
                P2PUtil.P2PRead(mSessionId, CHANNEL_DOWNLOAD, mP2PReadBuffer,4, mTimeOut);
                messageHead.setData(mP2PReadBuffer);
                int frameIOType = messageHead.getStreamIOType();
                int length = messageHead.getDataSize();
                switch (frameIOType) {
                    case 8: {
                        // Sizes outside 0 to DOWNLOAD_MEDIA_BUFFER_SIZE are rejected as an
                        // IOException before any buffer is filled.
                        if(length < 0 || length > DOWNLOAD_MEDIA_BUFFER_SIZE)
                            throw new IOException("invalid media chunk size : " + length);
                        file.seek(startSize);
                        // A short chunk goes into an exact-size array so only length bytes reach
                        // the file. A full chunk fills mP2PMediaReadBuffer completely, so writing
                        // the whole array writes exactly length bytes.
                        if(length < DOWNLOAD_MEDIA_BUFFER_SIZE){
                            byte[] mediaBuffer = new byte[length];
                            P2PUtil.P2PRead(mSessionId, CHANNEL_DOWNLOAD, mediaBuffer, messageHead.getDataSize(), mTimeOut);
                            file.write(mediaBuffer);
                        }else{
                            P2PUtil.P2PRead(mSessionId, CHANNEL_DOWNLOAD, mP2PMediaReadBuffer, messageHead.getDataSize(), mTimeOut);
                            file.write(mP2PMediaReadBuffer);
                        }
                        // a chunk shorter than the buffer is the last one; otherwise request the next chunk
                        if(length < DOWNLOAD_MEDIA_BUFFER_SIZE ){
                            downLoadCallback.downLoadSuccess();
                            startSize = 0;
                            file.close();
                            file = null;
                            mRequestDownLoadMedia = false;
                        }else{
                            // Progress reports the offset from before this chunk is added.
                            downLoadCallback.downLoading(startSize,sumSize);
                            startSize += length;
                            sendIODownLoadCtrl(startSize);
                            readDownLoadMedia(path, sumSize,downLoadCallback,type);
                        }
                    }
                }
            } catch (IOException e) {
                // Any read or timeout error ends the download, resets the offset and also reports
                // ERROR_READ_FAILED to the session callback.
                downLoadCallback.downLoadError(e.toString());
                file = null;
                startSize = 0;
                mRequestDownLoadMedia = false;
                e.printStackTrace();
                if(mP2PCallback != null)
                    mP2PCallback.onError(ERROR_READ_FAILED);
            } catch (TimeoutException e) {
                downLoadCallback.downLoadError(e.toString());
                file = null;
                startSize = 0;
                mRequestDownLoadMedia = false;
                e.printStackTrace();
                if(mP2PCallback != null)
                    mP2PCallback.onError(ERROR_READ_FAILED);
            }
        }
        return null;
    }

    /**
     * Only clears local state and closes the file; no command is sent to the device.
     */
    @Override
    public void stopDownLoadMedia() {
        mRequestDownLoadMedia = false;
        if(file != null) {
            try {
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            file = null;
        }
        startSize = 0;
    }

    /**
     * The flag is set and cleared around a synchronous send, so it only turns away a call made
     * while that send is running.
     */
    @Override
    public void setVideoParam(VideoParam videoParam) {
        if(!mRequestSetVideoParam){
            mRequestSetVideoParam = true;
            sendIOSetVideoParamCtrl(videoParam);
            mRequestSetVideoParam = false;
        }
    }

    /**
     * Builds an 8-byte packet in mP2PReadBuffer, the message head with size 4 followed by the
     * control head carrying ctrl, and writes it on the IO-control channel. Callers use 1/2 for
     * video start/stop, 3/4 for audio and 5 for the media list.
     */
    private void sendIOCtrl(int ctrl) {
        messageHead.setDataSize(4);
        String path = "/storage/emulated/0/TheCarDev/视频/全部视频/20151221/VID_141108_295.mp4";
        if(ctrl == 6){
            try {
                messageDownLoadMedia.setDataSize(path.getBytes("utf-8").length);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        mControlHead.setIOCtrlType(ctrl);
        System.arraycopy(messageHead.getData(), 0, mP2PReadBuffer,0,4);
        System.arraycopy(mControlHead.getData(), 0, mP2PReadBuffer,4,4);
        try {
            if(ctrl == 6){
                System.arraycopy(messageDownLoadMedia.getData(), 0, mP2PReadBuffer,8,4);
                P2PUtil.P2PWrite(mSessionId, CHANNEL_IOCTRL, mP2PReadBuffer, 12);
                P2PUtil.P2PWrite(mSessionId, CHANNEL_IOCTRL, path.getBytes("utf-8"), messageDownLoadMedia.getDataSize());
            }else{
                P2PUtil.P2PWrite(mSessionId, CHANNEL_IOCTRL, mP2PReadBuffer, 8);
            }
        } catch (IOException e) {
            if(mP2PCallback != null)
                mP2PCallback.onError(ERROR_WRITE_FAILED);
        }
    }

    /**
     * Uses the same two heads with code 6, plus a 4-byte field holding the UTF-8 byte length of
     * path, for 12 bytes. The path bytes follow in a second write of exactly that length; for
     * example, "a/b.mp4" gives 7.
     */
    private void sendStartDownLoadCtrl(String path) {
        messageHead.setDataSize(4);
        try {
            messageDownLoadMedia.setDataSize(path.getBytes("utf-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mControlHead.setIOCtrlType(6);
        System.arraycopy(messageHead.getData(), 0, mP2PReadBuffer,0,4);
        System.arraycopy(mControlHead.getData(), 0, mP2PReadBuffer,4,4);
        try {
            System.arraycopy(messageDownLoadMedia.getData(), 0, mP2PReadBuffer,8,4);
            P2PUtil.P2PWrite(mSessionId, CHANNEL_IOCTRL, mP2PReadBuffer, 12);
            P2PUtil.P2PWrite(mSessionId, CHANNEL_IOCTRL, path.getBytes("utf-8"), messageDownLoadMedia.getDataSize());
        } catch (IOException e) {
            if(mP2PCallback != null)
                mP2PCallback.onError(ERROR_WRITE_FAILED);
        }
    }

    /**
     * Sends a code 8 packet whose third field carries the byte offset to resume from rather than a
     * length; no payload follows.
     */
    private void sendIODownLoadCtrl(int StartPos) {
        messageHead.setDataSize(4);
        mControlHead.setIOCtrlType(8);
        messageDownLoadMedia.setDataSize(StartPos);
        System.arraycopy(messageHead.getData(), 0, mP2PReadBuffer,0,4);
        System.arraycopy(mControlHead.getData(), 0, mP2PReadBuffer,4,4);
        System.arraycopy(messageDownLoadMedia.getData(), 0, mP2PReadBuffer,8,4);
        try {
            P2PUtil.P2PWrite(mSessionId, CHANNEL_IOCTRL, mP2PReadBuffer, 12);
        } catch (IOException e) {
            if(mP2PCallback != null)
                mP2PCallback.onError(ERROR_WRITE_FAILED);
        }
    }

    /**
     * Sends a code 9 packet whose third field is the byte length of the JSON form of videoParam,
     * encoded in the platform default charset. That JSON follows in a second write.
     */
    private void sendIOSetVideoParamCtrl(VideoParam videoParam) {
        messageHead.setDataSize(4);
        mControlHead.setIOCtrlType(9);
        MessageSetVideoParam messageSetVideoParam = new MessageSetVideoParam();
        messageSetVideoParam.setDataSize(JSON.toJSONString(videoParam).getBytes().length);
        System.arraycopy(messageHead.getData(), 0, mP2PReadBuffer,0,4);
        System.arraycopy(mControlHead.getData(), 0, mP2PReadBuffer,4,4);
        System.arraycopy(messageSetVideoParam.getData(), 0, mP2PReadBuffer,8,4);
        try {
            P2PUtil.P2PWrite(mSessionId, CHANNEL_IOCTRL, mP2PReadBuffer, 12);
            P2PUtil.P2PWrite(mSessionId, CHANNEL_IOCTRL, JSON.toJSONString(videoParam).getBytes(), messageSetVideoParam.getDataSize());
        } catch (IOException e) {
            if(mP2PCallback != null)
                mP2PCallback.onError(ERROR_WRITE_FAILED);
        }
    }

    /**
     * Returns null unless STARTED. Reads a 4-byte head for the IO type, then a 16-byte media head
     * for size, flag and timestamp, then the payload. Type 1 maps to VIDEO_TRACK and 2 to
     * AUDIO_TRACK. Other types and zero-length frames are consumed and return null, as do read
     * errors once ERROR_READ_FAILED is reported.
     */
    @Override
    public MediaFrame readFrame() {
        if(mState != STATE_STARTED) {
            Log.d(TAG, " state : " + mState);
        }else{
            try {
                P2PUtil.P2PRead(mSessionId, CHANNEL_DATA, mP2PReadBuffer,4, mTimeOut);
                messageHead.setData(mP2PReadBuffer);
                int frameIOType = messageHead.getStreamIOType();
                P2PUtil.P2PRead(mSessionId, CHANNEL_DATA, mP2PReadBuffer,16, mTimeOut);
                mediaMessageHead.setData(mP2PReadBuffer);
                int length = mediaMessageHead.getDataSize();
                if(length < 0)
                    throw new IOException("invalid frame size : " + length);
                // The buffer grows to the largest frame seen and never shrinks, and the new array
                // also serves later control packets.
                if(length > mP2PReadBuffer.length) {
                    Log.d(TAG, "request buffer size : " + length);
                    mP2PReadBuffer = new byte[length];
                }
                P2PUtil.P2PRead(mSessionId, CHANNEL_DATA, mP2PReadBuffer,length, mTimeOut);
                int track = INVALID_TRACK;
                if(frameIOType == 0x02)
                    track = AUDIO_TRACK;

                if(frameIOType == 0x01)
                    track = VIDEO_TRACK;

                if((track != INVALID_TRACK) && (length > 0)) {
                    MediaFrame r = mDataFrame;
                    r.track = track;
                    r.buffer = mP2PReadBuffer;
                    r.length = length;
                    r.flag = mediaMessageHead.getFlag();
                    r.pts = mediaMessageHead.getTimeStamp();
                    return r;
                }
            } catch (TimeoutException e) {
                if(mP2PCallback != null)
                    mP2PCallback.onError(ERROR_READ_FAILED);
            } catch (IOException e) {
                if(mP2PCallback != null)
                    mP2PCallback.onError(ERROR_READ_FAILED);
            }

        }
        return null;
    }
}
