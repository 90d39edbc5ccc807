/*
 * Binds a phone number to the signed-in account in two server steps: request a verification code
 * for the entered number, then submit the number and code together. Sending a code starts
 * CodeTimer and a once-per-second countdown that keeps the send button disabled for 60 seconds. A
 * successful bind stores the masked number in the cached UserAccount and reports it to the
 * optional ResultCallback. It then closes this dialog and re-shows the parent. Going back also
 * closes the dialog and re-shows the parent, but reports an empty string instead.
 */
package com.elsavia.moduel.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavia.net.HttpApi;
import com.elsavia.net.HttpRequest;
import com.elsavia.net.ResponseCallback;
import com.elsavia.core.GameSdkManager;
import com.elsavia.base.BaseDialog;
import com.elsavia.moduel.timer.CodeTimer;
import com.elsavia.moduel.login.UserAccount;
import com.elsavia.ui.widget.LoadingDialog;

import java.util.Map;

public class BoundPhoneDialog extends BaseDialog {
    /**
     * Dialog to re-show on back or on success; it may be null, and both places that use it check
     * for that.
     */
    BaseDialog parentDialog;
    EditText phoneField, codeField;
    TextView sendButton;
    /**
     * Optional; receives the masked phone on success, or "" when the user goes back.
     */
    ResultCallback callback;

    public BoundPhoneDialog(Activity activity, BaseDialog dialog) {
        super(activity);
        parentDialog = dialog;
    }

    public void setCallback(ResultCallback c) {
        callback = c;
    }

    @Override
    public String getLayoutName() {
        return "cw_dialog_bound";
    }

    @Override
    public void initViews() {
        findView("ch_dialog_info_goback").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != parentDialog)
                    parentDialog.show();
                // An empty string tells the callback that no number was bound.
                if (null != callback)
                    callback.onResult("");
            }
        });

        sendButton = findView("ch_dialog_bound_btn_send");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneField.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(activity, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only emptiness is checked here; the phone format is not checked before sending.
                sendAuthCode(phone);
            }
        });

        findView("ch_dialog_bound_btn_ok").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = phoneField.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(activity, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                String code = codeField.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;

                }
                bindPhone(phone, code);
            }
        });

        // The listeners above read phoneField and codeField at click time, so assigning the fields
        // after the listeners are set still works.
        phoneField = findView("ch_dialog_bound_edit_phone");
        codeField = findView("ch_dialog_bound_edit_code");
    }

    /**
     * 发送验证码
     */
    void sendAuthCode(String phone) {
        LoadingDialog.show(activity);
        HttpRequest request = new HttpRequest();
        request.setPath("user/bindAuthCode")
                .setPost()
                .addParam("bm", phone);

        HttpApi.send(request, new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                LoadingDialog.dismiss();
                Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String msg) {
                LoadingDialog.dismiss();
                Toast.makeText(activity, "发送失败:"+msg, Toast.LENGTH_SHORT).show();
            }
        });
        // The countdown starts as soon as the request is sent, before any reply arrives, so the
        // button is locked for 60 seconds whether the send succeeds or fails.
        CodeTimer.start();
        refreshCountdown();
    }

    /**
     * Re-runs itself every second through postDelayed until 60 seconds have passed since
     * CodeTimer.getLastTime(), then re-enables the button. It stops rescheduling once the dialog
     * is no longer showing. Example: 12 seconds after a send it shows "48s"; once 60 full seconds
     * have elapsed it restores the send label.
     */
    void refreshCountdown() {
        if (null == dialog || !dialog.isShowing()) {
            return;
        }
        // Integer division truncates, so 59.9 seconds counts as 59 and the button still shows
        // "1s".
        int seconds = (int) ((System.currentTimeMillis() - CodeTimer.getLastTime()) / 1000);
        if (seconds > 59) {
            sendButton.setEnabled(true);
            sendButton.setText("发送验证码");
        } else {
            sendButton.setEnabled(false);
            sendButton.setText((60 - seconds) + "s");
            sendButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshCountdown();
                }
            }, 1000);
        }
    }

    /**
     * 绑定手机号
     */
    void bindPhone(final String phone, String code) {
        LoadingDialog.show(activity);
        HttpRequest request = new HttpRequest();
        request.setPath("user/bindVerifyCode")
                .setPost()
                .addParam("bm", phone)
                .addParam("ac", code);

        HttpApi.send(request, new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                LoadingDialog.dismiss();
                Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show();
                // The masked form, not the raw input, is what gets cached and passed to the
                // callback.
                String showPhone = DataUtil.maskPhone(phone);
                // With no account loaded there is nothing to update; the dialog still closes.
                UserAccount userAccount = GameSdkManager.getInstance().getUserAccount();
                if (null != userAccount) {
                    userAccount.phone = showPhone;
                    GameSdkManager.getInstance().setUserAccount(userAccount);
                }

                if (null != callback)
                    callback.onResult(showPhone);
                // Closing happens only on success; on failure the dialog stays open so the user
                // can retry.
                dismiss();
                if (null != parentDialog)
                    parentDialog.show();
            }

            @Override
            public void onFailure(int code, String msg) {
                LoadingDialog.dismiss();
                Toast.makeText(activity, "绑定失败:"+msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
