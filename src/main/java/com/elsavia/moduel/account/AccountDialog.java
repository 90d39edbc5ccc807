/*
 * Shows the account menu dialog with the current user name and three entries that lead to the
 * profile, password and phone dialogs. Each entry hides this dialog rather than dismissing it, and
 * passes itself to the child dialog as the parent. That lets the child show it again when the user
 * goes back. The phone entry picks its target from the cached account: a non-empty phone opens the
 * change flow, otherwise the bind flow.
 */
package com.elsavia.moduel.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elsavia.core.GameSdkManager;
import com.elsavia.base.BaseDialog;
import com.elsavia.moduel.login.UserAccount;

public class AccountDialog extends BaseDialog {

    public AccountDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getLayoutName() {
        return "cw_dialog_account";
    }

    @Override
    public void initViews() {
        findView("ch_dialog_info_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ((TextView) findView("ch_dialog_info_user")).setText("账号：" + GameSdkManager.getInstance().getUserName());
        findView("ch_dialog_info_my").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide() keeps this dialog alive so that the child can restore it later with
                // show().
                hide();
                MyInfoDialog dialog = new MyInfoDialog(activity, AccountDialog.this);
                dialog.show();
            }
        });

        findView("ch_dialog_info_pwd").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                PasswordDialog pwdDialog = new PasswordDialog(activity, AccountDialog.this);
                pwdDialog.show();
            }
        });

        findView("ch_dialog_info_phone").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                UserAccount userInfo = GameSdkManager.getInstance().getUserAccount();
                // A null account and an empty phone both count as unbound, so either case sends
                // the user to BoundPhoneDialog.
                if (null != userInfo && !TextUtils.isEmpty(userInfo.phone)) {
                    ChangePhoneDialog changeDialog = new ChangePhoneDialog(activity, AccountDialog.this);
                    changeDialog.show();
                } else {
                    BoundPhoneDialog dialog = new BoundPhoneDialog(activity, AccountDialog.this);
                    dialog.show();
                }
            }
        });
    }
}
