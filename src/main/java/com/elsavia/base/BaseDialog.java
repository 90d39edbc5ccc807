/*
 * Base for SDK dialogs built from layouts found by resource name. A subclass names its layout and
 * wires its views in initViews, and show() builds the AlertDialog once, then reuses it.
 */
package com.elsavia.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elsavia.util.ResUtil;

/**
 * A dialog whose layout and views are found by name. Built on the first show(); later calls
 * show the same dialog again.
 */
public abstract class BaseDialog {
    protected Activity activity;
    protected AlertDialog dialog;
    private View contentView;

    public BaseDialog(Activity activity) {
        this.activity = activity;
    }

    public abstract String getLayoutName();

    public abstract void initViews();

    public void show() {
        // After hide or dismiss this branch shows the same dialog again, with the views and state
        // it already had.
        if (dialog != null) {
            dialog.show();
            return;
        }
        dialog = new AlertDialog.Builder(activity, ResUtil.getStyleId(activity, "ch_base_style")).create();
        // Touches outside the window do not cancel it.
        dialog.setCanceledOnTouchOutside(false);
        // show() comes before setContentView because an AlertDialog builds its own layout when
        // first shown, and that layout would replace content set earlier.
        dialog.show();
        contentView = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, getLayoutName()), null);
        dialog.setContentView(contentView);
        // initViews runs once, after the content is set, so findView inside it finds the views.
        initViews();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void hide() {
        if (dialog != null) {
            dialog.hide();
        }
    }

    public void hideKeyboard() {
        if (contentView == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
        }
    }

    public <T extends View> T findView(String idName) {
        if (contentView == null) {
            return null;
        }
        return ResUtil.findView(contentView, ResUtil.getViewId(activity, idName));
    }
}
