package com.lordeza;

/**
 * 获取原数据接口
 */

public interface MediaOriginalData {
    /**
     * type 1 :视频
     * type 2：音频
     * type 3: 切换分辨率引起的视频帧设置 0，，暂时无用
     * @param type
     * @param date
     * @param datesize
     * @param pts
     */
    void getOriginDate(int type, byte[] date, int datesize, long pts);
}
