/*
 * Click handler for the cancel button of the enter-game error message; it holds only the dialog
 * and the game's callback.
 */
package com.elsavia.moduel.game;

import android.app.Activity;
import android.view.View;

import com.elsavia.api.EnterGameCallBack;
import com.elsavia.ui.widget.MessageDialog;

/**
 * Cancel button of the enter-game error: closes the message and tells the game to exit.
 */
public class EnterCancelListener implements View.OnClickListener {
    private final MessageDialog msgDialog;
    private final EnterGameCallBack callBack;

    /** activity is part of the caller's signature; closing needs only the dialog. */
    public EnterCancelListener(Activity activity, MessageDialog msgDialog, EnterGameCallBack callBack) {
        this.msgDialog = msgDialog;
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        // The message closes first. With a null callback that is all; otherwise the game gets
        // exit().
        msgDialog.dismiss();
        if (callBack != null) {
            callBack.exit();
        }
    }
}
