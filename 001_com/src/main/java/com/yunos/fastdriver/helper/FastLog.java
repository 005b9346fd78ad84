/*
 * Writes an error message to the Android log under the caller's tag.
 */
package com.yunos.fastdriver.helper;

import android.util.Log;

public class FastLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
