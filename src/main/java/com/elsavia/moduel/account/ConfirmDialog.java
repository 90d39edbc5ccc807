/*
 * Shows a message rendered from HTML with a single confirm button. getLayoutName names the layout
 * and initViews looks up views in it by id, so these id strings must match that layout resource.
 */
package com.elsavia.moduel.account;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.elsavia.base.BaseDialog;

/**
 * Notice with an HTML message and one confirm button that closes it.
 */
public class ConfirmDialog extends BaseDialog {
    private final String message;

    // type: the kind of notice; callers only pass 1 (recharge limit), which needs nothing extra.
    public ConfirmDialog(Activity activity, int type, String message) {
        super(activity);
        // A null message becomes "", so Html.fromHtml always gets text.
        this.message = message == null ? "" : message;
    }

    @Override
    public String getLayoutName() {
        return "cw_dialog_confirm";
    }

    @Override
    public void initViews() {
        TextView content = findView("cw_dialog_confirm_content");
        content.setText(Html.fromHtml(message));
        findView("cw_dialog_confirm_ok").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
