// Stand-in for the Gism (UC/Alibaba) ad-tracking SDK: logs each call with android.util.Log, sends nothing.
package com.gism.sdk;

import android.util.Log;

public final class GismSDK {
    private static final String TAG = "GismSDK";

    private GismSDK() {
    }

    public static void init(GismConfig config) {
        Log.i(TAG, "init " + config);
    }

    public static void onEvent(GismEventBuilder.Event event) {
        Log.i(TAG, "onEvent " + event);
    }

    public static void onExitApp() {
        Log.i(TAG, "onExitApp");
    }
}
