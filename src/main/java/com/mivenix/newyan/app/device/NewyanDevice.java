/*
 * Declares what the app can ask of a remote device: wheel movement and recharge, camera switching,
 * video and audio streams, listing and downloading remote videos, and fetching images. The nested
 * callback interfaces are what the P2P read workers use to report frames, download progress and
 * results.
 */
package com.mivenix.newyan.app.device;

import com.quatato.newyanmodel.model.RemoteCutVideo;
import com.mivenix.network.p2p.base.P2PConnection;
import com.mivenix.network.p2p.base.P2PStatus;
import com.mivenix.newyan.model.RemoteVideoTask;

import java.util.ArrayList;

public interface NewyanDevice {
    void wheelCarControl(int direction, int speed);

    void wheelCarRecharge();

    void switchCamera(int cameraId);

    void openVideo(FrameListener frameListener);
    void closeVideo();


    void openAudio(FrameListener frameListener);
    void closeAudio();

    boolean queryRemoteVideo();

    void addCommandResultListener(CommandResultListener commandResultListener);
    void removeCommandResultListener(CommandResultListener commandResultListener);

    boolean downloadRemoteVideo(RemoteVideoTask downLoadTask, DownloadRemoteVideoCallback downloadRemoteVideoCallback);
    void removeDownloadRemoteVideo(RemoteVideoTask downLoadTask);

    void open(String userName);
    void close();

    P2PStatus getStatus();
    P2PConnection getP2pconnection();

    boolean queryRemoteVideoLength(RemoteCutVideo remoteCutVideo);

    void downImage(RemoteCutVideo remoteCutVideo,DownloadRemoteImageCallback callback);

    interface DownloadRemoteVideoCallback{
        /**
         * Called once per accepted body with status 2 and the advanced start position.
         */
        void onDownloadUpdate(RemoteVideoTask downloadLocalVideoTask);

        /**
         * From NDownloadMediaWorker, isCancel is true for finished or failed downloads and false
         * for one paused while in progress.
         */
        void onDownloadStop(RemoteVideoTask downloadLocalVideoTask, boolean isCancel);

        /**
         * Fired when a task is set, before its local file is opened.
         */
        void onDownloadStart(RemoteVideoTask downloadLocalVideoTask);
    }
    interface DownloadRemoteImageCallback{
        /**
         * Receives the absolute paths of every file found in the unzip directory.
         */
        void onDownloadImageStop(ArrayList<String> imagePathList);
    }


    interface FrameListener{
        /**
         * streamIOType comes from the 4-byte head and ts from the 16-byte media head; the frame
         * bytes are dataSize bytes at dataOffset.
         */
        void onFrame(int streamIOType, byte[] data, int dataOffset, int dataSize, long ts);
        void onFrameStart();
        /**
         * MediaWorker calls this on worker stop and then detaches the listener, so no frames
         * follow.
         */
        void onFrameStop();
    }

    interface CommandResultListener {
        void onCommandResult(int command, String dockStatus, int dockStatusCode);
    }
}
