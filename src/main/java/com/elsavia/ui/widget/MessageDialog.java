/*
 * Builds a fresh non-cancelable dialog from the cw_dialog_message layout each time show() runs,
 * using the fields set before it. Title and button texts replace the layout defaults only when
 * non-empty. The message is always set, and the negative button appears only after
 * setNegativeButton(). Each button is wrapped by closeThen(), which dismisses this dialog and then
 * calls the caller's listener. reset() clears all fields so that one instance can be reused for
 * another message.
 */
package com.elsavia.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elsavia.util.ResUtil;

/**
 * Message dialog from layout cw_dialog_message. An empty title or button text keeps the
 * layout's default word ("提示", "确定", "取消"). Any button closes the dialog, then runs its listener.
 */
public class MessageDialog {
    private final Context context;
    private AlertDialog dialog;

    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    /**
     * The negative button shows only when this is set, even if its text and listener are null.
     */
    private boolean hasNegative;

    /** Simple message with one "确定" button. */
    public static void show(Context ctx, String msg) {
        // The dialog is not kept, so it closes only through its button.
        MessageDialog messageDialog = new MessageDialog(ctx);
        messageDialog.setMessage(msg);
        messageDialog.show();
    }

    public MessageDialog(Activity activity) {
        // The public constructor takes an Activity; the plain Context one is reachable only
        // through the static show().
        this((Context) activity);
    }

    private MessageDialog(Context context) {
        this.context = context;
    }

    public void reset() {
        title = null;
        message = null;
        positiveText = null;
        negativeText = null;
        positiveListener = null;
        negativeListener = null;
        // Does not close a shown dialog; it only affects the next show().
        hasNegative = false;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        hasNegative = true;
    }

    /**
     * Each call builds a new dialog and overwrites the field, so dismiss() reaches only the most
     * recent one.
     */
    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, ResUtil.getStyleId(context, "ch_base_style"));
        Context themed = builder.getContext();
        View view = LayoutInflater.from(themed).inflate(ResUtil.getLayoutId(themed, "cw_dialog_message"), null);

        TextView titleView = view.findViewById(ResUtil.getViewId(themed, "cw_dialog_msg_title"));
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        TextView contentView = view.findViewById(ResUtil.getViewId(themed, "cw_dialog_msg_content"));
        // Set even when null or empty, unlike the title, so the layout's default content is always
        // replaced.
        contentView.setText(message);

        Button positive = view.findViewById(ResUtil.getViewId(themed, "cw_dialog_msg_positive"));
        if (!TextUtils.isEmpty(positiveText)) {
            positive.setText(positiveText);
        }
        // A null listener still closes the dialog.
        positive.setOnClickListener(closeThen(positiveListener));

        Button negative = view.findViewById(ResUtil.getViewId(themed, "cw_dialog_msg_negative"));
        if (hasNegative) {
            if (!TextUtils.isEmpty(negativeText)) {
                negative.setText(negativeText);
            }
            negative.setOnClickListener(closeThen(negativeListener));
        } else {
            // Removed from layout space rather than only hidden, so the positive button is the
            // only one left.
            negative.setVisibility(View.GONE);
        }

        // Back and outside taps do not close it; only a button or dismiss() does.
        dialog = builder.setView(view).setCancelable(false).create();
        dialog.show();
    }

    public void dismiss() {
        // Safe to call before show() or twice: both cases do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private View.OnClickListener closeThen(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the listener runs, so the listener may open another
                // dialog.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
    }
}
