/*
 * Keeps two lists of remote video download tasks for the current account, pending and finished,
 * loaded from the database at construction, and runs one download at a time on a NewyanDevice. A
 * new task is skipped if another with the same device id, name and time exists; otherwise it is
 * saved, queued and started. The device then calls back with start, update and stop, which drive
 * one shared progress notification and broadcast a DOWNLOADREMOTEACTION intent carrying result and
 * operation codes. mCurrentTask is the single busy slot: startTask downloads only when it is empty
 * or already holds that task, and stop, delete and command 17 clear it. Static helpers query
 * online devices, build a task whose local path must stay inside the download directory, and parse
 * JSON replies.
 */
package com.mivenix.newyan.remotevideo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.quatato.newyanmodel.model.ListRemoteVideo;
import com.quatato.newyanmodel.model.RemoteCutVideo;
import com.quatato.newyanmodel.model.RemoteVideo;
import com.quatato.newyanmodel.util.JsonFactory;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.DeviceService;
import com.mivenix.newyan.app.device.NewyanDevice;
import com.mivenix.newyan.app.device.activity.RemoteVideoDownDetailListActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.db.DataBaseUtil;
import com.mivenix.newyan.model.RemoteVideoTask;
import com.mivenix.newyan.tools.FileUtils;
import com.mivenix.newyan.tools.NM;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程视频管理类
 */
public class RemoteVideoManagment implements NewyanDevice.CommandResultListener, NewyanDevice.DownloadRemoteVideoCallback {
    DeviceService mDeviceService;
    Context mContext;
    /**
     * Tasks still downloading or queued; public and mutable, and replaced by the database result
     * in the constructor.
     */
    public List<RemoteVideoTask> mDownloadVideoCache = new ArrayList<RemoteVideoTask>();
    /**
     * Tasks whose download finished; tasks move here from the pending list in onDownloadStop.
     */
    public List<RemoteVideoTask> mDownloadedVideoCache = new ArrayList<RemoteVideoTask>();

    public RemoteVideoManagment(DeviceService deviceService) {
        mContext = deviceService;
        mDeviceService = deviceService;

        // Both lists are replaced by database queries keyed by the account id, so the empty
        // ArrayLists from the field initializers are discarded.
        mDownloadVideoCache = DataBaseUtil.getPendingVideo(CacheOptFactory.getAccountId(deviceService));
        mDownloadedVideoCache = DataBaseUtil.getSussceDownloadVideo(CacheOptFactory.getAccountId(deviceService));
    }

    public List<RemoteVideoTask> getmDownloadedVideoCache() {
        return mDownloadedVideoCache;
    }

    public List<RemoteVideoTask> getDownloadVideoCache() {
        return mDownloadVideoCache;
    }


    /**
     * The one task the device is downloading now; null means idle. Only startTask sets it.
     */
    RemoteVideoTask mCurrentTask;

    public RemoteVideoTask getCurrentTask() {
        return mCurrentTask;
    }

    @Override
    public void onDownloadStart(RemoteVideoTask video) {
        // Builds or reuses the notification at 0% before broadcasting result 1000 with operation
        // type 1 (start).
        createNotification(video.getName());
        sendReceiver(getContext(), 1000, 1, video);
    }

    @Override
    public void onDownloadStop(final RemoteVideoTask video, final boolean finished) {
        mCurrentTask = null;
        // A stop for a task no longer in the pending list, such as one removed by deleteTask, only
        // clears mCurrentTask. The lookup relies on RemoteVideoTask.equals.
        if (mDownloadVideoCache.contains(video)) {
            NM.e(this, "finishedonDownloadStop:" + finished);
            if (mDownloadVideoCache.indexOf(video) > -1) {

                // Progress is saved whether or not the download finished, but only a finished task
                // moves to the downloaded list.
                video.save();
                if (finished) {
                    mDownloadVideoCache.remove(video);
                    mDownloadedVideoCache.add(video);
                }
            }
            // Multiplying by 100L keeps the product in long arithmetic, so 30,000,000 of
            // 120,000,000 bytes gives 25 without int overflow. A total size of zero throws
            // ArithmeticException.
            int updateCount = (int) (video.getStartPosition() * 100L / video.getTotalSize());
            sendNotification(updateCount, video.getName());
            // The last percentage is shown and the notification is then cancelled. The broadcast
            // uses 1000 for finished and 1001 otherwise, with operation type 0.
            removeNotification();
            sendReceiver(getContext(), finished ? 1000 : 1001, 0, video);
        }
    }

    @Override
    public void onDownloadUpdate(RemoteVideoTask video) {
        // Same percentage formula as in onDownloadStop; broadcasts result 1000 with operation type
        // 2 (progress).
        int updateCount = (int) (video.getStartPosition() * 100L / video.getTotalSize());
        sendNotification(updateCount, video.getName());
        sendReceiver(getContext(), 1000, 2, video);
    }

    public DeviceService getDeviceService() {
        return mDeviceService;
    }

    /**
     * Returns this manager, so the device reports onDownloadStart, onDownloadUpdate and
     * onDownloadStop back here.
     */
    public NewyanDevice.DownloadRemoteVideoCallback getCallBack() {
        return this;
    }

    //开启下载 当前有任务主动排队，无任务主动下载
    public int startTask(RemoteVideoTask remote) {
        // Returns 0 when the device accepted the download, 2 when the device is unknown or its
        // status is not 2, and 1 otherwise: another task holds the slot or the device refused.
        NewyanDevice newyanDevice = getDeviceService().getDevice(remote.getDeviceId());
        int status = 1;//正在下载
        if (newyanDevice == null || newyanDevice.getStatus().getStatus() != 2) {
            status = 2;//设备不在线
        } else {
            //当前无任务或者当前任务和要下载的任务一样
            if (mCurrentTask == null || mCurrentTask == remote) {
                mCurrentTask = remote;
                // Registers this manager for command results, so onCommandResult sees command 17
                // while the download runs.
                newyanDevice.addCommandResultListener(this);
                //正在下载设为成功，否则下载失败
                boolean istrue = newyanDevice.downloadRemoteVideo(getCurrentTask(), getCallBack());
                if (istrue)
                    status = 0;//成功
            }
        }
        return status;
    }

    //添加任务
    public boolean addRemoteVideo(String deviceid, String devicename, RemoteVideo remoteVideo) {
        RemoteVideoTask task;
        try {
            // model2Task throws IllegalArgumentException when the built path leaves the download
            // directory; nothing is queued then.
            task = model2Task(getContext(), deviceid, devicename, remoteVideo);
        } catch (IllegalArgumentException e) {
            NM.e(this, "addRemoteVideo:" + e.getMessage());
            return false;
        }
        // A duplicate (same device id, name and time) returns false and is neither saved nor
        // started. startTask's code is ignored here, so a task that could not start stays in the
        // pending list.
        boolean isAdd = addDownLoadRemote(task);
        if (isAdd) {
            task.save();
            startTask(task);
        }
        return isAdd;
    }

    //删除已下载的任务
    public void deleteEdTask(RemoteVideoTask remoteVideoTask, Boolean removeFile) {
        // removeFile is a Boolean, so passing null throws NullPointerException on unboxing.
        if (removeFile) {
            FileUtils.deleteFileDir(remoteVideoTask.getLocalPath());
        }
        mDownloadedVideoCache.remove(remoteVideoTask);
        remoteVideoTask.delete();
    }

    /**
     * Unlike the single-task overload, this one leaves mDownloadedVideoCache unchanged and only
     * deletes files and records.
     */
    public void deleteEdTask(List<RemoteVideoTask> remoteVideoTasks, Boolean removeFile) {
        for (RemoteVideoTask remote : remoteVideoTasks){
            if (removeFile) {
                FileUtils.deleteFileDir(remote.getLocalPath());
            }
            remote.delete();
        }
    }

    //批量删除下载中的任务
    public void deleteIngTask(List<RemoteVideoTask> remoteVideoTasks) {
        for (RemoteVideoTask remoteVideoTask : remoteVideoTasks) {
            // Always removes the local files of the pending tasks.
            deleteTask(remoteVideoTask, true);
        }
    }

    //删除下载中的任务
    public void deleteTask(RemoteVideoTask remote, Boolean removeFile) {
        NewyanDevice newyanDevice = getDeviceService().getDevice(remote.getDeviceId());
        // Only the task in the busy slot is also stopped on the device; other pending tasks are
        // just dropped from the list and database.
        if (remote.equals(mCurrentTask)) {
            mCurrentTask = null;
            newyanDevice.removeDownloadRemoteVideo(remote);
        }
        if (removeFile) {
            FileUtils.deleteFileDir(remote.getLocalPath());
        }

        mDownloadVideoCache.remove(remote);
        remote.delete();
    }

    /**
     * Duplicates are found by device id, name and time across both lists, not by object identity.
     */
    public boolean addDownLoadRemote(RemoteVideoTask remoteVideoTask) {
        boolean added = false;
        if (!inDownloadList(remoteVideoTask)) {
            mDownloadVideoCache.add(remoteVideoTask);
            added = true;
        }
        return added;
    }

    /**
     * Marks each listed video 2 if already downloaded, 1 if pending, 0 otherwise; the downloaded
     * list is checked first.
     */
    public void setDownloadEnable(String ndeviceid, List<RemoteVideo> remoteVideos) {
        for (RemoteVideo rv : remoteVideos) {
            String nname = rv.getName();
            String ntime = rv.getTime();
            if (isDownloadedTask(ndeviceid, nname, ntime)) {
                rv.setDownloadEnable(2);
                continue;
            } else if (isDownloingTask(ndeviceid, nname, ntime)) {
                rv.setDownloadEnable(1);
                continue;
            }
            rv.setDownloadEnable(0);

        }
    }

    public boolean isDownloadedTask(String ndeviceid, String nname, String ntime) {
        boolean isDownloaded = false;
        for (RemoteVideoTask rv : mDownloadedVideoCache) {
            String deviceid = rv.getDeviceId();
            String name = rv.getName();
            String time = rv.getTime();
            // All three fields of each cached task must be non-null, or equals is called on null
            // and throws.
            if (deviceid.equals(ndeviceid) && name.equals(nname) && time.equals(ntime)) {
                isDownloaded = true;
                break;
            }
        }
        return isDownloaded;
    }

    public boolean isDownloingTask(String ndeviceid, String nname, String ntime) {
        boolean isDownloaded = false;
        for (RemoteVideoTask rv : mDownloadVideoCache) {
            String deviceid = rv.getDeviceId();
            String name = rv.getName();
            String time = rv.getTime();
            if (deviceid.equals(ndeviceid) && name.equals(nname) && time.equals(ntime)) {
                isDownloaded = true;
                break;
            }
        }
        return isDownloaded;
    }

    /**
     * Despite its name, checks only the downloaded list.
     */
    public boolean isDownloadTask(RemoteVideoTask remoteVideo) {
        String ndeviceid = remoteVideo.getDeviceId();
        String nname = remoteVideo.getName();
        String ntime = remoteVideo.getTime();
        return isDownloadedTask(ndeviceid, nname, ntime);
    }

    /**
     * True if the task matches either list, downloaded first, then pending.
     */
    public boolean inDownloadList(RemoteVideoTask remoteVideo) {
        boolean inDownloadList = isDownloadTask(remoteVideo);
        if (!inDownloadList) {
            String ndeviceid = remoteVideo.getDeviceId();
            String nname = remoteVideo.getName();
            String ntime = remoteVideo.getTime();
            inDownloadList = isDownloingTask(ndeviceid, nname, ntime);
        }
        return inDownloadList;
    }

    /**
     * 查询设备视频列表
     */
    public static boolean queryRemoteVideo(DeviceService deviceService, String deviceid, NewyanDevice.CommandResultListener listener) {
        boolean istrue = false;
        NewyanDevice newyanDevice = deviceService.getDevice(deviceid);
        // Only devices whose status code is 2 are queried, the same test startTask uses; otherwise
        // no listener is added and false is returned.
        if (newyanDevice != null && newyanDevice.getStatus() != null && newyanDevice.getStatus().getStatus() == 2) {
            newyanDevice.addCommandResultListener(listener);
            istrue = newyanDevice.queryRemoteVideo();
        }
        return istrue;
    }

    /**
     * 查询设备视频长度
     */
    public static boolean queryRemoteVideoLength(RemoteCutVideo remoteCutVideo, DeviceService deviceService, String deviceid, NewyanDevice.CommandResultListener listener) {
        boolean istrue = false;
        NewyanDevice newyanDevice = deviceService.getDevice(deviceid);
        if (newyanDevice != null && newyanDevice.getStatus() != null && newyanDevice.getStatus().getStatus() == 2) {
            newyanDevice.addCommandResultListener(listener);
            istrue = newyanDevice.queryRemoteVideoLength(remoteCutVideo);
        }
        return istrue;
    }

    /**
     * 移除指令监听器
     */
    public static void removeCommandResultListener(DeviceService deviceService, String deviceid, NewyanDevice.CommandResultListener listener) {
        NewyanDevice newyanDevice = deviceService.getDevice(deviceid);

        if (newyanDevice != null) {
            // An unknown device id is ignored.
            newyanDevice.removeCommandResultListener(listener);
        }
    }

    /**
     * 转换为远程视频任务
     */
    public static RemoteVideoTask model2Task(Context context, String deviceid, String devicename, RemoteVideo remoteVideo) {
        RemoteVideoTask remoteVideoTask = new RemoteVideoTask();

        remoteVideoTask.setDeviceId(deviceid);
        remoteVideoTask.setAccountId(CacheOptFactory.getLoginId(context));
        remoteVideoTask.setName(remoteVideo.getName());
        remoteVideoTask.setTime(remoteVideo.getTime());
        remoteVideoTask.setDeviceName(devicename);
        remoteVideoTask.setStatus(1);

        String dir = FileUtils.SDROOTPATH + "/Mivenix/Newyan/Remote/Video/";
        // Device id, time and name are joined with no separator, for example d1 + 0930 + a.mp4
        // gives d10930a.mp4.
        String file = deviceid + remoteVideoTask.getTime() + remoteVideoTask.getName();
        String localPath = dir + file;
        // A name with .. segments, such as ../../x, resolves above the directory and is rejected
        // here before any file is created.
        if (!isInsideDir(dir, localPath)) {
            throw new IllegalArgumentException("Invalid remote video name: " + file);
        }
        // The file is created before the path is stored on the task.
        FileUtils.createDFile(dir, file);
        remoteVideoTask.setLocalPath(localPath);
        // The remote size becomes the divisor for every progress percentage.
        remoteVideoTask.setTotalSize(remoteVideo.getSize());
        return remoteVideoTask;
    }

    /**
     * Both paths are made canonical, which resolves .. and symbolic links. The walk then climbs
     * from the target's parent and succeeds if any ancestor equals the base. An IOException yields
     * false, so such a path is rejected.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            File base = new File(dir).getCanonicalFile();
            File parent = new File(path).getCanonicalFile().getParentFile();
            while (parent != null) {
                if (parent.equals(base)) {
                    return true;
                }
                parent = parent.getParentFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static ListRemoteVideo parseRemoteVideoData(String json) {
        ListRemoteVideo remoteVideos = JsonFactory.getFromJson(json, ListRemoteVideo.class);

        return remoteVideos;
    }


    public static RemoteCutVideo parseRemoteCutVideoData(String json) {
        RemoteCutVideo remoteCutVideo = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The payload must sit under a top-level data key; bad JSON or a missing key throws
            // JSONException and null is returned.
            remoteCutVideo = JsonFactory.getFromJson(jsonObject.get("data").toString(), RemoteCutVideo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return remoteCutVideo;
    }
    //---------------远程视频下载数据交互--------------

    public static void sendReceiver(Context context, int result, int opttype, RemoteVideoTask remoteVideoTask) {
        // RESULT is 1000 for success or progress and 1001 for a stop without finishing or a
        // removal. OPTTYPE is 0 for stop, 1 for start and 2 for progress or command 17.
        Intent intent = new Intent();
        intent.setAction("DOWNLOADREMOTEACTION");
        intent.putExtra("RESULT", result);
        intent.putExtra("OPTTYPE", opttype);
        intent.putExtra("REMOTETASK", remoteVideoTask);
        context.sendBroadcast(intent);
    }


    //---------------提示框信息--------------

    public Context getContext() {
        return mContext;
    }

    Notification mNotification;
    NotificationManager mNotificationManager;
    RemoteViews mContentView;
    /**
     * A fixed id makes every task share one notification, each new one replacing the last.
     */
    int mNotificationId = 11110;

    public void createNotification(String ticktext) {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.logo);
        // The notification and its RemoteViews are built once; later calls only change the ticker
        // text and flags.
        if (mNotification == null) {
            Intent intent = new Intent(getContext(), RemoteVideoDownDetailListActivity.class);
            PendingIntent mPendingIntent = PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (mContentView == null)
                this.mContentView = new RemoteViews(getContext().getPackageName(), R.layout.remotevideo_notification_item);
            mNotification = new NotificationCompat.Builder(getContext())
                    .setSmallIcon(R.mipmap.logo)
                    .setTicker(ticktext)
                    .setAutoCancel(true)
                    .setLargeIcon(icon)
                    .setContentIntent(mPendingIntent)
                    .setContent(this.mContentView).getNotification();
        }

        mNotification.tickerText = ticktext;
        // Ongoing and no-clear keep the user from dismissing it, so removeNotification is the way
        // it goes away.
        mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
        mNotification.flags |= Notification.FLAG_NO_CLEAR;
        mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;


        // sendNotification already posts the notification at 0%, and the next line posts it again.
        sendNotification(0, ticktext);
        mNotificationManager.notify(mNotificationId, mNotification);
    }

    /**
     * mContentView and mNotificationManager are set only in createNotification, so this method and
     * removeNotification need it to run first.
     */
    public void sendNotification(int updateCount, String context) {
        mContentView.setTextViewText(R.id.tv_title, context);
        mContentView.setTextViewText(R.id.tv_progress, updateCount + "%");
        mContentView.setProgressBar(R.id.pb_progress, 100, updateCount, false);
        try {
            this.mNotificationManager.notify(mNotificationId, mNotification);
        } catch (Exception e) {
            e.printStackTrace();
            removeNotification();
        }

    }

    public void removeNotification() {
        this.mNotificationManager.cancel(mNotificationId);
    }


    //远程视频指令监听
    @Override
    public void onCommandResult(int command, String result, int length) {
        // Only command 17 is handled. The check below matches substrings, so a result such as 1001
        // also contains 100 and counts; a null result throws.
        switch (command) {
            case 17: {
                // This looks for the codes 100 and 101 as text in the result.
                if (result.indexOf("100") > -1 || result.indexOf("101") > -1) {
                    //收到消息其中的一条之后就删除
                    if (mCurrentTask != null) {
                        // deleteTask clears mCurrentTask, so keep a reference for the broadcast
                        RemoteVideoTask task = mCurrentTask;
                        // The current task and its local file are deleted, then a 1001 broadcast
                        // with operation type 2 reports the removal.
                        deleteTask(task, true);
                        sendReceiver(getContext(), 1001, 2, task);
                    }
                }
                break;
            }
        }
    }
}
