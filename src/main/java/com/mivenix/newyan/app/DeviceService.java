/*
 * Keeps a map of devices keyed by device id and records their H.264 stream into an MP4 file. Open
 * and close requests from start commands are queued to ServiceHandler on a dedicated
 * HandlerThread. AppReceiver closes devices when the app goes to the background and reopens some
 * of them on return to the foreground. Recording runs through processVideoFrame: startRecord sets
 * a flag, the first frame after SPS and PPS are known opens a muxer, and stopRecord hands saving
 * to an AsyncTask. The flags mRecording and mNeedStopRecord are shared by the frame caller and
 * that task, and are changed while holding the service's monitor.
 */
package com.mivenix.newyan.app;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.newyan.app.device.NewyanDevice;
import com.mivenix.newyan.app.device.interf.RecordCallback;
import com.mivenix.newyan.app.device.record.MediaMuxerCompat;
import com.mivenix.newyan.app.device.record.Mp4ParserMediaMuxer;
import com.mivenix.newyan.app.device.record.Mp4V2MediaMuxer;
import com.mivenix.newyan.app.lap.LpDevice;
import com.mivenix.newyan.application.NewYanApplication;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.model.RemoteVideoTask;
import com.mivenix.newyan.remotevideo.RemoteVideoManagment;
import com.mivenix.newyan.tools.NM;
import com.mivenix.newyan.util.DeviceUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceService extends Service {
    /**
     * Open devices keyed by device id. Used from the handler thread and from the receiver on the
     * main thread, without a lock.
     */
    private Map<String, NewyanDevice> mDeviceMap;
    private Map<String, LpDevice> mLpDeviceMap;
    private BroadcastReceiver mAppReceiver;
    private Binder mBinder;
    private Handler mServiceHandler;
    RemoteVideoManagment mRemoteVideoManagment;
    MediaMuxerCompat mediaMuxerCompat;
    private File mMuxerFile;
    private HandlerThread mHandlerThread;
    /**
     * Last SPS and PPS units, with start code, either copied from the stream or restored from the
     * application map. Frames are muxed only when both are non-null.
     */
    private byte[] mSPS;
    private byte[] mPPS;
    /**
     * Set to 1 in startMuxer and used for every sample written.
     */
    private int mVideoTrackIndex;
    /**
     * Set by startRecord and cleared once a save finishes or a stop finds no muxer. While this and
     * mNeedStopRecord are both true, writeMuxer drops frames.
     */
    private boolean mRecording;
    private boolean mNeedStopRecord;
    private RecordCallback mRecordCallback;
    /**
     * Prefix of the keys "sps" and "pps" in the application map. If setMdeviceId was never called,
     * the keys begin with "null".
     */
    private String mdeviceId;
    @Override
    public void onCreate() {
        super.onCreate();
        registerAppReceiver();
        mDeviceMap = new HashMap<>();
        mLpDeviceMap = new HashMap<>();
        mBinder = new DeviceUtil.ServiceBinder(this);
        mHandlerThread = new HandlerThread("DeviceService");
        // The thread must be started before getLooper, otherwise getLooper returns null and the
        // handler has no looper.
        mHandlerThread.start();
        mServiceHandler = new ServiceHandler(mHandlerThread.getLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterAppReceiver();
        // Quitting the looper discards open and close messages that have not yet been handled.
        mHandlerThread.getLooper().quit();
        DeviceUtil.deInitDevice();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent; the empty action then matches no branch. Each
        // matched action becomes message 1, 2 or 4 for ServiceHandler.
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
        // After the process is killed, the system restarts the service with a null intent, which
        // the check above handles.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Only allowed while no device is open. Otherwise this throws; the service handler catches
     * and logs that.
     */
    public void openDevices(String[] deviceIds) {
        if (!mDeviceMap.isEmpty()) {
            throw new IllegalStateException("");
        }
        // Ids are opened in array order; openDevice skips empty ids.
        for (String deviceId : deviceIds) {
            openDevice(deviceId);
        }
    }

    public void closeDevices() {
        if (mDeviceMap != null && !mDeviceMap.isEmpty()) {
            Collection<NewyanDevice> values = mDeviceMap.values();
            for (NewyanDevice device : values) {
                device.close();
            }
            // Clearing the map after closing makes getDevice return null for every id closed here.
            mDeviceMap.clear();
        }
    }

    //注册app的广播消息
    private void registerAppReceiver() {
        // The null check keeps a second call from registering the receiver twice.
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

    public NewyanDevice getDevice(String deviceId) {
        // Looks up only; an unknown or empty id gives null, and nothing is opened.
        return TextUtils.isEmpty(deviceId) ? null : mDeviceMap.get(deviceId);
    }

    public Collection<NewyanDevice> getAllDevices() {
        // Returns null rather than an empty collection when no device is open. The read-only view
        // is backed by the map, so later opens and closes show through it.
        return mDeviceMap == null || mDeviceMap.isEmpty() ? null : Collections.unmodifiableCollection(mDeviceMap.values());
    }

    /**
     * For a new id a device is created; a known id reuses the stored one. Either is replaced by a
     * fresh device if it has no p2p connection, then opened unless its status is 2 or 3, then
     * stored. Example: a stored device with a connection and status 2 is returned as it is,
     * without open. An empty id returns null.
     */
    public NewyanDevice openDevice(String deviceId) {
        NewyanDevice device = null;
        if (!TextUtils.isEmpty(deviceId)) {
            if (!mDeviceMap.containsKey(deviceId)) {//如果没有创建过Device对象，就新建一个
                device = DeviceUtil.createDevice();
            } else {
                device = mDeviceMap.get(deviceId);
            }
            if (device.getP2pconnection() == null) {//如果之前创建的device没有p2p链接，就重新创建一个
                device = DeviceUtil.createDevice();
            }
            if (device.getStatus().getStatus() != 2 && device.getStatus().getStatus() != 3) {
                device.open(deviceId);
            }
            // Storing overwrites any earlier entry, so a device replaced above is no longer
            // reachable through the map.
            mDeviceMap.put(deviceId, device);
        }
        return device;
    }
    public void setMdeviceId(String deviceId)
    {
        this.mdeviceId=deviceId;
    }
    /**
     * Only sets state; the muxer is opened lazily by writeMuxer on the next frame once SPS and PPS
     * are known. The callback must be set here because stopToSaveRecord calls it without a null
     * check.
     */
    public void startRecord(RecordCallback recordCallback) {
        mRecording = true;
        mRecordCallback = recordCallback;
    }

    /**
     * The save only starts if a muxer is already open. If stop is requested before the first frame
     * was muxed, both flags are cleared and nothing is saved.
     */
    public void stopRecord() {
        // This is the same monitor that the synchronized writeMuxer holds, so a flag change cannot
        // interleave with a frame write.
        synchronized (this) {
            mNeedStopRecord = true;
            if (mRecording && mediaMuxerCompat != null && mNeedStopRecord) {
                //开启子线程执行保存
                new Mp4ParserTask().execute();
            } else {
                mNeedStopRecord = false;
                mRecording = false;
            }
        }
        NM.e(this, "stopRecordstopRecordstopRecordstopRecordstopRecordstopRecordstopRecordstopRecordstopRecord");

    }

    /**
     * Runs on the AsyncTask thread while processVideoFrame may still be writing frames. Frames
     * arriving once stop is requested are dropped by writeMuxer, and the flags are cleared only
     * after stopMuxer has set the muxer to null.
     */
    public void stopToSaveRecord() {
        if (mediaMuxerCompat != null) {
            // Callback order: onStartSaving, the blocking save, onStopSaving with the file path,
            // then onStop after the muxer is stopped.
            mRecordCallback.onStartSaving();
            mediaMuxerCompat.save();
            Log.d("DeviceService", "end parsing ...");
            mRecordCallback.onStopSaving(mMuxerFile.toString());
            stopMuxer();
            mRecordCallback.onStop();
            synchronized (this) {
                mNeedStopRecord = false;
                mRecording = false;
            }
        }
    }
    /**
     * byteArray must hold at least 5 bytes. Example: header byte 0x67 gives 0x67 & 0x1f = 7, an
     * SPS; 0x68 gives 8, a PPS; other types skip the config step and go straight to writing.
     */
    public void processVideoFrame(byte[] byteArray, int byteArrayLength, long pts) {

        // NAL unit type from the header byte after the 4-byte start code
        int type = byteArray[4] & 0x1f;
        //再处理SPS和PPS
        processVideoConfig(type, byteArray, byteArrayLength);
        // Lets a recording reuse config seen earlier for the same mdeviceId. processVideoConfig
        // writes to these same keys, so a value just parsed is read back unchanged.
        if(mPPS ==null||mSPS==null)
        {
            mPPS = NewYanApplication.mapSPSandPPS.get(mdeviceId+"pps");
            mSPS=NewYanApplication.mapSPSandPPS.get(mdeviceId+"sps");
        }

        if (mPPS != null && mSPS != null) {
            //最后录像
            writeMuxer(type, byteArray, byteArrayLength, pts);
        }

    }
    /**
     * Copies the first length bytes so later reuse of the caller's buffer cannot change the saved
     * SPS or PPS, and publishes the copy to the application map for the next lookup.
     */
    private void processVideoConfig(int type, byte[] frame, int length) {
        if (type == 7) {
            mSPS = new byte[length];
            System.arraycopy(frame, 0, mSPS, 0, length);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < length; i++) {
                builder.append(" " + Integer.toHexString(frame[i]));
            }
            NewYanApplication.mapSPSandPPS.put(mdeviceId+"sps",mSPS);
            Log.e("type7", frame.length + " " + builder.toString());
        }
        if (type == 8) {
            mPPS = new byte[length];
            System.arraycopy(frame, 0, mPPS, 0, length);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < length; i++) {
                builder.append(" " + Integer.toHexString(frame[i]));
            }
            NewYanApplication.mapSPSandPPS.put(mdeviceId+"pps",mPPS);
            Log.e("type8", frame.length + " " + builder.toString());
        }
    }

    //停止录像的muxer
    private void stopMuxer() {
        // Caller must ensure the muxer is non-null. Nulling it lets the next recording open a new
        // file.
        mediaMuxerCompat.stop();
        mediaMuxerCompat = null;
    }

    //录像的Muxer
    private void startMuxer() {

        long currentTimeMillis = System.currentTimeMillis();
        // Videos go under external storage in a folder named after CacheOptFactory.getLoginTel,
        // one file per recording, named by the current millisecond count plus ".mp4".
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "//Mivenix/Newyan/Save/Video/"+ CacheOptFactory.getLoginTel(getApplication())+"/";
        File dir = new File(path);

        String fileName = path + String.valueOf(currentTimeMillis) + ".mp4";
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            file = null;
        }
        // If the file cannot be created in the external folder, the same name is tried in the app
        // cache dir. If both attempts fail, no muxer is created.
        if (file == null) {
            fileName = String.valueOf(currentTimeMillis) + ".mp4";
            file = new File(getApplication().getCacheDir(), fileName);
            try {
                file.createNewFile();
            } catch (IOException e) {
                file = null;
            }
        }
        if (file != null) {
            mMuxerFile = file;
            // The native mp4v2 library of Mp4V2MediaMuxer is not part of this build: mp4parser writes the MP4.
            mediaMuxerCompat = new Mp4ParserMediaMuxer();
            // The muxer is prepared for 1280x720 and started before any sample is written.
            mediaMuxerCompat.prepare(file.toString(), 1280, 720);
            mVideoTrackIndex = 1;
            mediaMuxerCompat.start();
        }

    }

    //  write out mp4 muxer

    private synchronized void writeMuxer(int type, byte[] frame, int length, long pts) {
        if (mRecording && mNeedStopRecord) {
            return;
        }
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
     * The device is removed before it is closed, so getDevice no longer returns it. An unknown or
     * empty id does nothing.
     */
    public void closeDevice(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            NewyanDevice remove = mDeviceMap.remove(deviceId);
            if (remove != null) {
                remove.close();
            }
        }
    }

    public RemoteVideoManagment getRemoteVideoManagment() {
        // Created on first call. AppReceiver reads the field directly, so before this is called a
        // move to the background closes all devices.
        if (mRemoteVideoManagment == null) {
            mRemoteVideoManagment = new RemoteVideoManagment(this);
        }
        return mRemoteVideoManagment;
    }

    /**
     * Moves the blocking save off the thread that called stopRecord.
     */
    private class Mp4ParserTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            stopToSaveRecord();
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
                    if (deviceIds != null) {
                        try {
                            openDevices(deviceIds);
                        } catch (IllegalStateException e) {
                            Log.e("DeviceService", "devices already open", e);
                        }
                    }
                    break;
                case 2://openDevice
                    String deviceId = (String) msg.obj;
                    if (!TextUtils.isEmpty(deviceId)) {
                        openDevice(deviceId);
                    }
                    break;
                case 4://closeDevices
                    closeDevices();
                    break;

            }
        }
    }

    private class AppReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Devices stay open in the background only while RemoteVideoManagment exists and has a
            // current task.
            if ("action_enter_background".equals(action)) {
                    if(mRemoteVideoManagment!=null){
                    RemoteVideoTask currentTask = mRemoteVideoManagment.getCurrentTask();
                        if(currentTask==null){
                            closeDevices();
                        }
                    }else {
                        closeDevices();
                    }
            }

            if ("action_enter_foreground".equals(intent.getAction())) {
                List<DeviceModel> cacheDeviceIList = CacheOptFactory.getCacheDeviceIList(getBaseContext());
                if (cacheDeviceIList != null) {
                    for (DeviceModel model : cacheDeviceIList) {
                        String deviceId = model.getDeviceId();
                        // Only ids still in mDeviceMap are checked. closeDevices clears the map,
                        // so after a background close no device is found here.
                        NewyanDevice device = mDeviceMap.get(deviceId);
                        //在收到广播的时候，再次判断下device是否被销毁掉了，如果销毁了，就重新打开，否则不操作
                        if (device != null) {
                            // Only a stored device whose status is exactly 1 is reopened.
                            if(device.getStatus().getStatus()== 1){
                                openDevice(deviceId);
                            }

                        }
                    }
                }
            }
        }
    }
}
