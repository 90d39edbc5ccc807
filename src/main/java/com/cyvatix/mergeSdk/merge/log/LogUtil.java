/*
 * Sends merge-layer messages to logcat under one tag; String.valueOf makes a null message log as
 * "null".
 */
package com.cyvatix.mergeSdk.merge.log;

import android.util.Log;

/**
 * Merge layer logging: android.util.Log with one tag.
 */
public class LogUtil {

    private static final String TAG = "CyvaTixSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
