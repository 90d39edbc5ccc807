/*
 * Sends a login statistics POST to the stat/login path and only logs what comes back; the caller
 * gets no result. The request carries the common parameters plus the device ids, and HttpApi.send
 * runs it on a worker thread and calls back on the main thread.
 */
package com.elsavia.moduel.report;

import android.app.Activity;

import com.elsavia.net.HttpApi;
import com.elsavia.net.HttpRequest;
import com.elsavia.net.ResponseCallback;
import com.elsavia.util.Logger;

import java.util.Map;

/**
 * Reports a finished login to the platform. The answer is only logged.
 */
public class ReportHelper {
    private static final String TAG = ReportHelper.class.getSimpleName();

    public static void report(Activity activity) {
        HttpRequest request = new HttpRequest();
        request.setPath("stat/login");
        request.setPost();
        request.addCommonParams();
        request.addDeviceInfo();
        // Success and failure each write one debug line; there is no retry.
        HttpApi.send(request, new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                Logger.d(TAG, "login report sent");
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.d(TAG, "login report failed: " + code + " " + msg);
            }
        });
    }
}
