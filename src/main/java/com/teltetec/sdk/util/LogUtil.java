/*
 * Sends info, debug and error lines under one fixed tag, so all of the SDK's logging can be
 * filtered by that tag.
 */
package com.teltetec.sdk.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "teltetec";

    // String.valueOf: Log throws on a null message
    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
