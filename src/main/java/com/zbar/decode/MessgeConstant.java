/*
 * Declares six distinct int constants, numbered consecutively from 1001 through 1006.
 */
package com.zbar.decode;

public class MessgeConstant {
	/**
	 * Keep each value unique, or two codes could not be told apart.
	 */
	public static final int DECODE = 1001;
	public static final int QUIT = 1002;
	public static final int RESTART_PREVIEW = 1003;
	public static final int DECODE_SUCCEEDED = 1004;
	public static final int DECODE_FAILED = 1005;
	public static final int AUTO_FOCUS = 1006;
}
