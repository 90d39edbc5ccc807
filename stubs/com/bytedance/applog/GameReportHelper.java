// Stand-in for the ByteDance AppLog SDK's game event helper: logs each call with android.util.Log, sends nothing.
package com.bytedance.applog;

import android.util.Log;

public final class GameReportHelper {
    private static final String TAG = "AppLog";

    private GameReportHelper() {
    }

    public static void onEventRegister(String method, boolean success) {
        Log.i(TAG, "onEventRegister method=" + method + " success=" + success);
    }

    public static void onEventUpdateLevel(int level) {
        Log.i(TAG, "onEventUpdateLevel " + level);
    }

    public static void onEventPurchase(String type, String name, String id, int count, String channel,
                                       String currency, boolean success, int amount) {
        Log.i(TAG, "onEventPurchase type=" + type + " name=" + name + " id=" + id + " count=" + count
                + " channel=" + channel + " currency=" + currency + " success=" + success + " amount=" + amount);
    }
}
