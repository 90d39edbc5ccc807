/*
 * Entry point that sets up GameSdkManager and then runs every shared step from BaseInitTask in a
 * fixed order on the task's background thread. Once the task completes, it calls the caller's
 * Runnable. The background phase is wrapped in a MinDurationTimer of 2000 ms. The init API call
 * runs last, so it is sent after every other step has stored its values in the manager.
 */
package com.elsavia.moduel.init;

import android.app.Activity;
import android.text.TextUtils;

import com.elsavia.core.GameSdkManager;
import com.elsavia.core.SessionHelper;
import com.elsavia.moduel.timer.CodeTimer;
import com.elsavia.util.MinDurationTimer;
import com.elsavia.util.StorageUtil;

/**
 * SDK初始化任务，在后台依次执行各初始化步骤
 */
public class SdkInitTask extends BaseInitTask {

    private Runnable finishCallback;

    public static void start(Activity act, int screenStyle, Runnable finishCallback) {
        // The manager is initialized before the task exists because every step, and InitRequests,
        // reads from it.
        GameSdkManager.init(act, screenStyle);
        SdkInitTask task = new SdkInitTask(act);
        task.setCallback(finishCallback);
        task.execute();
    }

    private SdkInitTask(Activity activity) {
        super(activity);
    }

    @Override
    public void onPreExecute() {
        CodeTimer.start();
        getDeviceId();
    }

    @Override
    public Object doInBackground() {
        MinDurationTimer timer = new MinDurationTimer(2000L);
        timer.start();
        runInitSteps();
        timer.finish();
        return null;
    }

    private void getDeviceId(){

    }

    @Override
    public void onPostExecute(Object result) {
        // The base class runs first, so the storage warning is shown before the caller's callback
        // runs.
        super.onPostExecute(result);
        if (finishCallback != null) {
            finishCallback.run();
        }
    }

    private void runInitSteps() {
        saveChannel();
        loadAccounts();
        loadAppConfig();
        saveDeviceId();
        initDeviceNo();
        checkHtmlZip();
        // The boolean result is discarded, so the finish callback runs whether or not the server
        // call succeeded.
        callInitApi();
    }

    private void callInitApi() {
        InitRequests.initSdk(GameSdkManager.getInstance().isRuleAll());
    }

    private void setCallback(Runnable finishCallback) {
        this.finishCallback = finishCallback;
    }

    private void saveChannel() {
        String channel = StorageUtil.getChannel(getActivity().getApplicationContext());
        // An empty channel falls back to "0"; otherwise surrounding whitespace is trimmed before
        // saving.
        if (TextUtils.isEmpty(channel)) {
            channel = "0";
        } else {
            channel = channel.trim();
        }
        SessionHelper.saveChannel(getActivity().getApplicationContext(), channel);
    }
}
