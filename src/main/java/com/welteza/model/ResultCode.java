/*
 * Collects status codes for requests, network failure and video opening. It also builds manual
 * page links from a base path, a region part and a page suffix.
 */
package com.welteza.model;

import android.text.TextUtils;

/**
 * 返回结果码
 * 
 */
public class ResultCode {

	// 请求成功
	public static final int REQUEST_SUCCESS = 0;
	// 参数错误
	public static final int REQUEST_PARAMETER_ERROR = 1;
	// 请求超时
	public static final int REQUEST_TIMEOUT = 2;
	// 设备不在线
	public static final int REQUEST_NOT_ONLINE = 3;
	// 请求正在处理
	public static final int REQUEST_BEING_PROCESSED = 4;
	// 网络异常
	public static final int NET_STATE_ERROR = -1;
	public static final String NET_STATE_MESSAGE = "网络异常";
	/**
	 * These IDs are the cases in getDouncmentUrl's switch, and each maps to one of the page
	 * suffixes below.
	 */
	public static final int OPERATION_ID = 1;
	public static final int INSTALL_ID = 2;
	public static final int ANVOUCHER_ID = 3;
	public static final String OPERATION = "_operation.html";
	public static final String INSTALL = "_install_manual.html";
	public static final String ANVOUCHER = "_anvoucher.html";
	public static final String DOUCMENT_URL = "http://device.tracker.example:8080/manual/";

	/**
	 * Returns null when abroad is null or empty; otherwise it returns base, then abroad, then a
	 * suffix. For example, type 2 with abroad "en" gives DOUCMENT_URL followed by
	 * "en_install_manual.html", and an unknown type gives the base and abroad with no suffix.
	 */
	public static String getDouncmentUrl(int docmentTtype, String abroad) {
		StringBuilder douncmentUrl = new StringBuilder();
		douncmentUrl.append(DOUCMENT_URL).append(abroad);
		if (TextUtils.isEmpty(abroad)) {
			return null;
		}
		switch (docmentTtype) {
		case OPERATION_ID:
			douncmentUrl.append(OPERATION);
			break;
		case INSTALL_ID:
			douncmentUrl.append(INSTALL);
			break;
		case ANVOUCHER_ID:
			douncmentUrl.append(ANVOUCHER);
			break;
		default:
			break;
		}
		return douncmentUrl.toString();
	}
	// 打开视频成功
	public static final int OPEN_VIDEO_SUCCESS = 0;
	// 打开视频失败
	public static final int OPEN_VIDEO_FAIL = 1;

}
