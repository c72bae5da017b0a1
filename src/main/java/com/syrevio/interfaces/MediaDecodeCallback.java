package com.syrevio.interfaces;

/**
 * 解码回掉
 * 
 */
public interface MediaDecodeCallback {
	/**
	 * Values passed as the type argument of onFrameAvailable.
	 */
	int SIO_TYPE_AUDIO = 2;

	int SIO_TYPE_VIDEO = 1;

	void stopDecode();

	void startDecode();

	/**
	 * 视频分辨率发生变化
	 */
	void onVideoSizeChanged(int w, int h);

	/**
	 * 解码异常
	 */
	void decodeError(int errno);

	/**
	 * 解码成功.
	 * 
	 * @param type
	 *            代表解码的数据类型， {@link #SIO_TYPE_AUDIO} {@link #SIO_TYPE_VIDEO}
	 * @param data
	 *            解码内容
	 */
	void onFrameAvailable(int type, byte[] data);
}
