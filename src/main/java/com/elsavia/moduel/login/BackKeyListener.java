/*
 * Intercepts the back key on a login dialog and asks for confirmation through an ExitDialog.
 * Confirming closes the login dialog, reports a failed login to its callback and finishes the
 * Activity. Declining leaves everything as it was.
 */
package com.elsavia.moduel.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.elsavia.moduel.exit.ExitDialog;

/**
 * 登录框的返回键处理，弹出关闭确认框
 */
class BackKeyListener implements DialogInterface.OnKeyListener {

	final LoginDialogBase dialog;
	BackKeyListener(LoginDialogBase dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean consumed = true;

		// Acts only on key release, so one press opens one ExitDialog. Every other event,
		// including the back key-down, returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			new ExitDialog(this.dialog.activity, new ExitDialog.Callback() {
				@Override
				public void onPositive() {
					// Order matters: the dialog is dismissed, then the failure is reported, then
					// the Activity is finished.
					BackKeyListener.this.dialog.dismissDialog();
					BackKeyListener.this.dialog.onLoginFailed("Close login dialog");
					BackKeyListener.this.dialog.activity.finish();
				}

				@Override
				public void onNegative() {
				}

			}).show();
		} else {
			consumed = false;
		}
		return consumed;
	}
}
