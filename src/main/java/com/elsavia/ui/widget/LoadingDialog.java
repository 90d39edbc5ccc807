/*
 * Keeps at most one loading dialog on screen. show() on an instance closes whatever is shown,
 * inflates the themed layout, optionally replaces its text and records itself as current. The
 * static dismiss() closes and forgets current. The static show(Activity) reuses a dialog that is
 * already up for the same activity.
 */
package com.elsavia.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elsavia.util.ResUtil;

/**
 * Progress dialog from layout cw_dialog_loading. Only one is shown at a time: show() makes this
 * instance the shared one, and the static dismiss() closes whichever is shown.
 */
public class LoadingDialog {
    /**
     * The dialog now on screen, or null; shared by every caller in the process.
     */
    private static LoadingDialog current;

    private final Activity activity;
    private final String message;
    private AlertDialog dialog;

    /** Shows the shared dialog with the layout's default text, unless it is already up. */
    public static void show(Activity activity) {
        // A second call from the same activity while its dialog is showing does nothing; another
        // activity gets a new dialog that replaces the old one.
        if (current != null && current.activity == activity && current.dialog.isShowing()) {
            return;
        }
        new LoadingDialog(activity, null).show();
    }

    /** Closes the shown dialog (also reached as loadingDialog.dismiss()). */
    public static void dismiss() {
        if (current != null) {
            if (current.dialog.isShowing()) {
                current.dialog.dismiss();
            }
            // Cleared even when the dialog was already gone, so the next show() starts fresh.
            current = null;
        }
    }

    public LoadingDialog(Activity activity, String msg) {
        this.activity = activity;
        this.message = msg;
    }

    public void show() {
        // Closes any shown dialog first, so two loading dialogs never stack.
        dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, ResUtil.getStyleId(activity, "ch_base_style"));
        Context themed = builder.getContext();
        View view = LayoutInflater.from(themed).inflate(ResUtil.getLayoutId(themed, "cw_dialog_loading"), null);
        if (!TextUtils.isEmpty(message)) {
            TextView textView = view.findViewById(ResUtil.getViewId(themed, "cw_dialog_loading_text"));
            textView.setText(message);
        }
        // Not cancelable by back or outside taps, so it stays until dismiss() is called.
        dialog = builder.setView(view).setCancelable(false).create();
        dialog.show();
        // Set only after show() succeeds, so a failure while inflating leaves current null.
        current = this;
    }
}
