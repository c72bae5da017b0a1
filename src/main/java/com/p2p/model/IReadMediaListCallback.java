/*
 * Callbacks for reading a media list: in progress, the result list, or an error.
 */
package com.p2p.model;

import java.util.List;

/**
 * 各种列表视频读取的回调
 */
public interface IReadMediaListCallback {
    void readingList();
    void readSuccess(List<Media> medias);
    void readError(String error);
}
