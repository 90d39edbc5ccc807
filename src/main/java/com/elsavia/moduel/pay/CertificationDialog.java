/*
 * Real-name verification dialog. The user types a name and an ID number, and commit sends both as
 * a POST to user/bindCardInfo while a loading dialog covers the request. On success the SDK
 * manager is marked certified, the listener gets onSuccess and the dialog closes. On failure only
 * a toast with the server message appears. The back button reports onCancel and closes the dialog.
 */
package com.elsavia.moduel.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elsavia.base.BaseDialog;
import com.elsavia.core.GameSdkManager;
import com.elsavia.net.HttpApi;
import com.elsavia.net.HttpRequest;
import com.elsavia.net.ResponseCallback;
import com.elsavia.ui.widget.LoadingDialog;

import java.util.Map;

public class CertificationDialog extends BaseDialog {
    Activity activity;
    PayDialogCallback listener;
    public CertificationDialog(Activity context,PayDialogCallback listener) {
        super(context);
        this.activity  = context;
        this.listener = listener;
    }

    @Override
    public String getLayoutName() {
        return "cw_dialog_certification";
    }

    @Override
    public void initViews() {
        // Back button: the cancel goes to the listener before the dialog closes, and a null
        // listener just closes it.
        findView("ch_dialog_info_goback").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null!=listener){
                            listener.onCancel();
                        }
                        dismiss();
                    }
                }
        );
        nameInput = findView("ch_dialog_certification_name");
        numberInput = findView("ch_dialog_certification_number");
        findView("ch_dialog_certification_commit").setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both inputs are trimmed, so text made only of spaces counts as empty.
                        // The checks below reject it with a toast and send no request.
                        String name = nameInput.getText().toString().trim();
                        String number = numberInput.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            Toast.makeText(activity, "请输入您的姓名", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (TextUtils.isEmpty(number)) {
                            Toast.makeText(activity, "请输入您的身份证号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        bindCard(name, number);
                    }

                }
        );
    }

    EditText nameInput;
    EditText numberInput;

    final void bindCard(final String name, final String number) {
        LoadingDialog.show(activity);
        HttpRequest request = new HttpRequest();
        request.setPath("user/bindCardInfo");
        request.setPost();
        request.addParam("cardid", number);
        request.addParam("truename", name);
        HttpApi.send(request, new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                LoadingDialog.dismiss();
                // The certified flag is set before onSuccess, so the listener already sees the
                // account as certified.
                GameSdkManager.getInstance().setCertified("1");
                if (null != listener) {
                    listener.onSuccess();
                }
                dismiss();
            }

            @Override
            public void onFailure(int code, String message) {
                // Failure leaves the dialog open and does not notify the listener, so the user can
                // correct the fields and commit again.
                LoadingDialog.dismiss();
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
