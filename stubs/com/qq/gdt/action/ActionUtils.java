// Stand-in for the GDT ad-tracking SDK's ActionUtils: logs each call with android.util.Log, sends nothing.
package com.qq.gdt.action;

import android.util.Log;

public final class ActionUtils {
    private static final String TAG = "GDTAction";

    private ActionUtils() {
    }

    public static void onLogin(String method, boolean success) {
        Log.i(TAG, "onLogin method=" + method + " success=" + success);
    }

    public static void onRegister(String method, boolean success) {
        Log.i(TAG, "onRegister method=" + method + " success=" + success);
    }
}
