/*
 * Downloads a remote video file over a P2P channel, resuming from the task's saved start position.
 * startDownload calls setTask, which opens the local file for appending under a random task id,
 * then sendDownloadTask writes a type-17 MessageHead and a JSON request on channel 2. Incoming
 * data alternates between a CmdChannelHead and a body. Bodies whose startcode matches the current
 * id are appended to the file and reported as progress. The read position is compared with the
 * total size to decide success or failure. downloadEnd closes the file, clears all task state and
 * sends onDownloadStop.
 */
package com.mivenix.newyan.app.device;

import android.util.Log;

import com.mivenix.network.p2p.base.P2PConnection;
import com.mivenix.network.p2p.base.util.P2PReadWorker;
import com.mivenix.newyan.app.device.model.MessageHead;
import com.mivenix.newyan.model.RemoteVideoTask;
import com.mivenix.newyan.tools.NM;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class NDownloadMediaWorker extends P2PReadWorker {

    P2PConnection mP2PConnection;
    boolean isSuccess = false;
    long needDownloadFileTotalSize = 0;
    long mReadPosition = 0;
    private File mDownloadFile;
    private FileOutputStream mDownloadFileOutStream;
    private int mMessageIndex;
    private CmdChannelHead mReadDownloadDataHead;
    private RemoteVideoTask mDownloadRemoteVideoTask;
    private NewyanDevice.DownloadRemoteVideoCallback mDownloadRemoteVideoCallback;
    /**
     * -1 is outside the 0..9998 range of generated ids, so no header can match while no task is
     * set.
     */
    int mCurrentDownloadTaskId = -1;

    public NDownloadMediaWorker(P2PConnection connection, byte channel, NewyanDevice.DownloadRemoteVideoCallback listener) {
        super(connection, channel);
        mP2PConnection = connection;
        mDownloadRemoteVideoCallback = listener;
    }

    /**
     * Drops the task state without calling any callback here, installs a fresh header and restarts
     * the worker through stop() and start().
     */
    public void reset() {
        mMessageIndex = 0;
        isSuccess = false;
        mDownloadFileOutStream = null;
        mDownloadFile = null;
        mReadPosition = 0;
        needDownloadFileTotalSize = 0;
        mDownloadRemoteVideoTask = null;
        mCurrentDownloadTaskId = -1;
        mReadDownloadDataHead = new CmdChannelHead();
        stop();
        start();
    }

    /**
     * 设置当前下载任务
     *
     * @param remoteVideoTask
     * @return
     */
    public boolean setTask(RemoteVideoTask remoteVideoTask) {
        boolean isSetTure = false;
        isSuccess = false;
        mDownloadRemoteVideoTask = remoteVideoTask;
        int rd = new Random().nextInt(9999);
        // onDownloadStart fires before the file is opened, so a failure here is still followed by
        // onDownloadStop from onDownloadFail.
        mDownloadRemoteVideoCallback.onDownloadStart(mDownloadRemoteVideoTask);
        mCurrentDownloadTaskId = rd;
        NM.e(this, "createstartDownload:4" + mCurrentDownloadTaskId);
        // Counting starts from bytes already saved: with start 1000 and total 5000, a 4000-byte
        // body brings the position to 5000 and ends in success.
        mReadPosition = remoteVideoTask.getStartPosition();
        needDownloadFileTotalSize = remoteVideoTask.getTotalSize();
        // Status 2 means in progress; downloadEnd(false) turns it into 1, onDownloadSuccess sets
        // 3, and onDownloadFail and removeDownload set 4.
        mDownloadRemoteVideoTask.setStatus(2);
        mDownloadFile = new File(remoteVideoTask.getLocalPath());
        try {
            if (!mDownloadFile.getParentFile().exists()) {
                mDownloadFile.getParentFile().mkdirs();
            }
            if (!mDownloadFile.exists()) {
                mDownloadFile.createNewFile();
            }
            // Append mode keeps the bytes already on disk so new data continues after them.
            mDownloadFileOutStream = new FileOutputStream(mDownloadFile, true);
            isSetTure = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            onDownloadFail();
        } catch (IOException e) {
            e.printStackTrace();
            onDownloadFail();
        }
        return isSetTure;
    }

    public boolean startDownload(RemoteVideoTask remoteVideoTask, NewyanDevice.DownloadRemoteVideoCallback listener) {
        mDownloadRemoteVideoTask = null;
        NM.e(this, "startDownload:3:" + mCurrentDownloadTaskId);
        mDownloadRemoteVideoCallback = listener;
        boolean istrue = setTask(remoteVideoTask);
        if (istrue) {
            // The request carries the id just generated; if it cannot be written, the task is
            // failed and its file is closed.
            istrue = sendDownloadTask(mCurrentDownloadTaskId, mDownloadRemoteVideoTask);
            if (!istrue) {
                onDownloadFail();
            }
        }
        return istrue;
    }

    @Override
    protected int getMessageLength() {
        return mMessageIndex == 0 ? CmdChannelHead.LENGTH : mReadDownloadDataHead.getLen();
    }

    @Override
    protected void onMessageResult(byte[] data, int dataOffset, int dataSize) {
        if (mMessageIndex == 0) {
            mReadDownloadDataHead.setValue(data);
        } else {
            Log.e("sssssssssss", "startDownload:" + mReadDownloadDataHead.startcode + ";id:" + mCurrentDownloadTaskId);
            // An ignored body still flips the index, so the next read is a header.
            if (mDownloadFileOutStream == null || mDownloadRemoteVideoTask == null
                    || mReadDownloadDataHead.startcode != mCurrentDownloadTaskId) {
                mMessageIndex = mMessageIndex == 0 ? 1 : 0;
                return;
            }
            try {
                mReadPosition += dataSize;
                //记录当前文件的长度
                mDownloadRemoteVideoTask.setStartPosition(mReadPosition);
                distributeProgress();
                if (mDownloadFileOutStream != null) {
                    mDownloadFileOutStream.write(data, 0, dataSize);
                }

                // Equal means complete, greater means more data than the expected size (failure),
                // and smaller waits for more bodies.
                if (needDownloadFileTotalSize == mReadPosition) {
                    onDownloadSuccess();
                } else if (needDownloadFileTotalSize < mReadPosition) {
                    onDownloadFail();
                }
            } catch (IOException e) {
                e.printStackTrace();
                onDownloadFail();
            }

        }
        mMessageIndex = mMessageIndex == 0 ? 1 : 0;
    }


    /**
     * Sets status 4 and ends with finsh true, so the callback receives onDownloadStop(task, true).
     */
    public void onDownloadFail() {
        isSuccess = true;
        mDownloadRemoteVideoTask.setStatus(4);
        downloadEnd(true);
    }

    private void onDownloadSuccess() {
        isSuccess = true;
        if (mDownloadRemoteVideoTask != null) {
            mDownloadRemoteVideoTask.setStatus(3);
        }
        downloadEnd(true);
    }

    /**
     * 进度回调
     */
    private void distributeProgress() {
        mDownloadRemoteVideoTask.setStatus(2);
        mDownloadRemoteVideoCallback.onDownloadUpdate(mDownloadRemoteVideoTask);
    }

    /**
     * With finsh true the stop callback always fires with true. With false it fires only for a
     * task in status 2, which first becomes 1. In both cases the per-task state is cleared
     * afterwards.
     */
    public void downloadEnd(boolean finsh) {
        if (finsh) {
            if (mDownloadRemoteVideoCallback != null) {
                mDownloadRemoteVideoCallback.onDownloadStop(mDownloadRemoteVideoTask, finsh);
            }
        } else {
            //判断是否为下载中状态、如果是下载中状态则为暂停状态
            if (mDownloadRemoteVideoTask != null) {
                if (mDownloadRemoteVideoTask.getStatus() == 2) {
                    mDownloadRemoteVideoTask.setStatus(1);
                    mDownloadRemoteVideoCallback.onDownloadStop(mDownloadRemoteVideoTask, finsh);
                }
            }
        }

        try {
            if (mDownloadFileOutStream != null) {
                mDownloadFileOutStream.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        mDownloadFileOutStream = null;
        mDownloadFile = null;
        mReadPosition = 0;
        isSuccess = false;
        needDownloadFileTotalSize = 0;
        mDownloadRemoteVideoTask = null;
        // With the id back at -1, late bodies from the ended task fail the startcode check and are
        // skipped.
        mCurrentDownloadTaskId = -1;
    }

    @Override
    public void onWorkerStart() {
        mReadDownloadDataHead = new CmdChannelHead();
    }

    @Override
    public void onWorkerStop() {

        mReadDownloadDataHead = null;
        // A worker stop ends any in-progress task as status 1 with a false stop callback.
        downloadEnd(false);
        mMessageIndex = 0;
    }

    private boolean sendDownloadTask(int taskid, RemoteVideoTask downloadTask) {
        // taskId is the value later compared with each header's startcode; size and startPostion
        // tell the sender the full length and the resume offset.
        String json = String.format("{\"name\":\"%s\",\"time\":\"%s\",\"size\":%d,\"startPostion\":\"%d\",\"taskId\":%d}\"",
                downloadTask.getName(), downloadTask.getTime(), Long.valueOf(downloadTask.getTotalSize()),
                Long.valueOf(downloadTask.getStartPosition()), Integer.valueOf(taskid));
        MessageHead _startCommand = new MessageHead();
        _startCommand.setStreamIOType(17);
        // The header's data size is the JSON string's length.
        _startCommand.setDataSize(json.length());
        boolean result;
        NM.e(this, "startDownload:4" + mCurrentDownloadTaskId);
        Log.e("sssssssssss", "sendstartDownload:5:" + json);
        // The request is sent only when a connection exists and its status equals 2; otherwise the
        // result is false.
        if (mP2PConnection != null
                && mP2PConnection.getP2PStatus() != null
                && mP2PConnection.getP2PStatus().getStatus() == 2) {
            NM.e(this, "sendstartDownload:6" + mCurrentDownloadTaskId);
            // The 4-byte header goes first and the JSON follows, both on channel 2; the result is
            // true only if both writes succeed.
            boolean writehead = mP2PConnection.write((byte) 2, _startCommand.getData(), 4);
            boolean writedata = mP2PConnection.write((byte) 2, json.getBytes(), json.length());
            result = writedata && writehead;
        } else {
            result = false;
        }
        return result;
    }


    public void removeDownload() {
        if (mDownloadRemoteVideoTask != null) {
            // With status already 4, downloadEnd(false) skips the stop callback and only closes
            // the file and clears state.
            mDownloadRemoteVideoTask.setStatus(4);
        }
        downloadEnd(false);
    }
}
