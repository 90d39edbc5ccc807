/*
 * Changes the signed-in user's password in one of two modes, chosen once in initViews from
 * isPhoneBound. With a bound phone, the first field takes an SMS code sent via
 * passwd/mbMobileCode, and the change goes through passwd/mbVerifyMcode. Without one, the first
 * field takes the old password, the send button is hidden, and the change goes through
 * passwd/modifyPwd. After a successful change the stored LocalUser password is updated and the
 * parent dialog, if any, is shown again. The send button runs a 60 second countdown measured from
 * CodeTimer's last send time.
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
import com.elsavia.core.UserStore;
import com.elsavia.base.BaseDialog;
import com.elsavia.moduel.timer.CodeTimer;
import com.elsavia.moduel.login.LocalUser;
import com.elsavia.ui.widget.LoadingDialog;
import com.elsavia.util.CryptoUtils;

import java.util.Map;

/**
 * 修改密码
 */
public class PasswordDialog extends BaseDialog {
    BaseDialog parentDialog;
    TextView titleText;
    EditText oldPwdEdit;
    EditText newPwdEdit;
    EditText confirmPwdEdit;
    TextView sendCodeText;
    TextView codeDesText;

    /**
     * Fixed when the views are built, and both validation and submitPassword branch on it, so a
     * phone bound while this dialog is open does not switch its mode.
     */
    boolean hasPhoneBound;

    public PasswordDialog(Activity activity, BaseDialog parentDialog){
        super(activity);
        this.parentDialog = parentDialog;
    }

    @Override
    public String getLayoutName() {
        return "cw_dialog_pwd";
    }

    @Override
    public void initViews() {
        hasPhoneBound = GameSdkManager.getInstance().isPhoneBound();

        // 返回
        findView("ch_dialog_info_goback").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                parentDialog.show();
            }
        });

        // 提交密码
        findView("ch_dialog_pwd_ok").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three fields are trimmed, so leading or trailing spaces are not part of what
                // is checked or sent.
                String oldPwd = oldPwdEdit.getText().toString().trim();
                String newPwd = newPwdEdit.getText().toString().trim();
                String confirmPwd = confirmPwdEdit.getText().toString().trim();
                // Checks run in order (first field, new password, then the match), and only the
                // first failure is reported. A blank confirmation with a non-empty new password
                // fails the match check.
                if (TextUtils.isEmpty(oldPwd)) {
                    if (hasPhoneBound) {
                        Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "原始密码不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else if (TextUtils.isEmpty(newPwd)) {
                    Toast.makeText(activity, "新密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!newPwd.equals(confirmPwd)) {
                    Toast.makeText(activity, "两次新密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    submitPassword(oldPwd, newPwd);
                }
            }
        });

        codeDesText = findView("ch_dialog_pwd_code_des");
        // Holds the old password instead of a code when no phone is bound.
        oldPwdEdit = findView("ch_dialog_pwd_code_edit");
        newPwdEdit = findView("ch_dialog_pwd_new_edit");
        confirmPwdEdit = findView("ch_dialog_pwd_con_edit");
        sendCodeText = findView("ch_dialog_pwd_code_text");
        titleText = findView("ch_dialog_pwd_title");
        // 发送验证码
        sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadingDialog.show(activity);
                HttpRequest req = new HttpRequest();
                req.setPath("passwd/mbMobileCode");
                // Reachable only with a bound phone, since the send button is hidden otherwise;
                // getUserAccount() must be non-null.
                req.addParam("bm", GameSdkManager.getInstance().getUserAccount().phone);
                req.addParam("un", GameSdkManager.getInstance().getUserName());
                HttpApi.send(req, new ResponseCallback<Map<String, String>>() {
                    @Override
                    public void onSuccess(Map<String, String> response) {
                        LoadingDialog.dismiss();
                        Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        LoadingDialog.dismiss();
                        Toast.makeText(activity, "发送失败:" + message, Toast.LENGTH_SHORT).show();
                    }
                });

                // The countdown starts as soon as the request is sent, without waiting for its
                // answer, so a failed send still locks the button.
                CodeTimer.start();
                startCountdown();
            }
        });

        // Must follow the view lookups above, because it reconfigures the views they found.
        if (!hasPhoneBound) {
            titleText.setVisibility(View.INVISIBLE);
            codeDesText.setText("原密码：");
            sendCodeText.setVisibility(View.GONE);
        } else {
            titleText.setText("您绑定的手机号码为：" + GameSdkManager.getInstance().getUserAccount().phone);
        }
    }

    /**
     * oldOrCode is the trimmed first field: the old password without a bound phone, the SMS code
     * with one.
     */
    final void submitPassword(final String oldOrCode, final String newPwd) {
        if (!hasPhoneBound) {
            LoadingDialog.show(activity);
            HttpRequest req = new HttpRequest();
            req.setPath("passwd/modifyPwd");
            req.addCommonParams();
            req.addParam("un", GameSdkManager.getInstance().getUserName());
            req.addParam("pw", oldOrCode);
            req.addParam("npw", newPwd);
            HttpApi.send(req, new ResponseCallback<Map<String, String>>() {
                @Override
                public void onSuccess(Map<String, String> response) {
                    LoadingDialog.dismiss();
                    Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();

                    LocalUser user = UserStore.getLocalUser(activity, GameSdkManager.getInstance().getUserName());
                    if (user != null) {
                        // On this path the stored password is whatever the server returns under
                        // passwd, not a value built locally.
                        user.password = response.get("passwd");
                        UserStore.saveLocalUser(activity, user);
                    }

                    dismiss();
                    // If parentDialog is null, this dialog is only dismissed.
                    if (parentDialog != null) {
                        parentDialog.show();
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    LoadingDialog.dismiss();
                    Toast.makeText(activity, "修改失败:" + message, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            LoadingDialog.show(activity);
            HttpRequest req = new HttpRequest();
            req.setPath("passwd/mbVerifyMcode");
            req.addParam("un", GameSdkManager.getInstance().getUserName());
            req.addParam("ac", oldOrCode);
            req.addParam("pw", newPwd);
            HttpApi.send(req, new ResponseCallback<Map<String, String>>() {
                @Override
                public void onSuccess(Map<String, String> response) {
                    LoadingDialog.dismiss();
                    Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();

                    LocalUser user = UserStore.getLocalUser(activity, GameSdkManager.getInstance().getUserName());
                    if (user != null) {
                        // On this path the stored value is built locally by passing newPwd through
                        // CryptoUtils.encrypt.
                        user.password = CryptoUtils.encrypt(newPwd);
                        UserStore.saveLocalUser(activity, user);
                    }

                    dismiss();
                    if (parentDialog != null) {
                        parentDialog.show();
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    LoadingDialog.dismiss();
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Redraws the label once a second from the time elapsed since CodeTimer's last send, rather
     * than by counting ticks. For example, 12.4 s elapsed gives secs 12 and the label 48s; once 60
     * s have passed, secs exceeds 59 and the button is re-enabled. Rescheduling stops when the
     * inherited dialog is null or no longer showing, and the label stays as last drawn.
     */
    final void startCountdown() {
        if (dialog != null && dialog.isShowing()) {
            // Integer division truncates, so 59.9 s gives 59 and the label still reads 1s.
            int secs = (int) ((System.currentTimeMillis() - CodeTimer.getLastTime()) / 1000L);
            if (secs > 59) {
                sendCodeText.setEnabled(true);
                sendCodeText.setText("发送验证码");
            } else {
                sendCodeText.setEnabled(false);
                sendCodeText.setText((60 - secs) + "s");
                sendCodeText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startCountdown();
                    }
                }, 1000L);
            }
        }
    }
}
