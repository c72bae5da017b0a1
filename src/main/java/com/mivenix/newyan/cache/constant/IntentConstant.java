/*
 * Collects the string keys used to put and read Intent extras, plus int codes carried alongside
 * them. A receiver only finds a value when it reads with exactly the same key text the sender
 * used, so the constants keep both sides in step.
 */
package com.mivenix.newyan.cache.constant;

/** 
 * Intent参数列表
 */
public class IntentConstant {
	public static final String DEVICEID				= "DEVICEID";
	public static final String APPNAME 				= "APPNAME";
	public static final String USERNAME				= "USERNAME";
	public static final String FILENAME				= "FILENAME";
	public static final String RESULT				= "RESULT";
	public static final String TYPE					= "TYPE";
	public static final String REMOTETASK			= "REMOTETASK";
	public static final String SHOWNAME				= "SHOWNAME";
	public static final String VERSIONSTRING		= "VERSIONSTRING";
	public static final String ID					= "ID";
	public static final String STARTTIME			= "STARTTIME";
	public static final String ENDTIME				= "ENDTIME";
	public static final String INDEX				= "INDEX";
	public static final String PRICE				= "PRICE";
	public static final String ISDELETE				= "ISDELETE";
	public static final String DOWNLOADAPKURL		= "DOWNLOADAPKURL";
	public static final String DOWNLOADSMSURL		= "DOWNLOADSMSURL";
	public static final String DOWNLOADREMOTEACTION = "DOWNLOADREMOTEACTION";
	public static final String DOWNLOADCOUNT		= "DOWNLOADCOUNT";
	public static final String BROADCASTRECEIVER_DOWNLOADINTRUCTION = "BROADCASTRECEIVER_DOWNLOADINTRUCTION";
	public static final String OPTTYPE				= "OPTTYPE";
	public static final String DATA					= "DATA";
	public static final String DOWNLOADSMS			= "DOWNLOADSMS";
	public final static String DOWNLOAD				= "DOWNLOAD";
	public final static String UPDATE				= "UPDATE";
	public static final String ICCID				= "ICCID";
	public static final String POSITION				= "POSITION";
	/**
	 * The int codes start at 1000 and count up, with 1006 and 1007 left unassigned in this class.
	 */
	public static final int SELECTTIME				= 1000;
	public static final int DETAIL 					= 1001;
	public static final int MODIFY 					= 1002;
	public static final int MODIFY_NICKNAME			= 1003;
	public static final int ADD 					= 1004;
	public static final int INPUT					= 1005;
	public static final int REGISTER_USERNAME		= 1008;
	/**
	 * SUSSCE and FAIL reuse 1000 and 1001, the same values as SELECTTIME and DETAIL, so a code
	 * alone cannot tell these groups apart and must be read in the context that sent it.
	 */
	public static final int SUSSCE 					= 1000;
	public static final int FAIL 					= 1001;
		public static final String SIM				= "SIM";
	/**
	 * Unlike the keys above, these values are lowercase or camel-case text that differs from the
	 * constant name, and extra keys are case-sensitive, so callers must use the constants rather
	 * than retype the names.
	 */
	public static final String FENCESTATUS			= "fenceStatus";
	public static final String ISDEBUG				= "isDebug";
	public static final String ISREGISTER			= "isregister";
}
