/*
 * Wraps android.util.Log so that nothing is written until setLogEnabled(true) is called. Every tag
 * gets the "IP_" prefix.
 */
package com.aliyun.ams.ipdetector;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "IP_";

    /**
     * Starts false, so logging is off by default.
     */
    private static boolean sLogEnabled = false;

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void d(String tag, String msg) {
        if (sLogEnabled) {
            // The tag becomes "IP_" plus the caller's tag, e.g. "IP_ams.Inet64Util".
            Log.d(TAG + tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable thr) {
        if (sLogEnabled) {
            Log.d(TAG + tag, msg, thr);
        }
    }

    public static void e(String tag, String msg) {
        if (sLogEnabled) {
            // The overloads that take a Throwable pass it on to Log so that its stack trace is
            // printed.
            Log.e(TAG + tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable thr) {
        if (sLogEnabled) {
            Log.e(TAG + tag, msg, thr);
        }
    }

    public static void i(String tag, String msg) {
        if (sLogEnabled) {
            Log.i(TAG + tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable thr) {
        if (sLogEnabled) {
            Log.i(TAG + tag, msg, thr);
        }
    }
}
