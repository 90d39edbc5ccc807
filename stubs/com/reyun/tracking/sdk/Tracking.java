// Stand-in for the Reyun Tracking (attribution) SDK: logs each call with android.util.Log, sends nothing.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

public final class Tracking {
    private static final String TAG = "Tracking";

    private Tracking() {
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Log.i(TAG, "initWithKeyAndChannelId appKey=" + appKey + " channelId=" + channelId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.i(TAG, "setRegisterWithAccountID " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.i(TAG, "setLoginSuccessBusiness " + accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float amount) {
        Log.i(TAG, "setPayment transactionId=" + transactionId + " paymentType=" + paymentType
                + " currencyType=" + currencyType + " amount=" + amount);
    }

    public static void exitSdk() {
        Log.i(TAG, "exitSdk");
    }
}
