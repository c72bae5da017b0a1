/*
 * Builds log tags with a shared "p2p_" prefix and forwards debug and info messages to Android's
 * Log.
 */
package com.mivenix.network.p2p.base.util;

import android.util.Log;

/**
 * Log helpers of the P2P library: tags carry a common prefix.
 */
public class P2PLog {

	private static final String LOG_PREFIX = "p2p_";
	private static final int MAX_LOG_TAG_LENGTH = 23;

	public static String makeLogTag(String str) {
		String tag = LOG_PREFIX + str;
		// Tags are cut to 23 characters, the tag length limit of older Android versions.
		// "DeviceConnectionManager" gives "p2p_DeviceConnectionManager" (27), which is cut to
		// "p2p_DeviceConnectionMan".
		return tag.length() > MAX_LOG_TAG_LENGTH ? tag.substring(0, MAX_LOG_TAG_LENGTH) : tag;
	}

	public static String makeLogTag(Class<?> cls) {
		return makeLogTag(cls.getSimpleName());
	}

	public static void LOGD(String tag, String message) {
		Log.d(tag, message);
	}

	public static void LOGI(String tag, String message) {
		Log.i(tag, message);
	}
}
