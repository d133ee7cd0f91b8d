/*
 * Shared string keys, server status strings and integer request codes.
 */
package com.jalbetia.fragment;

public class Constant {
	
	public final static String IS_WIFI = "isWifi";
	public final static String IS_WIFIT_DOWNLOAD = "iswifidownload";
	//联网工具类返回成功标识
	public final static String RESULT_SUCCESS = "OK";
	
	public final static String RESULT_ERROR = "error";
	public final static String RESULT_USED = "USED";
	public final static String RESULT_NOT_USED= "NO_USED";
	public final static String USER_INFO = "honeynewslogin";
	/**
	 * Key strings; COLLECTION_LIST is the cache key FragmentMe reads its collection list from.
	 */
	public final static String COLLECTION_LIST = "collectionList";
	public final static String COMMENT_LIST = "commentList";
	
	/**
	 * Request code that FragmentMe passes with startActivityForResult when it opens LoginActivity.
	 */
	public final static int REQUEST_LOGIN = 10;
	public final static int REQUEST_LOGIN_FINISHED = 11;
	public final static int REQUEST_RESET_PWD = 12;
	public final static int REQUEST_REGIST = 20;
	/**
	 * All int codes in this class are distinct, so any of them can be matched in one switch
	 * without overlap.
	 */
	public final static int REQUEST_START = 199;
	public final static int REQUEST_SUCCESS = 200;
	public final static int REQUEST_FAIL = 201;
	public final static int NET_FAILED = 110;
	
	public final static int REQUEST_REGIST_FIRST = 111;
	public final static int REQUEST_REGIST_SECOND = 112;
	public final static int REQUEST_REGIST_FINISHED = 113;
	
	public static final int FLAG_BACK = 0;
	public static final int FLAG_MORE = 1;
	
	/**
	 * 2002 to 2004 are consecutive codes for hour, minute and day.
	 */
	public final static int TIME_HOUR=2002;
	
	public final static int TIME_MINUTES=2003;
	
	public final static int TIME_DAY=2004;
}
