/*
 * Replaces the bound phone number. This needs a code sent to the old number and a code sent to the
 * new one, and then both codes are submitted together with the new number. The cached UserAccount
 * is read once at construction to show the current number. After a successful change it is updated
 * with the masked new number, which is also passed to the optional callback. Each send button runs
 * its own 60-second countdown, which starts only when the server confirms the send and is timed
 * from a start time captured in the closure.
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
import com.elsavia.moduel.login.UserAccount;
import com.elsavia.ui.widget.LoadingDialog;

import java.util.Map;

public class ChangePhoneDialog extends BaseDialog {
    BaseDialog parentDialog;
    /**
     * Snapshot taken in the constructor; initViews reads its phone field, so an account must
     * already be loaded before this dialog is built.
     */
    UserAccount userInfo;

    TextView oldSendButton, newSendButton;
    EditText oldCodeField, newPhoneField, newCodeField;
    /**
     * Optional; receives the masked new number after a successful change.
     */
    ResultCallback callback;

    public ChangePhoneDialog(Activity activity, BaseDialog dialog) {
        super(activity);
        parentDialog = dialog;
        userInfo = GameSdkManager.getInstance().getUserAccount();
    }

    @Override
    public String getLayoutName() {
        return "cw_dialog_bound_change";
    }

    public void setCallback(ResultCallback c) {
        this.callback = c;
    }

    @Override
    public void initViews() {
        ((TextView) findView("ch_dialog_bound_change_show_phone")).setText("原绑定号码：" + userInfo.phone);
        oldCodeField = findView("ch_dialog_bound_edit_old_code");
        newPhoneField = findView("ch_dialog_bound_edit_new_phone");
        newCodeField = findView("ch_dialog_bound_edit_new_code");

        oldSendButton = findView("ch_dialog_bound_btn_send_old");
        newSendButton = findView("ch_dialog_bound_btn_send_new");

        findView("ch_dialog_info_goback").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Unlike in BoundPhoneDialog, parentDialog is used here without a null check, so a
                // parent is required.
                parentDialog.show();
            }
        });
        oldSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOldCode();
            }
        });
        newSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = newPhoneField.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                sendNewCode(phone);
            }
        });
        findView("ch_dialog_bound_btn_ok").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldCode = oldCodeField.getText().toString();
                String newPhone = newPhoneField.getText().toString();
                String newCode = newCodeField.getText().toString();
                // The checks run in field order and stop at the first empty field; the old-code
                // and new-code checks show the same prompt text.
                if (TextUtils.isEmpty(oldCode)) {
                    Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(newPhone)) {
                    Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(newCode)) {
                    Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                changePhone(oldCode, newPhone, newCode);
            }
        });
    }

    /**
     * 发送原绑定号码的验证码
     */
    void sendOldCode() {
        LoadingDialog.show(activity);
        HttpRequest request = new HttpRequest();
        // Sent without parameters, unlike the new-number request, which carries bm.
        request.setPath("user/oldMobileCode")
                .setPost();

        HttpApi.send(request, new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                LoadingDialog.dismiss();
                Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
                // The countdown starts only after a confirmed send, so a failed request leaves the
                // button enabled for an immediate retry.
                startCountdown(oldSendButton, System.currentTimeMillis());
            }

            @Override
            public void onFailure(int code, String msg) {
                LoadingDialog.dismiss();
                Toast.makeText(activity, "发送失败:"+msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 发送新绑号码的验证码
     */
    void sendNewCode(String phone) {
        LoadingDialog.show(activity);
        HttpRequest request = new HttpRequest();
        request.setPath("user/newMobileCode")
                .setPost()
                .addParam("bm", phone);

        HttpApi.send(request, new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                LoadingDialog.dismiss();
                Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
                startCountdown(newSendButton, System.currentTimeMillis());
            }

            @Override
            public void onFailure(int code, String msg) {
                LoadingDialog.dismiss();
                Toast.makeText(activity, "发送失败:"+msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 更换手机号
     */
    void changePhone(String oldCode, final String newPhone, String newCode) {
        LoadingDialog.show(activity);
        HttpRequest request = new HttpRequest();
        // oac carries oldCode, nac carries newCode and bm carries newPhone, as passed in by the OK
        // button.
        request.setPath("user/reBindMobile")
                .setPost()
                .addParam("oac", oldCode)
                .addParam("nac", newCode)
                .addParam("bm", newPhone);

        HttpApi.send(request, new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                LoadingDialog.dismiss();
                Toast.makeText(activity, "更换成功", Toast.LENGTH_SHORT).show();
                // The masked number replaces userAccount.phone. Later readers of the cached
                // account, such as the phone entry in AccountDialog, then see a bound number.
                String showPhone = DataUtil.maskPhone(newPhone);
                UserAccount userAccount = GameSdkManager.getInstance().getUserAccount();
                userAccount.phone = showPhone;
                GameSdkManager.getInstance().setUserAccount(userAccount);

                // Unlike the bind flow, success neither dismisses this dialog nor re-shows the
                // parent.
                if (null != callback)
                    callback.onResult(showPhone);
            }

            @Override
            public void onFailure(int code, String msg) {
                LoadingDialog.dismiss();
                Toast.makeText(activity, "更换失败:"+msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 刷新按钮倒数
     */
    void startCountdown(final TextView btn, final long since) {
        // Each button keeps its own since value, so the old-number and new-number countdowns run
        // independently of each other and of CodeTimer. Rescheduling stops once the dialog is no
        // longer showing.
        if (null == dialog || !dialog.isShowing()) {
            return;
        }
        // Example: if since was set 25 seconds ago, seconds is 25 and the label reads "35s". Once
        // 60 full seconds have passed, seconds exceeds 59 and the send label returns.
        int seconds = (int) ((System.currentTimeMillis() - since) / 1000);
        if (seconds > 59) {
            btn.setEnabled(true);
            btn.setText("发送验证码");
        } else {
            btn.setEnabled(false);
            btn.setText((60 - seconds) + "s");
            btn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startCountdown(btn, since);
                }
            }, 1000);
        }
    }
}
