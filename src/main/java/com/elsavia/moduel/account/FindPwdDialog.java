/*
 * Second step of password recovery for an account whose bound phone is already known: the user
 * asks for an SMS code, then submits it with a new password. requestCode posts the phone and
 * username to passwd/mbMobileCode. changePassword posts the username, code and new password to
 * passwd/mbVerifyMcode. Both show LoadingDialog and dismiss it in every callback branch. The
 * onSuccess runnable runs both when the user backs out and after a successful change, so the
 * caller resumes the same way in either case.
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
import com.elsavia.base.BaseDialog;
import com.elsavia.ui.widget.LoadingDialog;

import java.util.Map;

public class FindPwdDialog  extends BaseDialog {
    EditText codeEdit;
    EditText newPwdEdit;

    /**
     * Run after this dialog is dismissed, by the back button or by a successful reset; it must be
     * non-null for either path.
     */
    Runnable onSuccess;
    /**
     * Shown masked in the header and sent as bm when requesting a code; username goes as un in
     * both requests.
     */
    String phone;
    String username;

    public FindPwdDialog(Activity activity, Runnable onSuccess, String phone, String username) {
        super(activity);
        this.onSuccess = onSuccess;
        this.phone = phone;
        this.username = username;
    }

    @Override
    public String getLayoutName() {
        return "cw_dialog_findpwd";
    }

    @Override
    public void initViews() {
        TextView phoneText = findView("ch_dialog_bound_change_show_phone");
        phoneText.setText("您绑定的手机号码为：" + DataUtil.maskPhone(phone));
        codeEdit = findView("ch_dialog_bound_edit_old_code");
        newPwdEdit = findView("ch_dialog_bound_edit_new_code");
        findView("ch_dialog_info_goback").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onSuccess.run();
            }
        });

        findView("ch_dialog_bound_btn_send_old").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 requestCode();
            }
        });

        // 提交密码
        findView("ch_dialog_bound_btn_ok").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = codeEdit.getText().toString();
                String newPwd = newPwdEdit.getText().toString();
                // The code is checked before the password, so when both are empty only the code
                // prompt shows. Neither value is trimmed, so spaces alone pass this check.
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(newPwd)) {
                    Toast.makeText(activity, "请输入新密码", Toast.LENGTH_SHORT).show();
                } else {
                    changePassword(code, newPwd);
                }
            }
        });
    }

    /**
     * Starts no countdown and leaves the send button enabled, so each click sends another code
     * request.
     */
    final void requestCode() {
        LoadingDialog.show(activity);
        HttpRequest req = new HttpRequest();
        req.setPath("passwd/mbMobileCode");
        req.addParam("bm", phone);
        req.addParam("un", username);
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
    }

    final void changePassword(String code, String newPassword) {
        LoadingDialog.show(activity);
        HttpRequest req = new HttpRequest();
        req.setPath("passwd/mbVerifyMcode");
        req.addParam("un", username);
        req.addParam("ac", code);
        req.addParam("pw", newPassword);
        HttpApi.send(req, new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> response) {
                LoadingDialog.dismiss();
                Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();
                // Dismissed before onSuccess runs, so the caller continues with this dialog
                // already closed.
                dismiss();
                onSuccess.run();
            }

            @Override
            public void onFailure(int code, String message) {
                LoadingDialog.dismiss();
                // The server message is shown as is, without the prefix used when a code request
                // fails.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
