// Stand-in for the Tencent game ad-tracking SDK: logs each call with android.util.Log, sends nothing.
package com.tencent.gameadsdk.sdk;

import android.content.Context;
import android.util.Log;

public final class TencentGameADAPI {
    private static final String TAG = "TencentGameADAPI";

    private TencentGameADAPI() {
    }

    public static void Init(Context context, boolean debug) {
        Log.i(TAG, "Init debug=" + debug);
    }
}
