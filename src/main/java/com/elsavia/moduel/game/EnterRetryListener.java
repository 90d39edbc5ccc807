/*
 * Click handler for the retry button of the enter-game error. It keeps the activity and the
 * callback so that the repeated request reports to the same game callback.
 */
package com.elsavia.moduel.game;

import android.app.Activity;
import android.view.View;

import com.elsavia.api.EnterGameCallBack;
import com.elsavia.ui.widget.MessageDialog;

/**
 * Retry button of the enter-game error: closes the message and sends the enter request again.
 */
public class EnterRetryListener implements View.OnClickListener {
    private final MessageDialog msgDialog;
    private final Activity activity;
    private final EnterGameCallBack callBack;

    public EnterRetryListener(MessageDialog msgDialog, Activity activity, EnterGameCallBack callBack) {
        this.msgDialog = msgDialog;
        this.activity = activity;
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        msgDialog.dismiss();
        // Runs after dismiss, so the old message is gone before the new attempt; true is passed as
        // the third argument.
        GameEntry.enterGame(activity, callBack, true);
    }
}
