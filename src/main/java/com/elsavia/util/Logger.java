/*
 * Thin wrappers over android.util.Log; log() and info(msg) use the fixed tag "CWSdk", and the
 * others take the caller's tag.
 */
package com.elsavia.util;

import android.util.Log;

/**
 * android.util.Log with the SDK's tag as default.
 */
public class Logger {
    private static final String TAG = "CWSdk";

    public static void log(String msg) {
        // String.valueOf makes a null message log as "null" instead of failing.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        // Same output as d().
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
