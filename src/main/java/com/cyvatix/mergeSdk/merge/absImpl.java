/*
 * A process-wide bridge from channel code to the game. setListener stores the game's listener, and
 * each on* method posts a Runnable to the main looper that calls the matching listener method.
 * setAppInfo keeps the init ids so that getChannelInfo can rebuild a channel settings string from
 * them.
 */
package com.cyvatix.mergeSdk.merge;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.cyvatix.mergeSdk.CyvaTixListener;
import com.cyvatix.mergeSdk.merge.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Holds the game's listener and hands every channel result to it on the main thread.
 * A result that arrives while no listener is set is dropped.
 */
public class absImpl {

    private static absImpl instance;

    /**
     * A Handler on the main looper runs its posts on the main thread whatever the caller's thread.
     * It always runs them later, never inline, even when the caller is already on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CyvaTixListener listener;

    private String appId;
    private String gcAppId;

    private absImpl() {
    }

    public static absImpl getInstance() {
        if (instance == null) {
            instance = new absImpl();
        }
        return instance;
    }

    public void setListener(CyvaTixListener listener) {
        this.listener = listener;
    }

    /**
     * The values given to init, served back by getChannelInfo.
     */
    public void setAppInfo(String appId, String gcAppId) {
        this.appId = appId;
        this.gcAppId = gcAppId;
    }

    public void onInit() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, not when it was posted, so setting or
                // replacing it in between decides who gets the result.
                if (listener != null) {
                    listener.onInit();
                }
            }
        });
    }

    public void onResult(final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(code, msg);
                }
            }
        });
    }

    public void onLoginResult(final String json) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoginResult(json);
                }
            }
        });
    }

    public void onPayResult(final String orderId, final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPayResult(orderId, code);
                }
            }
        });
    }

    /**
     * Channel settings in the shape ElsaViaSDK.parseChannelInfo reads:
     * {"code":1,"msg":"","data":{"extension": Base64 of {"appId":..,"gcAppId":..}}}.
     */
    public String getChannelInfo() {
        try {
            JSONObject extension = new JSONObject();
            // Null ids become empty strings, so both keys are always present. Example: appId "1"
            // and gcAppId "1" give the text {"appId":"1","gcAppId":"1"}, which NO_WRAP encodes as
            // one Base64 line without newlines.
            extension.put("appId", appId == null ? "" : appId);
            extension.put("gcAppId", gcAppId == null ? "" : gcAppId);
            String ext = Base64.encodeToString(extension.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

            JSONObject data = new JSONObject();
            data.put("extension", ext);
            JSONObject result = new JSONObject();
            result.put("code", 1);
            result.put("msg", "");
            result.put("data", data);
            return result.toString();
        } catch (JSONException e) {
            // On a JSONException the error is logged and an empty string is returned instead of a
            // partial result.
            LogUtil.e("getChannelInfo: " + e.getMessage());
            return "";
        }
    }
}
