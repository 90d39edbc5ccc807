// Stand-in for the Alipay SDK's PayTask: no payment happens; payV2 answers "6001" (cancelled) unless a test
// set another answer.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String TAG = "Alipay";
    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** Test hook: the "resultStatus" of the next payV2 only. */
    public static synchronized void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String status = nextResultStatus != null ? nextResultStatus : "6001";
        nextResultStatus = null;
        return status;
    }

    /** Synchronous; called from a background thread. Keys: resultStatus, memo, result (echoes orderInfo). */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = takeResultStatus();
        Log.i(TAG, "payV2 " + orderInfo + " showLoading=" + showLoading + " -> " + status);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "6001".equals(status) ? "cancelled" : "");
        result.put("result", orderInfo);
        return result;
    }
}
