/*
 * Holds shared int defaults as static constants that other code reads; nothing here is computed or
 * changed at runtime.
 */
package com.mivenix.newyan.cache.constant;

/**
 * 系统默认参数列表
 *   
 *
 */
public class DefalutConstant {
	public static final int VAILDCODEDELYTIME = 60;
	
	//轨迹回放默认每次查询10条
	public static final int ADDTRACKCOUNT = 10; 
	
	//发送通知的间隔
	public static final int NOTIFICATIONINTERVAL = 1000;
	
	public static final int PWD_MIN_LEN = 6;
}
