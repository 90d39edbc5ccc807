/*
 * Asks whether to leave the game and reports the choice through one of two callback styles. Each
 * constructor sets exactly one of the two fields. The button listeners check both for null, so
 * either style works.
 */
package com.elsavia.moduel.exit;

import android.app.Activity;
import android.view.View;

import com.elsavia.base.BaseDialog;
import com.elsavia.net.ResponseCallback;

/**
 * "Leave the game?" dialog. Confirm calls Callback.onPositive or ResponseCallback.onSuccess(null);
 * cancel calls Callback.onNegative, or just closes for a ResponseCallback.
 */
public class ExitDialog extends BaseDialog {

    public interface Callback {
        void onPositive();

        void onNegative();
    }

    /**
     * Set only by the first constructor; null otherwise.
     */
    private Callback callback;
    /**
     * Set only by the second constructor. It never gets a failure call, so a cancel gives it no
     * answer at all.
     */
    private ResponseCallback<String> responseCallback;

    public ExitDialog(Activity activity, Callback callback) {
        super(activity);
        this.callback = callback;
    }

    public ExitDialog(Activity activity, ResponseCallback<String> responseCallback) {
        super(activity);
        this.responseCallback = responseCallback;
    }

    @Override
    public String getLayoutName() {
        return "cw_dialog_exit";
    }

    @Override
    public void initViews() {
        findView("cw_dialog_exit_confirm").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callbacks, so the game's exit code runs with the dialog
                // already closed.
                dismiss();
                if (callback != null) {
                    callback.onPositive();
                }
                if (responseCallback != null) {
                    // The data is null; the call itself is the signal.
                    responseCallback.onSuccess(null);
                }
            }
        });

        findView("cw_dialog_exit_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onNegative();
                }
            }
        });
    }
}
