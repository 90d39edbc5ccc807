/*
 * Prompt shown before real-name verification. Cancel passes onCancel to the listener and closes.
 * Confirm closes this dialog and opens the certification dialog with the same listener, so that
 * dialog's result reaches the original caller. An underlined info text opens the web page for
 * "Notice".
 */
package com.elsavia.moduel.pay;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.elsavia.base.BaseDialog;
import com.elsavia.moduel.web.ProxyWebActivity;

public class CertificationTipDialog extends BaseDialog {
    Activity activity;
    PayDialogCallback listener;
    public CertificationTipDialog(Activity context, PayDialogCallback listener) {
        super(context);
        this.activity = context;
        this.listener = listener;
    }

    @Override
    public String getLayoutName() {
        return "cw_dialog_certification_tip";
    }

    @Override
    public void initViews() {
        findView("cw_dialog_cetip_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                dismiss();
            }
        });
        findView("cw_dialog_cetip_confirm").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog closes first, so only the certification dialog is left on screen.
                dismiss();
                new CertificationDialog(activity,listener).show();
            }
        });

        infoView = findView("cw_dialog_cetip_info");
        infoView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        infoView.getPaint().setAntiAlias(true);//抗锯齿
        // Tapping the info text opens a web page through ProxyWebActivity, and this dialog stays
        // open behind it.
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProxyWebActivity.open(activity, "Notice");
            }
        });
    }
    private TextView infoView;
}
