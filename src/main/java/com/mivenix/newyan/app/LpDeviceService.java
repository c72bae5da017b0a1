/*
 * Keeps LpDevice objects keyed by device id, and muxes their H.264 stream into MP4 while
 * mRecording is set. Open and close requests from start commands go to ServiceHandler on a
 * dedicated HandlerThread; other callers get the binder created by LpDeviceUtil. processVideoFrame
 * collects SPS and PPS, which are also kept in LpNewYanApplication's map, and writeMuxer opens an
 * Mp4V2MediaMuxer on the first frame. A pending stop is noticed on the next frame, which starts an
 * Mp4ParserTask that saves and stops the muxer on a background thread.
 */
package com.mivenix.newyan.app;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.mivenix.newyan.app.device.interf.RecordCallback;
import com.mivenix.newyan.app.device.record.MediaMuxerCompat;
import com.mivenix.newyan.app.device.record.Mp4V2MediaMuxer;
import com.mivenix.newyan.app.lap.LpDevice;
import com.mivenix.newyan.application.LpNewYanApplication;
import com.mivenix.newyan.util.LpDeviceUtil;
import com.mivenix.newyan.util.PhotoUtil;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LpDeviceService extends Service{
    /**
     * Open LpDevice objects keyed by device id. Created in onCreate and used without a lock.
     */
    private Map<String, LpDevice> mLpDeviceMap;
    private BroadcastReceiver mAppReceiver;
    private Binder mBinder;
    private Handler mServiceHandler;
    MediaMuxerCompat mediaMuxerCompat;
    private File mMuxerFile;
    private HandlerThread mHandlerThread;
    private byte[] mSPS;
    private byte[] mPPS;
    private int mVideoTrackIndex;
    private boolean mRecording;
    /**
     * Read by writeMuxer. Once it sees this flag with mRecording and an open muxer, it starts the
     * save and clears both flags.
     */
    private boolean mNeedStopRecord;
    private RecordCallback mRecordCallback;
    /**
     * Prefix of the SPS and PPS keys in LpNewYanApplication's map. If never assigned, the keys
     * begin with "null".
     */
    private String mdeviceId;
    @Override
    public void onCreate() {
        super.onCreate();
        registerAppReceiver();
        mLpDeviceMap = new HashMap<>();
        mBinder = new LpDeviceUtil.ServiceBinder(this);
        mHandlerThread = new HandlerThread("DeviceService");
        mHandlerThread.start();
        mServiceHandler = new ServiceHandler(mHandlerThread.getLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterAppReceiver();
        // Quitting the looper discards queued open and close messages.
        mHandlerThread.getLooper().quit();
        LpDeviceUtil.deInitDevice();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent from a sticky restart gives an empty action, which matches no branch.
        String action = intent == null ? "" : intent.getAction();
        if ("action_open_device_array".equals(action)) {
            mServiceHandler.obtainMessage(1, intent.getStringArrayExtra("extra_device_array")).sendToTarget();
        }

        if ("action_open_device".equals(action)) {
            mServiceHandler.obtainMessage(2, intent.getStringExtra("extra_device")).sendToTarget();
        }

        if ("action_close_device".equals(action)) {
            mServiceHandler.obtainMessage(4).sendToTarget();
        }
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Throws when any device is already open. ServiceHandler checks for an empty map first, so
     * queued requests never reach the throw.
     */
    public void openDevices(String[] deviceIds) {
        if (!mLpDeviceMap.isEmpty()) {
            throw new IllegalStateException("");
        }
        for (String deviceId : deviceIds) {
            openLpDevice(deviceId);
        }
    }

    public void closeLpDevices() {
        if (mLpDeviceMap != null && !mLpDeviceMap.isEmpty()) {
            Collection<LpDevice> values = mLpDeviceMap.values();
            for (LpDevice device : values) {
                device.close();
            }
            // Clearing after closing makes getLpDevice return null for every closed id.
            mLpDeviceMap.clear();
        }
    }

    //注册app的广播消息
    private void registerAppReceiver() {
        if (mAppReceiver == null) {
            mAppReceiver = new AppReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_enter_background");
            filter.addAction("action_enter_foreground");
            registerReceiver(mAppReceiver, filter);
        }
    }

    private void unregisterAppReceiver() {
        if (mAppReceiver != null) {
            unregisterReceiver(mAppReceiver);
            mAppReceiver = null;
        }
    }

    public LpDevice getLpDevice(String deviceId) {
        return TextUtils.isEmpty(deviceId) ? null : mLpDeviceMap.get(deviceId);
    }

    /**
     * True only for a non-empty id that has a stored device; it never opens one.
     */
    public boolean isHaveLpDevice(String deviceId)
    {
        return getLpDevice(deviceId)!=null;
    }

    /**
     * Creates a device for a new id or reuses the stored one, replaces it if it has no p2p
     * connection, opens it unless its status is 2 or 3, and stores it. An empty id returns null
     * without touching the map.
     */
    public LpDevice openLpDevice(String deviceId) {
        LpDevice device = null;
        if (!TextUtils.isEmpty(deviceId)) {
            if (!mLpDeviceMap.containsKey(deviceId)) {//如果没有创建过Device对象，就新建一个
                device = LpDeviceUtil.createLpDevice();
            } else {
                device = mLpDeviceMap.get(deviceId);
            }
            if (device.getP2pconnection() == null) {//如果之前创建的device没有p2p链接，就重新创建一个
                device = LpDeviceUtil.createLpDevice();
            }
            if (device.getStatus().getStatus() != 2 && device.getStatus().getStatus() != 3) {
                device.open(deviceId);
            }
            mLpDeviceMap.put(deviceId, device);
        }
        return device;
    }

    /**
     * byteArray needs at least 5 bytes. The low 5 bits of byte 4 give the NAL type, for example
     * 0x67 & 0x1f = 7 for an SPS.
     */
    public void processVideoFrame(byte[] byteArray, int byteArrayLength, long pts) {

        // NAL unit type from the header byte after the 4-byte start code
        int type = byteArray[4] & 0x1f;
        //再处理SPS和PPS
        processVideoConfig(type, byteArray, byteArrayLength);
        // Restores config already seen for the same mdeviceId. Frames are written only once both
        // SPS and PPS are known.
        if(mPPS ==null||mSPS==null)
        {
            mPPS = LpNewYanApplication.mapSPSandPPS.get(mdeviceId+"pps");
            mSPS=LpNewYanApplication.mapSPSandPPS.get(mdeviceId+"sps");
        }

        if (mPPS != null && mSPS != null) {
            //最后录像
            writeMuxer(type, byteArray, byteArrayLength, pts);
        }

    }
    /**
     * For type 7 or 8, copies the first length bytes so the caller's buffer can be reused, then
     * stores the copy in the application map under the mdeviceId key.
     */
    private void processVideoConfig(int type, byte[] frame, int length) {
        if (type == 7) {
            mSPS = new byte[length];
            System.arraycopy(frame, 0, mSPS, 0, length);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < length; i++) {
                builder.append(" " + Integer.toHexString(frame[i]));
            }
            LpNewYanApplication.mapSPSandPPS.put(mdeviceId+"sps",mSPS);
        }
        if (type == 8) {
            mPPS = new byte[length];
            System.arraycopy(frame, 0, mPPS, 0, length);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < length; i++) {
                builder.append(" " + Integer.toHexString(frame[i]));
            }
            LpNewYanApplication.mapSPSandPPS.put(mdeviceId+"pps",mPPS);
        }
    }

    //停止录像的muxer
    private void stopMuxer() {
        // Caller must ensure the muxer is non-null. Nulling it makes writeMuxer open a new file
        // for the next recording.
        mediaMuxerCompat.stop();
        mediaMuxerCompat = null;
    }

    //录像的Muxer
    private void startMuxer() {
        long currentTimeMillis = System.currentTimeMillis();
        // When PhotoUtil.createFile returns null, mediaMuxerCompat stays null and no track index
        // is set.
        File dir = PhotoUtil.createFile(LpDeviceService.this, "/Mivenix/Newyan/Save/Video", currentTimeMillis+"", ".mp4");
        if (dir != null) {
            mMuxerFile = dir;
            mediaMuxerCompat = new Mp4V2MediaMuxer();
            // Prepared for 1280x720 and started before the first sample; every sample uses track
            // index 1.
            mediaMuxerCompat.prepare(dir.toString(), 1280, 720);
            mVideoTrackIndex = 1;
            mediaMuxerCompat.start();
        }
    }

    //  write out mp4 muxer
    private void writeMuxer(int type, byte[] frame, int length, long pts) {
        // A stop is handled here, on the next frame after it is requested. The save task is
        // started, and both flags are cleared at once rather than after the save.
        if (mRecording && mediaMuxerCompat != null && mNeedStopRecord) {
            //开启子线程执行保存
            new Mp4ParserTask().execute();
            mNeedStopRecord = false;
            mRecording = false;
        }
        // First frame of a recording: open the muxer, write SPS then PPS with this frame's pts,
        // and notify onStart before the frame itself is written.
        if (mRecording && mediaMuxerCompat == null) {
            Log.d("DeviceService", "start recording ...");

            startMuxer();
//write sps & pps
            mediaMuxerCompat.writeSampleData(mVideoTrackIndex, mSPS, 0, mSPS.length, pts);
            mediaMuxerCompat.writeSampleData(mVideoTrackIndex, mPPS, 0, mPPS.length, pts);
            if (mRecordCallback != null) {
                mRecordCallback.onStart();
            }
        }
        if (mediaMuxerCompat != null) {
            mediaMuxerCompat.writeSampleData(mVideoTrackIndex, frame, 0, length, pts);
            if (mRecordCallback != null) {
                mRecordCallback.onProcessUpdate();
            }
        }
    }
    /**
     * The device is removed before it is closed. An unknown or empty id is ignored.
     */
    public void closeLpDevice(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            LpDevice remove = mLpDeviceMap.remove(deviceId);
            if (remove != null) {
                remove.close();
            }
        }
    }


    /**
     * Saves off the frame thread. Callbacks run onStartSaving, then save, then onStopSaving with
     * the file path, then onStop after stopMuxer has nulled the muxer.
     */
    private class Mp4ParserTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            Log.d("DeviceService", "begin parsing ...");
            mRecordCallback.onStartSaving();
            mediaMuxerCompat.save();
            Log.d("DeviceService", "end parsing ...");
            mRecordCallback.onStopSaving(mMuxerFile.toString());
            stopMuxer();
            mRecordCallback.onStop();
            return null;
        }
    }

    //专门处理openDevices,openDevice,closeDevices的消息
    private class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://openDevices
                    String[] deviceIds = (String[]) msg.obj;
                    // Skipping the request when devices are open avoids the exception in
                    // openDevices.
                    if (deviceIds != null && mLpDeviceMap.isEmpty()) {
                        openDevices(deviceIds);
                    }
                    break;
                case 2://openDevice
                    String deviceId = (String) msg.obj;
                    if (!TextUtils.isEmpty(deviceId)) {
                        openLpDevice(deviceId);
                    }
                    break;
                case 4://closeDevices
                    closeLpDevices();
                    break;

            }
        }
    }

    private class AppReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_enter_background".equals(action)) {

            }
        }
    }
}
