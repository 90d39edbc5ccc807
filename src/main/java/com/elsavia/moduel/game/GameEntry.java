/*
 * Runs the enter-game flow and the role-level update. enterGame can show a loading dialog, sends
 * the enter-game request through GameRequests, and dismisses the dialog on either reply. It then
 * reports success, logging an ENTER_GAME action when the account's track flags allow it, or opens
 * an error dialog whose two button listeners receive the same activity and callback.
 */
package com.elsavia.moduel.game;

import android.app.Activity;

import com.elsavia.api.EnterGameCallBack;
import com.elsavia.api.UpdateRoleCallBack;
import com.elsavia.core.GameSdkManager;
import com.elsavia.net.ResponseCallback;
import com.elsavia.ui.widget.LoadingDialog;
import com.elsavia.ui.widget.MessageDialog;
import com.qq.gdt.action.GDTAction;

public class GameEntry {
	
	/**
	 * needShowProgress controls both showing and dismissing LoadingDialog, so each show is matched
	 * by a dismiss on success and on failure.
	 */
	public static void enterGame(final Activity activity, final EnterGameCallBack callBack, final boolean needShowProgress) {
		if (needShowProgress) {
			LoadingDialog.show(activity);
		}

		GameRequests.sendEnterGame(activity, new ResponseCallback<String>() {
			@Override
			public void onSuccess(String data) {
				if (needShowProgress) {
					LoadingDialog.dismiss();
				}

				// Masks bit 0x20 of the account's track flags; 0x20 equals 32, so flags 0x21 pass
				// and 0x01 do not.
				if ((GameSdkManager.getInstance().getAccountInfo().getTrackFlags() & 0x20) == 32) {
					GDTAction.logAction("ENTER_GAME");
				}

				if (callBack != null) {
					callBack.success();
				}
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				if (needShowProgress) {
					LoadingDialog.dismiss();
				}
				// On failure callBack is not called here; it goes to the error dialog, which hands
				// it to its retry and cancel listeners.
				showEnterError(activity, callBack, errCode, errMsg);
			}
		});
	}
	
	static void showEnterError(final Activity activity, 
			final EnterGameCallBack callBack,
			int errCode, String errMsg) {
		MessageDialog messageDialog = new MessageDialog(activity);
		messageDialog.reset();
		messageDialog.setTitle("");
		messageDialog.setMessage("" + errMsg);
		messageDialog.setPositiveButton("", new EnterRetryListener(messageDialog, activity, callBack));
		messageDialog.setNegativeButton("", new EnterCancelListener(activity, messageDialog, callBack));
		messageDialog.show();
	}

	/**
	 * 角色升级接口
	 */
	public static void updateRole(UpdateRoleCallBack callBack) {
		// UpdateRoleListener is passed where fetchRoleLevel expects a ResponseCallback<String>,
		// wrapping the caller's callback.
		GameRequests.fetchRoleLevel(new UpdateRoleListener(callBack));
	}	
}
