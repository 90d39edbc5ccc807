/*
 * Starts a WeChat H5 payment through the switfpass PayPlugin and later turns the plugin's result
 * bundle into tracking events, a message and a PayManager result. The static amount links the two
 * calls, so handleResult must follow the matching startH5Pay, and only one payment can be tracked
 * at a time. The order id comes from PayManager, where PayDialog stores it before starting the
 * payment.
 */
package com.elsavia.moduel.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.applog.GameReportHelper;
import com.elsavia.core.GameSdkManager;
import com.elsavia.ui.widget.MessageDialog;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import java.util.Locale;

import org.json.JSONObject;

public class WechatH5Pay {
    private static float amount;

    public static void startH5Pay(Activity activity, String tokenId, float amt) {
        amount = amt;
        RequestMsg msg = new RequestMsg();
        msg.setTokenId(tokenId);
        // Trade type PAY_WX_WAP selects the H5 flow, and tokenId is the token_id returned by the
        // order request.
        msg.setTradeType(MainApplication.PAY_WX_WAP);
        PayPlugin.unifiedH5Pay(activity, msg);
    }

    public static void handleResult(final Activity activity, Bundle bundle) {
        String stateCode = bundle.getString("resultCode");
        if (!TextUtils.isEmpty(stateCode)) {
            // The code is lowercased with the English locale and trimmed before comparison, so "
            // SUCCESS " counts as success; a null or empty code returns without any message or
            // result.
            stateCode = stateCode.toLowerCase(Locale.ENGLISH).trim();
            if ("success".equals(stateCode)) {
                if ((GameSdkManager.getInstance().getAccountInfo().getTrackFlags() & 0x20) == 32) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("value", (int) (amount * 100));
                        object.put("channel", "yyb");
                        GDTAction.logAction("PURCHASE", object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Tracking.setPayment(PayManager.getOrderId(), "weixinpay", "CNY", amount);
                if ((GameSdkManager.getInstance().getAccountInfo().getTrackFlags() & 0x10) == 16) {
                    // Reports whole yuan with 0 raised to 1, so 0.5 reports 1.
                    GameReportHelper.onEventPurchase(null, null, null, 1, "weixinpay", null, true, (int) amount == 0 ? 1 : (int) amount);
                }
                try {
                    GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(true).payAmount(amount).payChannelName("weixin").build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MessageDialog.show(activity, "支付成功");
                PayManager.onPayResult(PayManager.getOrderId(), true);
            } else if ("notpay".equals(stateCode)) {
                MessageDialog.show(activity, "未完成支付");
                PayManager.onPayResult("未完成支付", false);
            } else {
                MessageDialog.show(activity, "未完成支付:" + stateCode);
                PayManager.onPayResult("未完成支付:" + stateCode, false);
            }
        }
    }
}
