/*
 * First step of password recovery. The user enters an account name, and checkAccount asks
 * passwd/gateWay for that account's bound phone. openFindPwd then hands the phone and account to
 * FindPwdDialog for the code-and-new-password step. An account without a phone gets a toast
 * pointing to support, which the support button opens as a web page. The same onSuccess runnable
 * is passed through, so it fires from whichever dialog the user leaves by.
 */
package com.elsavia.moduel.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elsavia.net.HttpApi;
import com.elsavia.net.HttpRequest;
import com.elsavia.net.ResponseCallback;
import com.elsavia.base.BaseDialog;
import com.elsavia.moduel.web.ProxyWebActivity;
import com.elsavia.ui.widget.LoadingDialog;

import java.util.Map;

public class ForgetPwdDialog  extends BaseDialog {
    EditText accountEdit;

    /**
     * Passed unchanged to FindPwdDialog, and also run when the user backs out of this dialog.
     */
    Runnable onSuccess;

    public ForgetPwdDialog(Activity activity, Runnable onSuccess) {
        super(activity);
        this.onSuccess = onSuccess;
    }

    @Override
    public String getLayoutName() {
        return "cw_dialog_forgetpwd";
    }

    @Override
    public void initViews() {
        accountEdit = findView("ch_dialog_bound_edit_phone");
        findView("ch_dialog_btn_kf").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProxyWebActivity.start(activity, true);
            }
        });

        findView("ch_dialog_info_goback").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onSuccess.run();
            }
        });

        findView("ch_dialog_bound_btn_ok").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Not trimmed, so any non-empty text, including spaces only, is sent as un.
                final String account = accountEdit.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    Toast.makeText(activity, "账号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    checkAccount(account);
                }
            }
        });
    }

    final void checkAccount(final String account) {
        LoadingDialog.show(activity);
        HttpRequest req = new HttpRequest();
        req.setPath("passwd/gateWay");
        req.addParam("un", account);
        HttpApi.send(req, new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> response) {
                LoadingDialog.dismiss();
                String phone = null;
                // A null response, a missing mobile entry and an empty one all end in the failure
                // branch below.
                if (response != null) {
                    phone = response.get("mobile");
                }
                if (TextUtils.isEmpty(phone)) {
                    // Here this is the callback itself, so the missing-phone case reuses its
                    // failure handling: the loader is dismissed again and the message is toasted,
                    // and code 0 is never read.
                    this.onFailure(0, "未绑定手机，请联系客服");
                } else {
                    openFindPwd(phone, account);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                LoadingDialog.dismiss();
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    final void openFindPwd(String phone, String username) {
        FindPwdDialog dlg = new FindPwdDialog(activity, onSuccess, phone, username);
        // The next dialog is shown before this one is dismissed.
        dlg.show();
        dismiss();
    }
}
