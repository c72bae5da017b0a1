/*
 * Receives one zipped batch of images over a P2P channel and hands their unzipped paths to a
 * callback. Incoming messages alternate between a fixed-length CmdChannelHead and a body whose
 * length that header gives, tracked by mMessageIndex. The constructor opens the local zip file for
 * writing before any data arrives, and onWorkerStart must create the header object before the
 * first message. A body whose header startcode matches mTaskId is written, unzipped and reported,
 * and then the worker stops. onWorkerStop clears the shared state and closes the stream.
 */
package com.mivenix.newyan.app.device;

import android.util.Log;

import com.quatato.newyanmodel.model.RemoteCutVideo;
import com.mivenix.network.p2p.base.P2PConnection;
import com.mivenix.network.p2p.base.util.P2PReadWorker;
import com.mivenix.newyan.tools.NM;
import com.mivenix.newyan.util.ZipUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class DownImageReadWorker extends P2PReadWorker {
    private CmdChannelHead mChannelHead;
    RemoteCutVideo remoteCutVideo;
    long mStartPosition = 0;
    private FileOutputStream moutStream;
    private File mFile;
    NewyanDevice.DownloadRemoteImageCallback callback;
    ArrayList<String> imagePathList;
    boolean isSussce = false;
    long mTotalSize = 0;

    int mTaskId;

    public DownImageReadWorker(P2PConnection connection, byte mChannel, RemoteCutVideo remoteCutVideo, NewyanDevice.DownloadRemoteImageCallback callback) {
        super(connection, mChannel);
        this.remoteCutVideo = remoteCutVideo;
        this.callback = callback;
        imagePathList = new ArrayList<String>();
        // The output stream is opened at construction, so if it cannot be created the worker is
        // stopped immediately.
        startTask(remoteCutVideo);
    }

    /**
     * 开始创建任务
     * @param remoteCutVideo
     */
    private void startTask(RemoteCutVideo remoteCutVideo) {
        mFile = new File(remoteCutVideo.getLocalPath());
        // The task id lies in the range 0 to 9998, and a body is accepted only when its header
        // startcode equals this id.
        int rd = new Random().nextInt(9999);
        mTaskId = rd;
        try {
            moutStream = new FileOutputStream(mFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            stop();
        }
    }

    @Override
    protected int getMessageLength() {
        // At index 0 the worker reads a fixed-size header; at index 1 it reads a body whose length
        // comes from the header just parsed.
        return mMessageIndex == 0 ? CmdChannelHead.LENGTH : mChannelHead.getLen();
    }

    private int mMessageIndex = 0;

    @Override
    protected void onMessageResult(byte[] data, int dataOffset, int dataSize) {
        if (mMessageIndex == 0) {
            mChannelHead.setValue(data);
        } else {
            NM.e(this, "mChannelHead.startcode:" + mChannelHead.startcode + ";mTaskId:" + mTaskId);
            // On a mismatch the body is dropped and the index is reset to 0, and the return skips
            // the toggle, so the next message is read as a header.
            if (mChannelHead.startcode != mTaskId) {
                mMessageIndex = 0;
                return;
            }
            try {
                mStartPosition += dataSize;
                moutStream.write(data, 0, dataSize);
                // The stream is closed before unzipping so the zip file is fully written to disk.
                moutStream.close();

                ZipUtil.unzip(mFile.getAbsolutePath(),
                        remoteCutVideo.getUnZipPath());

                File unZipFile = new File(remoteCutVideo.getUnZipPath());

                File[] files = unZipFile.listFiles();
                // The list is rebuilt from the contents of the unzip folder, one absolute path per
                // entry.
                imagePathList.clear();
                for(File f : files){
                    String p = f.getAbsolutePath();
                    Log.e("woaini",p);
                    imagePathList.add(p);
                }

                callback.onDownloadImageStop(imagePathList);

            } catch (IOException e) {
                e.printStackTrace();
                // The caller hears of the end all the same, with no images.
                callback.onDownloadImageStop(imagePathList);
                stop();
            }finally {
                // stop runs on both success and failure, so one matching body ends the download.
                stop();

                try {
                    moutStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        mMessageIndex = mMessageIndex == 0 ? 1 : 0;
    }

    @Override
    public void onWorkerStart() {
        mChannelHead = new CmdChannelHead();
    }

    @Override
    public void onWorkerStop() {
        // State is reset so that stale values are not reused after the worker stops.
        mChannelHead = null;
        mFile = null;
        mStartPosition = 0;
        isSussce = false;
        mTotalSize = 0;
        try {
            if (moutStream != null) {
                moutStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        moutStream = null;
    }
}
