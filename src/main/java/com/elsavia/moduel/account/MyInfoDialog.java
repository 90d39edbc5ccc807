/*
 * Loads the current account from GameSdkManager into the form. The user can edit the nickname,
 * pick a gender, bind or change a phone, and start real-name certification; nickname and gender
 * are then saved through ucenter/modifyInfo. The gender field is the single value sent for gender
 * and is kept in step with the two check boxes, which act as a radio pair. Phone changes come back
 * through PhoneBoundListener, which writes into stateEdit and boundText directly, and
 * certification success updates the ID labels in place. The local account changes only after a
 * save succeeds.
 */
package com.elsavia.moduel.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavia.net.HttpApi;
import com.elsavia.net.HttpRequest;
import com.elsavia.net.ResponseCallback;
import com.elsavia.core.GameSdkManager;
import com.elsavia.base.BaseDialog;
import com.elsavia.moduel.login.UserAccount;
import com.elsavia.moduel.pay.CertificationDialog;
import com.elsavia.moduel.pay.PayDialogCallback;
import com.elsavia.ui.widget.LoadingDialog;

import java.util.Map;

/**
 * Profile editor for nickname, gender, bound phone and real-name state. parentDialog is the dialog
 * shown again on back or after a successful save.
 */
public class MyInfoDialog extends BaseDialog {
    /**
     * Must be non-null, since both back and a successful save call show() on it.
     */
    BaseDialog parentDialog;
    private EditText nickEdit;
    CheckBox maleCheck;
    CheckBox femaleCheck;

    /**
     * Shows the bound phone or the not-bound text. PhoneBoundListener writes to it and to
     * boundText as well, which is why both are package-visible.
     */
    EditText stateEdit;
    TextView boundText;
    /**
     * 1 or 2 once loadUserInfo has run. Each check box and its description label set it, and
     * saveInfo sends it as gd.
     */
    int gender;
    private TextView maleDesText;
    private TextView femaleDesText;
    EditText idStateText;
    TextView idBindText;

    public MyInfoDialog(Activity activity, BaseDialog parentDialog) {
        super(activity);
        this.parentDialog = parentDialog;
    }

    @Override
    public String getLayoutName() {
        return "cw_dialog_my_info";
    }

    @Override
    public void initViews() {
        idStateText = findView("ch_dialog_my_sfz_state");
        idBindText = findView("ch_dialog_my_sfz_bind");
        // 返回
        findView("ch_dialog_info_goback").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                parentDialog.show();
            }
        });

        nickEdit = findView("ch_dialog_my_info_nick");
        maleCheck = findView("ch_dialog_my_info_male");
        maleDesText = findView("ch_dialog_my_info_male_des");

        // This overrides the check box's own toggling: a click always leaves the clicked box
        // checked and the other unchecked, so tapping a checked box does not clear it. femaleCheck
        // is found further down, before any click can run.
        maleCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender = 1;
                maleCheck.setChecked(true);
                femaleCheck.setChecked(false);
            }
        });

        // The description label behaves exactly like its check box.
        maleDesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender = 1;
                maleCheck.setChecked(true);
                femaleCheck.setChecked(false);
            }
        });

        femaleCheck = findView("ch_dialog_my_info_female");
        femaleDesText = findView("ch_dialog_my_info_female_des");

        femaleCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender = 2;
                maleCheck.setChecked(false);
                femaleCheck.setChecked(true);
            }
        });

        femaleDesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender = 2;
                maleCheck.setChecked(false);
                femaleCheck.setChecked(true);
            }
        });

        stateEdit = findView("ch_dialog_my_info_state");
        boundText = findView("ch_dialog_my_info_bound");
        boundText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyboard();
                // Which dialog opens depends on the account's phone at click time, not on the
                // label text.
                UserAccount account = GameSdkManager.getInstance().getUserAccount();
                String phone = account != null ? account.phone : null;
                // Both dialogs report the resulting phone through this listener, which refreshes
                // this dialog's phone row.
                ResultCallback listener = new PhoneBoundListener(MyInfoDialog.this);
                if (TextUtils.isEmpty(phone)) {
                    BoundPhoneDialog dialog = new BoundPhoneDialog(activity, MyInfoDialog.this);
                    dialog.setCallback(listener);
                    dialog.show();
                } else {
                    ChangePhoneDialog dialog = new ChangePhoneDialog(activity, MyInfoDialog.this);
                    dialog.setCallback(listener);
                    dialog.show();
                }
            }
        });

        findView("ch_dialog_my_info_commit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveInfo();
            }
        });

        // Must run after every view above has been found, because it writes to the check boxes,
        // the phone row and the ID labels.
        loadUserInfo();
        idBindText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On success only the labels change here; cancel leaves them as they were.
                new CertificationDialog(activity, new PayDialogCallback() {
                    @Override
                    public void onSuccess() {
                        idStateText.setText("已认证");
                        idBindText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
    }

    private void loadUserInfo() {
        UserAccount account = GameSdkManager.getInstance().getUserAccount();
        String phone = null;
        if (account != null) {
            nickEdit.setText(account.nickname);
            gender = account.getGender();
            phone = account.phone;
        }

        // Any value other than 2 becomes 1, including the default 0 when no account is loaded. For
        // example, a stored gender of 0 or 3 shows as male and is sent as 1 unless the user
        // changes it.
        gender = gender == 2 ? 2 : 1;
        if (gender == 2) {
            femaleCheck.setChecked(true);
            maleCheck.setChecked(false);
        } else {
            femaleCheck.setChecked(false);
            maleCheck.setChecked(true);
        }

        // An empty or missing phone counts as not bound.
        if (!TextUtils.isEmpty(phone)) {
            stateEdit.setText(phone);
            boundText.setText("立即解绑");
        } else {
            stateEdit.setText("未绑定");
            boundText.setText("立即绑定");
        }
        if (GameSdkManager.getInstance().isRealNameVerified()) {
            idStateText.setText("已认证");
            idBindText.setVisibility(View.GONE);
        }else {
            idStateText.setText("未认证");
            idBindText.setVisibility(View.VISIBLE);
        }
    }

    final void saveInfo() {
        final String nickname = nickEdit.getText().toString();
        // Not trimmed, so a nickname of spaces only is sent.
        if (TextUtils.isEmpty(nickname)) {
            Toast.makeText(activity, "昵称不能为空", Toast.LENGTH_SHORT).show();
        } else {
            LoadingDialog.show(activity);
            HttpRequest req = new HttpRequest();
            req.setPath("ucenter/modifyInfo");
            req.addCommonParams();
            req.addParam("nick", nickname);
            // gender is read when save is clicked, so the last check-box tap wins.
            req.addParam("gd", gender);
            HttpApi.send(req, new ResponseCallback<Map<String, String>>() {
                @Override
                public void onSuccess(Map<String, String> response) {
                    LoadingDialog.dismiss();
                    Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();

                    // The local account changes only after the server accepts the edit; with no
                    // account loaded there is nothing to update.
                    UserAccount account = GameSdkManager.getInstance().getUserAccount();
                    if (account != null) {
                        account.nickname = nickname;
                        // Stored locally as a string, though the request sent it as an int.
                        account.gender = String.valueOf(gender);
                        GameSdkManager.getInstance().setUserAccount(account);
                    }
                    dismiss();
                    parentDialog.show();
                }

                @Override
                public void onFailure(int code, String message) {
                    LoadingDialog.dismiss();
                    Toast.makeText(activity, "修改失败:" + message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
