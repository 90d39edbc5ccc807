/*
 * Starts an Ipaynow payment with the given trade data and turns its result into a message dialog
 * and a call to PayManager. The result receiver maps the response code to a status text, shows it,
 * and closes the plugin with onActivityDestroy. On success it then fires tracking events and
 * reports the current order id as success. Any other outcome is reported as failure, with the
 * status text as its message. The amount is used only for the tracking events.
 */
package com.elsavia.moduel.pay;

import android.app.Activity;

import com.bytedance.applog.GameReportHelper;
import com.elsavia.core.GameSdkManager;
import com.elsavia.ui.widget.MessageDialog;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;

import org.json.JSONObject;

public class IpaynowPayHelper {
    public static void startPay(final Activity activity, String tradeData, final float amount) {
        IpaynowPlugin.getInstance().init(activity)
                .setMiniProgramEnv(1)
                .setCallResultReceiver(new ReceivePayResult() {

                    @Override
                    public void onIpaynowTransResult(ResponseParams responseParams) {
                        // Code 00 is the only success. Codes 02, 01 and 03 add cancel, failure or
                        // unknown text, and the last two also add the error code and reason. Any
                        // other code adds no text but still ends as a failure below, and a null
                        // response is a failure too.
                        StringBuilder msg = new StringBuilder();
                        boolean success = false;
                        if (null == responseParams) {
                            msg.append("交易状态:失败");
                        } else {
                            String respCode = responseParams.respCode;
                            String errorCode = responseParams.errorCode;
                            String respMsg = responseParams.respMsg;
                            if (respCode.equals("00")) {
                                msg.append("交易状态:成功");
                                success = true;
                            } else if (respCode.equals("02")) {
                                msg.append("交易状态:取消");
                            } else if (respCode.equals("01")) {
                                msg.append("交易状态:失败").append("\n").append("错误码:").append(errorCode)
                                        .append("原因:" + respMsg);
                            } else if (respCode.equals("03")) {
                                msg.append("交易状态:未知").append("\n").append("错误码:").append(errorCode)
                                        .append("原因:" + respMsg);
                            }
                        }
                        MessageDialog.show(activity, msg.toString());
                        IpaynowPlugin.getInstance().onActivityDestroy();

                        if (success) {
                            // Tracking runs before onPayResult, which clears the stored order id
                            // in callback mode, so both calls read the same id.
                            reportPaySuccess(amount);
                            PayManager.onPayResult(PayManager.getOrderId(), true);
                        } else {
                            PayManager.onPayResult(msg.toString(), false);
                        }
                    }
                }).pay(tradeData);
    }

    private static void reportPaySuccess(float amount) {
        Tracking.setPayment(PayManager.getOrderId(), "weixinpay", "CNY", amount);
        // Report flag bit 0x20 enables this event and 0x10 the next one. The value is the amount in
        // cents: 12.5 gives 1250.
        if ((GameSdkManager.getInstance().getAccountInfo().getTrackFlags() & 0x20) == 0x20) {
            try {
                JSONObject object = new JSONObject();
                object.put("value", (int) (amount * 100));
                object.put("channel", "yyb");
                GDTAction.logAction("PURCHASE", object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The value here is the amount truncated to whole units and raised to 1 when that gives 0:
        // 0.5 gives 1, and 12.9 gives 12.
        if ((GameSdkManager.getInstance().getAccountInfo().getTrackFlags() & 0x10) == 0x10) {
            GameReportHelper.onEventPurchase(null, null, null, 1,
                    "weixinpay", null, true, (int) amount == 0 ? 1 : (int) amount);
        }

        // Errors from this SDK are caught and printed, so they cannot escape before onPayResult is
        // called.
        try {
            GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(true).payAmount(amount)
                    .payChannelName("weixin").build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
