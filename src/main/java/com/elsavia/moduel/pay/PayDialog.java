/*
 * Shows a non-cancelable payment chooser for one PayParams2 order and carries it from type
 * selection to the channel hand-off. The constructor resolves the offered pay types. show()
 * inflates the layout, binds one PayItemView per type and reselects the last used type by
 * simulating a click. Submitting saves that type and asks PayApi for an order. The dialog then
 * either reports an already paid order or passes the returned channel data to AlipayTask,
 * IpaynowPayHelper or WechatH5Pay. Results and cancellation go to PayManager.onPayResult.
 */
package com.elsavia.moduel.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.GameReportHelper;
import com.elsavia.core.GameSdkManager;
import com.elsavia.core.SessionHelper;
import com.elsavia.moduel.game.GameInfo;
import com.elsavia.net.ResponseCallback;
import com.elsavia.ui.widget.LoadingDialog;
import com.elsavia.ui.widget.MessageDialog;
import com.elsavia.util.ResUtil;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayDialog implements View.OnClickListener {
    Activity activity;
    PayParams2 payInfo;
    private PayItemView[] itemViews;
    private TextView moneyView;
    private TextView gameMoneyView;
    private Button submitButton;
    private ImageView exitView;
    private AlertDialog dialog;
    /**
     * Pay type code of the highlighted item; only onItemClick sets it, and pay() saves it and
     * orders with it.
     */
    private int selectedType;
    private boolean landscape;
    /**
     * payTitles and payChannels map a pay type code to its label and icon channel name, while
     * payTypes maps display position 0..n-1 to a pay type code.
     */
    private SparseArray<String> payTitles;
    private SparseArray<String> payChannels;
    private SparseIntArray payTypes;

    public PayDialog(Activity activity, PayParams2 payParams) {
        this.activity = activity;
        this.payInfo = payParams;
        initPayTypes();
    }

    private void initPayTypes() {
        payTitles = new SparseArray<String>();
        payChannels = new SparseArray<String>();
        payTypes = new SparseIntArray();

        GameInfo gameInfo = GameSdkManager.getInstance().getGameInfo();
        if (gameInfo != null && !TextUtils.isEmpty(gameInfo.payTypeJson)) {
            try {
                JSONArray payTypeArray = new JSONArray(gameInfo.payTypeJson);
                for (int i = 0; i < payTypeArray.length(); i++) {
                    int payType = payTypeArray.getInt(i);
                    // Types 20, 24, 22 and 25 are skipped, and the rest are keyed by the current
                    // size so positions stay contiguous: [2, 20, 26] yields {0:2, 1:26}.
                    if (payType != 20 && payType != 24 && payType != 22 && payType != 25) {
                        payTypes.put(payTypes.size(), payType);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Falls back to types 2 and 26 when the config is missing or empty or yields nothing
        // usable, so at least one item always exists and itemViews is always allocated.
        if (payTypes.size() == 0) {
            payTypes.put(0, 2);
            payTypes.put(1, 26);
        }

        payTitles.put(2, "支付宝");
        payTitles.put(23, "微信");
        payTitles.put(26, "微信");

        payChannels.put(2, "alipay");
        payChannels.put(23, "wechat");
        payChannels.put(26, "wechat");
    }

    public void show() {
        dialog = new AlertDialog.Builder(activity, ResUtil.getStyleId(activity, "ch_base_style")).create();
        dialog.show();

        String layoutName = landscape ? "ch_dialog_land_pay" : "cw_dialog_pay_total";
        View dialogView = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, layoutName), null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setContentView(dialogView);
        bindViews(dialogView);
        initListeners();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Position i binds to the layout view named ch_dialog_pay_item_type_i, so the layout must
     * contain at least as many item views as payTypes has entries; each item's tag holds its pay
     * type for onItemClick.
     */
    private void buildItems(View view) {
        int count = payTypes.size();
        for (int i = 0; i < count; i++) {
            if (itemViews == null) {
                itemViews = new PayItemView[count];
            }

            int payType = payTypes.get(i);
            String channel = payChannels.get(payType);
            String title = payTitles.get(payType);

            String itemId = "ch_dialog_pay_item_type_" + i;
            PayItemView itemView = ResUtil.findView(view, ResUtil.getViewId(activity, itemId));
            itemView.setTag(payType);
            itemView.setText(title);
            itemView.setIcon(channel);
            itemView.setVisibility(View.VISIBLE);
            itemViews[i] = itemView;
        }
    }

    private void bindViews(View view) {
        gameMoneyView = ResUtil.findView(view, getIdentifier("ch_dialog_pay_game_money"));
        moneyView = ResUtil.findView(view, getIdentifier("ch_dialog_pay_money"));
        submitButton = ResUtil.findView(view, getIdentifier("ch_dailog_pay_sumbit"));
        exitView = ResUtil.findView(view, getIdentifier("ch_dialog_pay_exit"));
        buildItems(view);

        // Shows the quantity, the product name in brackets and the price as the float prints it,
        // for example 6.0 shows ￥6.0.
        gameMoneyView.setText(payInfo.quantity + " 【" + payInfo.productName + "】");
        setMoney("￥" + payInfo.amount);
    }

    private void initListeners() {
        submitButton.setOnClickListener(this);
        exitView.setOnClickListener(this);

        for (PayItemView itemView : itemViews) {
            itemView.setOnClickListener(this);
        }

        // Restores the last used type, with 0 when none is saved; a type no longer offered falls
        // back to position 0. With {0:2, 1:26} and a saved 26, the second item is clicked.
        int lastPayType = SessionHelper.getLastPayType(activity, 0);
        int index = payTypes.indexOfValue(lastPayType);
        if (index == -1) {
            index = 0;
        }
        if (index > itemViews.length - 1) {
            index = 0;
        }

        // performClick runs after the listeners are attached, so it goes through onClick and sets
        // selectedType and the highlight exactly as a user tap would.
        itemViews[index].performClick();
    }

    private void setMoney(String money) {
        moneyView.setText(money);
    }

    private void pay() {
        // The type is saved before the order request, so it is remembered even if ordering fails.
        SessionHelper.savePayType(activity, selectedType);
        startPay();
    }

    @Override
    public void onClick(View view) {
        if (view == submitButton) {
            pay();
        } else if (view == exitView) {
            dismiss();
            // Cancellation is reported with success false and the cancel text in place of an order
            // id.
            PayManager.onPayResult("支付取消", false);
        } else {
            onItemClick(view);
        }
    }

    private void onItemClick(View targetView) {
        for (int i = 0; i < itemViews.length; i++) {
            PayItemView itemView = itemViews[i];
            if (targetView == itemView) {
                selectedType = (Integer) itemView.getTag();
                selectItem(i);

                // All three known types show the same price; any other type leaves the text as
                // bindViews set it.
                if (selectedType == 2) {
                    setMoney("￥" + payInfo.amount);
                } else if (selectedType == 23) {
                    setMoney("￥" + payInfo.amount);
                } else if (selectedType == 26) {
                    setMoney("￥" + payInfo.amount);
                }
                break;
            }
        }
    }

    private void selectItem(int index) {
        for (int i = 0; i < itemViews.length; i++) {
            PayItemView payItemView = itemViews[i];
            payItemView.setSelected(index == i);
        }
    }

    private void startPay() {
        requestOrder(selectedType, payInfo);
    }

    private void requestOrder(final int payType, PayParams2 payParams) {
        final LoadingDialog loadingDialog = new LoadingDialog(activity, "正在生成订单号");
        loadingDialog.show();
        PayApi.requestOrderInfo(payType, payParams, null, 0, new ResponseCallback<PayChannelInfo>() {

            @Override
            public void onSuccess(PayChannelInfo result) {
                loadingDialog.dismiss();
                if (result == null || TextUtils.isEmpty(result.sdkOrderNo)) {
                    MessageDialog.show(activity, "支付失败：获取结果错误");
                    return;
                }

                if (result.isPaid()) {
                    dismiss();
                    MessageDialog.show(activity, "支付成功");
                    PayManager.onPayResult(result.sdkOrderNo, true);
                } else {
                    processOrder(payType, result);
                }
            }

            @Override
            public void onFailure(int type, String message) {
                // Only the loading dialog closes on failure; the pay dialog stays open for another
                // attempt.
                loadingDialog.dismiss();
                MessageDialog.show(activity, message);
            }
        });
    }

    private void processOrder(final int payType, final PayChannelInfo chargeItem) {
        final LoadingDialog loadingDialog = new LoadingDialog(activity, "正在支付");
        loadingDialog.show();
        final String orderId = chargeItem.sdkOrderNo;
        // The order id is stored in PayManager before any channel starts, because
        // WechatH5Pay.handleResult reads it back when its result arrives.
        PayManager.setOrderId(orderId);
        // Type 2 runs AlipayTask with the order params, the amount as a string and the channel
        // info. Types 26 and 23 pass token_id from channelList index 0 to IpaynowPayHelper or
        // WechatH5Pay. Other types take no branch.
        if (payType == 2) {
            loadingDialog.dismiss();
            dismiss();
            String notifyUrl = String.valueOf(payInfo.amount);
            AlipayTask alipayTask = new AlipayTask(activity, payInfo, notifyUrl, new ResponseCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    MessageDialog.show(activity, result);
                    Tracking.setPayment(orderId, "alipay", "CNY", payInfo.amount);
                    // Bit 0x20 of the account's track flags gates the GDT purchase event, whose
                    // value is in cents: 6.0 becomes 600.
                    if ((GameSdkManager.getInstance().getAccountInfo().getTrackFlags() & 0x20) == 32) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("value", (int) (payInfo.amount * 100));
                            object.put("channel", "yyb");
                            GDTAction.logAction("PURCHASE", object);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if ((GameSdkManager.getInstance().getAccountInfo().getTrackFlags() & 0x10) == 16) {
                        // The amount is truncated to whole yuan and 0 is raised to 1, so 0.5
                        // reports 1 and 6.8 reports 6; the event is sent only when bit 0x10 is
                        // set.
                        GameReportHelper.onEventPurchase(null, null, null, 1, "alipay", null, true, (int) payInfo.amount == 0 ? 1 : (int) payInfo.amount);
                    }
                    try {
                        GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(true).payAmount(payInfo.amount).payChannelName("alipay").build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PayManager.onPayResult(orderId, true);
                }

                @Override
                public void onFailure(int type, String message) {
                    MessageDialog.show(activity, message);
                    PayManager.onPayResult(message, false);
                }
            }, chargeItem);
            alipayTask.execute();
        } else if (payType == 26) {
            IpaynowPayHelper.startPay(activity, chargeItem.channelList.get(0), payInfo.amount);
            loadingDialog.dismiss();
            // For 26 and 23 both dialogs close right after the plugin starts, and the payment
            // outcome is not delivered back to this dialog.
            dismiss();
        } else if (payType == 23) {
            WechatH5Pay.startH5Pay(activity, chargeItem.channelList.get(0), payInfo.amount);
            loadingDialog.dismiss();
            dismiss();
        }
    }

    private int getIdentifier(String name) {
        return ResUtil.getViewId(activity, name);
    }
}
