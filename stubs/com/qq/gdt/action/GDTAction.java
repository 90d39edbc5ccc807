// Stand-in for the GDT (Guangdiantong) ad-tracking SDK: logs each call with android.util.Log, sends nothing.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class GDTAction {
    private static final String TAG = "GDTAction";

    private GDTAction() {
    }

    public static void init(Context context, String actionSetId, String secretKey) {
        Log.i(TAG, "init actionSetId=" + actionSetId + " secretKey=" + secretKey);
    }

    public static void init(Context context, String actionSetId, String secretKey, String channel) {
        Log.i(TAG, "init actionSetId=" + actionSetId + " secretKey=" + secretKey + " channel=" + channel);
    }

    public static void logAction(String action) {
        Log.i(TAG, "logAction " + action);
    }

    public static void logAction(String action, JSONObject params) {
        Log.i(TAG, "logAction " + action + " " + params);
    }
}
