/*
 * Requests a device number through LoginApi.requestDeviceNo on the task's background thread and
 * passes the result to the callback's onSuccess once the task completes. onFailure is never
 * called, so whatever the request returns, including null, arrives as a success.
 */
package com.elsavia.moduel.login;

import com.elsavia.base.BaseTask;
import com.elsavia.net.ResponseCallback;
import com.elsavia.util.Logger;

public class FetchDeviceNoTask extends BaseTask {

    private static final String TAG = FetchDeviceNoTask.class.getSimpleName();

    private ResponseCallback<String> callback;

    public FetchDeviceNoTask(ResponseCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public Object doInBackground() {
        return fetchDeviceNo();
    }

    public String fetchDeviceNo() {
        Logger.d(TAG, "doInBackground");
        return LoginApi.requestDeviceNo();
    }

    @Override
    public void onPostExecute(Object result) {
        deliverResult((String) result);
    }

    @Override
    public void onPreExecute() {

    }

    /**
     * With a null callback, the result is dropped.
     */
    public void deliverResult(String result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }
}
