/*
 * Holds the pending order id and the result callbacks as static state, and routes a payment result
 * to one of two callbacks by payMode. Callers must set the mode before calling setCallback,
 * because both the slot written and the slot read depend on it.
 */
package com.elsavia.moduel.pay;

import com.elsavia.api.PayCallBack;
import com.elsavia.core.GameSdkManager;
import com.elsavia.core.SessionHelper;

public class PayManager {
    private static String orderId;
    private static PayCallBack callback;
    private static PayCallBack fallbackCallback;
    private static int payMode; // 0: callback, 1: fallbackCallback

    public static void setPayMode(int mode) {
        payMode = mode;
    }

    public static void setOrderId(String orderId) {
        PayManager.orderId = orderId;
    }

    public static String getOrderId() {
        return orderId;
    }

    /** Sets the callback that the current payMode delivers to. */
    public static void setCallback(PayCallBack callback) {
        if (payMode == 1) {
            PayManager.fallbackCallback = callback;
        } else {
            PayManager.callback = callback;
        }
    }

    public static void onPayResult(String msg, boolean isSuccess) {
        // Any mode other than 0 or 1 drops the result, even though setCallback stores the callback
        // in the mode-0 slot.
        if (payMode == 0) {
            notifyCallback(msg, isSuccess);
        } else if (payMode == 1) {
            notifyFallback(msg, isSuccess);
        }
    }

    private static void notifyCallback(String msg, boolean isSuccess) {
        if (null != callback) {
            if (isSuccess) {
                // The session refresh runs before success is reported. Afterwards the callback and
                // order id are cleared, so a second result is ignored.
                SessionHelper.refresh(GameSdkManager.getInstance().getSession());
                callback.success(msg);
            } else {
                callback.failed(msg);
            }
            PayManager.callback = null;
            PayManager.orderId = null;
        }
    }

    private static void notifyFallback(String msg, boolean isSuccess) {
        if (null != fallbackCallback) {
            if (isSuccess) {
                fallbackCallback.success(msg);
            } else {
                fallbackCallback.failed(msg);
            }
            // Only the fallback callback is cleared here: the order id is kept and no session
            // refresh happens.
            PayManager.fallbackCallback = null;
        }
    }
}
