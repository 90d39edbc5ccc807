// Stand-in for the Ipaynow payment plugin: no payment happens; pay() answers "02" (cancelled) unless a test set another answer.
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public final class IpaynowPlugin {
    private static final String TAG = "IpaynowPlugin";
    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
    private static ResponseParams nextResult;

    private Activity activity;
    private ReceivePayResult receiver;

    private IpaynowPlugin() {
    }

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    /** Test hook: the answer of the next pay() only. */
    public static synchronized void setNextResult(String respCode, String errorCode, String respMsg) {
        nextResult = new ResponseParams(respCode, errorCode, respMsg);
    }

    private static synchronized ResponseParams takeResult() {
        ResponseParams result = nextResult != null ? nextResult : new ResponseParams("02", "", "cancelled");
        nextResult = null;
        return result;
    }

    public IpaynowPlugin init(Activity activity) {
        this.activity = activity;
        return this;
    }

    public IpaynowPlugin setMiniProgramEnv(int env) {
        Log.i(TAG, "setMiniProgramEnv " + env);
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    /** Delivers the result to the receiver on the main looper. */
    public void pay(String tradeData) {
        final ReceivePayResult target = receiver;
        final ResponseParams result = takeResult();
        Log.i(TAG, "pay " + tradeData + " -> respCode=" + result.respCode);
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onIpaynowTransResult(result));
        }
    }

    public void onActivityDestroy() {
        Log.i(TAG, "onActivityDestroy");
        activity = null;
        receiver = null;
    }
}
