// Stand-in for the SwiftPass (switfpass) payment plugin's PayPlugin: no page opens; the result goes to the
// activity's onActivityResult, with the extra "resultCode" = "notpay" unless a test set another answer.
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.switfpass.pay.bean.RequestMsg;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class PayPlugin {
    private static final String TAG = "PayPlugin";
    public static final int REQUEST_CODE = 0;
    private static String nextResultCode;

    private PayPlugin() {
    }

    /** Test hook: the "resultCode" of the next unifiedH5Pay only. */
    public static synchronized void setNextResultCode(String resultCode) {
        nextResultCode = resultCode;
    }

    private static synchronized String takeResultCode() {
        String code = nextResultCode != null ? nextResultCode : "notpay";
        nextResultCode = null;
        return code;
    }

    /** Posts the result to the main looper, as Android does when a child screen finishes. */
    public static void unifiedH5Pay(final Activity activity, RequestMsg msg) {
        final Intent data = new Intent().putExtra("resultCode", takeResultCode());
        Log.i(TAG, "unifiedH5Pay tokenId=" + msg.getTokenId() + " tradeType=" + msg.getTradeType()
                + " -> " + data.getStringExtra("resultCode"));
        // Unlike Android, which hands an activity result to the live activity just before its
        // onResume, this stub calls onActivityResult on the instance passed in once the main
        // looper runs the post, even if that instance has since been finished, destroyed or
        // recreated.
        new Handler(Looper.getMainLooper()).post(() -> deliver(activity, data));
    }

    private static void deliver(Activity activity, Intent data) {
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
                return;
            } catch (NoSuchMethodException e) {
                // declared higher up
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
