/*
 * Writes log lines to android.util.Log through two separate paths. The typed v/d/i/w/e methods go
 * through _printLog, which drops empty text or tags, filters by log type against the static dev
 * and debug switches, and prefixes the text. The untyped d overloads ignore those switches and
 * print at info level under TAG, and only on an eng build.
 */
package com.aliyun.ams.ta.core;

import android.os.Build;
import android.os.SystemProperties;
import android.util.Log;

import com.aliyun.ams.ta.utils.StringUtils;

/**
 * 用来显示TA's log
 * 
 *
 */
public class TALogger {
	/**
	 * LOG_TYPE_DEBUG prints when either dev or debug is on, LOG_TYPE_DEV only when dev is on; any
	 * other value is never filtered.
	 */
	public static final int LOG_TYPE_DEBUG = 1;
	public static final int LOG_TYPE_DEV = 2;
	
	private static final int LOG_LEVEL_V = 1;
	private static final int LOG_LEVEL_D = 2;
	private static final int LOG_LEVEL_I = 3;
	private static final int LOG_LEVEL_W = 4;
	private static final int LOG_LEVEL_E = 5;
	
	private static String LOG_PREFIX = "TAEngine:";

	private static boolean mIsDev = false;

	/**
	 * Set to true by TrackerConfig.turnOnDebug.
	 */
	private static boolean mIsDebug = false;
	
	public static boolean isDev() {
		return mIsDev;
	}
	
	public static void setDev(boolean isDev) {
		mIsDev = isDev;
	}
	
	public static boolean isDebug() {
		return mIsDebug;
	}
	
	public static void setDebug(boolean isDebug) {
		mIsDebug = isDebug;
	}
	
	private static void _printLog(int logType, int level, String tag, Object content, Throwable tr) {
		// Content may be any object; it is converted first, so an empty result skips logging
		// entirely.
		final String sContent = StringUtils.convertObjectToString(content);
		if ( StringUtils.isEmpty(sContent) ||
				StringUtils.isEmpty(tag) ) {
			return ;
		}
		
		if ( logType == LOG_TYPE_DEBUG ){
			if ( !mIsDev && !mIsDebug) {
				return ;
			}
		}else if ( logType == LOG_TYPE_DEV ){
			if ( !mIsDev ) {
				return ;
			}
		}
		
		// The prefix is applied only on this path; the untyped d overloads log text as given.
		final String finalContent = LOG_PREFIX + sContent;
		
		// A level outside 1 to 5 logs nothing, since the switch has no default branch.
		switch( level ) {
		case LOG_LEVEL_V: 
			if ( tr != null ){
				Log.v(tag, finalContent, tr);
			} else {
				Log.v(tag, finalContent);
			}
			break;
		case LOG_LEVEL_D:
			if ( tr != null ){
				Log.d(tag, finalContent, tr);
			} else {
				Log.d(tag, finalContent);
			}
			break;
		case LOG_LEVEL_I:
			if ( tr != null ){
				Log.i(tag, finalContent, tr);
			} else {
				Log.i(tag, finalContent);
			}
			break;
		case LOG_LEVEL_W:
			if ( tr != null ){
				Log.w(tag, finalContent, tr);
			} else {
				Log.w(tag, finalContent);
			}
			break;
		case LOG_LEVEL_E:
			if ( tr != null ){
				Log.e(tag, finalContent, tr);
			} else {
				Log.e(tag, finalContent);
			}
			break;
		}
	}
	public static void v(int logType, String tag, Object content) {
		_printLog(logType, LOG_LEVEL_V, tag, content, null);
	}
	
	public static void d(int logType, String tag, Object content) {
		_printLog(logType, LOG_LEVEL_D, tag, content, null);
	}
	
	public static void i(int logType, String tag, Object content) {
		_printLog(logType, LOG_LEVEL_I, tag, content, null);
	}
	
	public static void w(int logType, String tag, Object content) {
		_printLog(logType, LOG_LEVEL_W, tag, content, null);
	}
	
	public static void e(int logType, String tag, Object content) {
		_printLog(logType, LOG_LEVEL_E, tag, content, null);
	}
	
	public static void v(int logType, String tag, Object content, Throwable tr) {
		_printLog(logType, LOG_LEVEL_V, tag, content, tr);
	}
	
	public static void d(int logType, String tag, Object content, Throwable tr) {
		_printLog(logType, LOG_LEVEL_D, tag, content, tr);
	}
	
	public static void i(int logType, String tag, Object content, Throwable tr) {
		_printLog(logType, LOG_LEVEL_I, tag, content, tr);
	}
	
	public static void w(int logType, String tag, Object content, Throwable tr) {
		_printLog(logType, LOG_LEVEL_W, tag, content, tr);
	}
	
	public static void e(int logType, String tag, Object content, Throwable tr) {
		_printLog(logType, LOG_LEVEL_E, tag, content, tr);
	}
	 
	
	
	public  static String TAG = "userTrack_debug";
	/**
	 * Fixed at class load from the build type; gates both untyped d overloads.
	 */
	public static final boolean DEBUG_IS_ENG_BUILD = "eng".equals(android.os.Build.TYPE);

	/**
	 * Reads the ro.debuggable system property, treating a missing value as 0. Combined with a
	 * tracker's debug flag, it decides whether the debug field is added to events.
	 */
	public static final boolean IS_DEBUGGABLE = "1".equals(SystemProperties.get("ro.debuggable","0"));
	  
    /**
     * Logs at info level despite the name, without the prefix, and regardless of setDebug or
     * setDev.
     */
    public static final void d(String content) {
        if(DEBUG_IS_ENG_BUILD) {
        	Log.i(TAG, content);
        }
    }
    
    public static final void d(String content, Throwable tr) {
        if(DEBUG_IS_ENG_BUILD) {
        	Log.i(TAG, content, tr);

        }
    }
}
