/*
 * A dialog where the player types an account and password and then either logs in or registers.
 * Both buttons go through submit, which checks the input and shows a loading indicator before
 * calling LoginApi. On success it closes the dialog and reports through onLoginSuccess. The
 * forgot-password link hides this dialog while ForgetPwdDialog is open, and that dialog's Runnable
 * shows it again.
 */
package com.elsavia.moduel.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elsavia.api.LoginCallBack;
import com.elsavia.core.GameSdkManager;
import com.elsavia.moduel.account.ForgetPwdDialog;
import com.elsavia.net.ResponseCallback;
import com.elsavia.ui.widget.LoadingDialog;
import com.elsavia.ui.widget.MessageDialog;
import com.elsavia.util.ResUtil;
import com.elsavia.util.Validator;
import com.qq.gdt.action.ActionUtils;

/**
 * Account and password login dialog; it also registers a new account and opens the password reset.
 */
public class LoginTask extends LoginDialogBase {

    EditText userEdit;
    EditText pwdEdit;

    public LoginTask(Activity activity, LoginCallBack callBack) {
        super(activity, callBack, ResUtil.getLayoutId(activity, "cw_dialog_login"));
    }

    @Override
    protected void initViews() {
        userEdit = findView("ch_dialog_login_edit_user");
        pwdEdit = findView("ch_dialog_login_edit_pwd");

        findView("ch_dialog_login_btn_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(false);
            }
        });

        findView("ch_dialog_login_btn_register").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(true);
            }
        });

        findView("ch_dialog_login_forget").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden, not dismissed, so the typed account is still there when it comes back.
                dialog.hide();
                new ForgetPwdDialog(activity, new Runnable() {
                    @Override
                    public void run() {
                        dialog.show();
                    }
                }).show();
            }
        });
    }

    final void submit(final boolean register) {
        // The name is trimmed but the password is taken as typed, so spaces count as password
        // characters.
        final String name = userEdit.getText().toString().trim();
        String password = pwdEdit.getText().toString();
        // A failed check only shows a toast and sends nothing; the loading indicator has not been
        // shown yet.
        if (!Validator.isValidUsername(name)) {
            Toast.makeText(activity, "账号需为5-12位", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Validator.isValidPassword(password)) {
            Toast.makeText(activity, "密码需为6-16位", Toast.LENGTH_SHORT).show();
            return;
        }

        // Both callback paths below dismiss it again, as long as the activity is not finishing.
        LoadingDialog.show(activity);
        ResponseCallback<String> resultCallback = new ResponseCallback<String>() {
            @Override
            public void onSuccess(String isNew) {
                // A finishing activity gets no UI calls, so the loading indicator and this dialog
                // are left as they are.
                if (!activity.isFinishing()) {
                    LoadingDialog.dismiss();
                    // Reports a registration only for a new account and only when bit 32 of the
                    // track flags is set. For example, flags 33 (32 + 1) give 33 & 32 = 32 and
                    // report; flags 16 give 0 and don't.
                    if ("1".equals(isNew)
                            && (GameSdkManager.getInstance().getAccountInfo().getTrackFlags() & 32) == 32) {
                        ActionUtils.onRegister("Mobile", true);
                    }
                    // The dialog closes before onLoginSuccess. That call gets the typed name
                    // together with the account and token that LoginApi has just stored in the
                    // manager.
                    dismissDialog();
                    onLoginSuccess(name, sdk.getAccount(), sdk.getToken());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (!activity.isFinishing()) {
                    LoadingDialog.dismiss();
                    // The dialog stays open so the player can correct the input.
                    MessageDialog.show(activity, errorMessage);
                }
            }
        };
        if (register) {
            LoginApi.register(name, password, resultCallback);
        } else {
            LoginApi.loginByPassword(name, password, resultCallback);
        }
    }
}
