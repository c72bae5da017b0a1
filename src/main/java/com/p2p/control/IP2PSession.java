/*
 * Defines the contract for a device P2P session: prepare with a device UID and callback, start and
 * stop the connection, and toggle audio and video. It also covers reading media frames, fetching
 * the media list and downloading files, plus the track, channel and error codes those calls use.
 */
package com.p2p.control;

import com.p2p.model.IDownLoadCallback;
import com.p2p.model.IP2PCallback;
import com.p2p.model.IReadMediaListCallback;
import com.p2p.model.Media;
import com.p2p.model.MediaFrame;
import com.p2p.model.VideoParam;

public interface IP2PSession {

    /**
     * Track values that readFrame stores in MediaFrame.track.
     */
    int                 INVALID_TRACK					= 0;
    int					VIDEO_TRACK 					= 1;
    int					AUDIO_TRACK 					= 2;

    /**
     * Channel numbers passed to the P2PUtil reads and writes.
     */
    byte 				CHANNEL_DATA					= 1;
    byte 				CHANNEL_IOCTRL					= 2;
    byte 				CHANNEL_MEDIALIST				= 3;
    byte 				CHANNEL_DOWNLOAD				= 4;

    /**
     * Codes reported through IP2PCallback.onError.
     */
    int					ERROR_PREPARE_FAILED			= 1;
    int					ERROR_CONNECTION_FAILED			= 2;
    int					ERROR_READ_FAILED				= 3;
    int					ERROR_WRITE_FAILED				= 4;

    void                prepare(String deviceUID, IP2PCallback p2pCallback);
    void                start();
    void                stop();
    void                release();
    void                startVideo();
    void                startAudio();
    void                stopVideo();
    void                stopAudio();
    void                getMediaList();
    void                setVideoParam(VideoParam param);

    MediaFrame          readFrame();
    void                readMediaList(IReadMediaListCallback readMediaListCallback);
    void                startDownLoadMedia(String path);
    Media               readDownLoadMedia(String path, int sumSize, IDownLoadCallback downLoadCallback,int type);
    void                stopDownLoadMedia();
    boolean             ismRequestDownLoadMedia();
}
