/*
 * Callbacks a video download reports through: success, error text, or progress.
 */
package com.p2p.model;

/**
 * 各种下载视频的回调
 */

public interface IDownLoadCallback {
    void downLoadSuccess();
    void downLoadError(String error);
    void downLoading(int max, int pos);
}
