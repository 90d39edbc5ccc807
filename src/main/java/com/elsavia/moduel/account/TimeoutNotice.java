/*
 * Shows a play-time message in a dialog with one confirm button. The constructor finds the
 * activity to attach to, and initViews fills the text and wires the button. show applies the
 * back-key rule from the once flag.
 */
package com.elsavia.moduel.account;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elsavia.base.BaseDialog;
import com.elsavia.core.GameSdkManager;

/**
 * Anti-addiction play-time notice. Type 1 is a reminder; type 2 means today's play time is used up,
 * and its confirm also finishes the activity. A notice made with once=true (a reminder shown once
 * a day) may be closed with the back key; the others only with "确定".
 */
public class TimeoutNotice extends BaseDialog {
    private final int type;
    private final String msg;
    private final boolean once;

    public TimeoutNotice(Context context, int type, String msg) {
        // With this form the dialog can't be closed with the back key.
        this(context, type, msg, false);
    }

    public TimeoutNotice(Context context, int type, String msg, boolean once) {
        super(toActivity(context));
        this.type = type;
        this.msg = msg;
        this.once = once;
    }

    // A receiver may pass a non-Activity context; the dialog then goes on the SDK's current activity.
    private static Activity toActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return GameSdkManager.getInstance().getActivity();
    }

    @Override
    public String getLayoutName() {
        return "cw_dialog_time_limit";
    }

    @Override
    public void initViews() {
        TextView content = findView("cw_dialog_time_limit_content");
        content.setText(msg);
        findView("cw_dialog_time_limit_ok").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first; for type 2 the host activity is then finished. A
                // back-key close does not run this listener.
                dismiss();
                if (type == 2) {
                    activity.finish();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show() and on every show, so the once flag alone decides whether the
        // back key can close it.
        dialog.setCancelable(once);
    }
}
