/*
 * Shows a login dialog prefilled with the first saved account. It offers a drop-down to pick
 * another saved account, an icon that switches to the full LoginTask dialog, and an enter button.
 * The enter button logs in with the chosen account's saved password. The name lives in the edit
 * text and its password in selectedPassword, and both are updated together when a list item is
 * picked. enterGame hands a successful login to LoginDialogBase.onLoginSuccess and reopens a
 * LoginTask dialog on failure.
 */
package com.elsavia.moduel.login;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elsavia.api.LoginCallBack;
import com.elsavia.core.GameSdkManager;
import com.elsavia.net.ResponseCallback;
import com.elsavia.ui.widget.LoadingDialog;
import com.elsavia.ui.widget.MessageDialog;
import com.elsavia.util.ResUtil;
import com.qq.gdt.action.ActionUtils;

import java.util.List;

public class AutoLoginDialog extends LoginDialogBase {

	ListView userList;

	PopupWindow userPopup; // 提示用户选择的列表框

	EditText userEdit; // 用户名
	UserAdapter userAdapter;

	private Button enterButton; // 进入游戏

	private ImageView changeUserIcon;

	ImageView operateIcon; // 那个控制用户框弹出的按钮
	View anchorView; // 用户框的view，用于popwindow计算长度

	List<LocalUser> savedUsers; // 保存的用户
	/**
	 * Changes only when a saved user is picked, not when the name field is edited by hand.
	 */
	String selectedPassword; // 最后用户的密码。
	LoginTask loginTask;
	/**
	 * Both flags are read and written inside a lock on this dialog.
	 */
	boolean loginStarted = false;
	boolean canAutoLogin = true;

	public AutoLoginDialog(Activity activity,
			LoginCallBack callBack) {
		super(activity, callBack, ResUtil.getLayoutId(activity, "cw_dialog_auto_login"));
	}

	@Override
	protected void initViews() {

		anchorView = findView("ch_dialog_autologin_user_layout");
		userEdit = findView("ch_dialog_login_edit_user");
		operateIcon = findView("ch_dialog_login_operate");
		changeUserIcon = findView("ch_dialog_change_user");
		enterButton = findView("cw_dialog_btn_entergame");

		savedUsers = sdk.getLocalUsers();
		// With no saved users, the field stays empty and selectedPassword stays null.
		if (savedUsers != null && savedUsers.size() > 0) {
			String autoUser = savedUsers.get(0).userName;
			selectedPassword = savedUsers.get(0).password;
			userEdit.setText(autoUser);
		}

		changeUserIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This dialog closes first. Only the first click creates and shows the LoginTask,
				// because loginTask is checked for null inside the lock.
				dismissDialog();
					synchronized (AutoLoginDialog.this) {
						if (canAutoLogin) {
							loginStarted = true;
							if (loginTask == null) {
								loginTask = new LoginTask(activity, callBack);
								loginTask.showDialog();
							}
						}
					}
			}
		});

		operateIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				// The icon shows the "pack" drawable while the list is open and switches back to
				// "expand" in the popup's dismiss listener.
				operateIcon.setImageResource(ResUtil.getDrawableId(activity,
						"cw_dialog_autologin_pack"));
				LayoutInflater layoutInflater = LayoutInflater.from(activity);
				View contentView = layoutInflater.inflate(
						ResUtil.getLayoutId(activity,
								"cw_dialog_login_pop_list"), null);
				userList = contentView.findViewById(ResUtil
						.getViewId(activity,"ch_pop_list"));

				// The adapter and popup are rebuilt on every click over the same savedUsers list,
				// and the current field text marks the selected row.
				userAdapter = new UserAdapter(activity,
						savedUsers, new AdapterListener() {
						});
				String prefillUsername = userEdit.getText().toString().trim();
				userAdapter.setSelectedUser(prefillUsername);
				userList.setAdapter(userAdapter);
				// The popup width is taken from anchorView at click time, after layout, so the
				// list lines up under the account field.
				userPopup = new PopupWindow(contentView,
						anchorView.getWidth(),
						WindowManager.LayoutParams.WRAP_CONTENT);
				userPopup.setFocusable(true);
				userPopup.setOutsideTouchable(false);
				userPopup.setBackgroundDrawable(new ColorDrawable(Color
						.argb(0, 0, 0, 0)));

				operateIcon.setImageResource(ResUtil.getDrawableId(activity,
						"cw_dialog_autologin_pack"));

				userPopup.showAsDropDown(anchorView);
				userPopup.update();

				userPopup
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								operateIcon.setImageResource(ResUtil
										.getDrawableId(activity,
												"cw_dialog_autologin_expand"));
							}
						});

				userList.setOnItemClickListener(new ListView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						// The clicked position indexes savedUsers directly, which relies on the
						// adapter listing users in that same order.
						String name = savedUsers.get(position).userName;
						userEdit.setText(name);
						selectedPassword = savedUsers.get(position).password;

						if (userPopup != null) {
							userPopup.dismiss();
						}

					}
				});
			}
		});

		enterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The typed password is always empty here, so the saved password alone decides
				// which login call enterGame makes.
				enterGame(userEdit.getText().toString().trim(), "",selectedPassword);
			}
		});
	}

	final void enterGame(final String name, final String password,
				final String savedPassword) {
		// Each callback dismisses the loading dialog only while the Activity is still alive.
		LoadingDialog.show(activity);
		ResponseCallback<String> proxyCallback = new ResponseCallback<String>() {
			public void onSuccess(String jsonData) {
				if (!activity.isFinishing()) {
					LoadingDialog.dismiss();
					// A response of "1" with bit 32 of the account's track flags set reports a
					// registration event before login finishes.
					if (!TextUtils.isEmpty(jsonData)
							&& ("1".equals(jsonData))) {
						if ((GameSdkManager.getInstance().getAccountInfo().getTrackFlags() & 32) == 32) {
							ActionUtils.onRegister("Mobile",true);
						}
					}
					finishLogin();
				}
			}

			public void onFailure(int errorCode,
					String errorMessage) {
				if (!activity.isFinishing()) {
					LoadingDialog.dismiss();
					dismissDialog();
					MessageDialog.show(activity,
							"进入游戏失败：" + errorMessage);
					// After a failure, the user is sent to a fresh full login dialog rather than
					// back to this one.
					new LoginTask(activity, callBack).showDialog();
				}
			}


			private void finishLogin() {
				dismissDialog();
				// The name comes from the field, while account and token are read from the manager
				// at this point.
				onLoginSuccess(name, sdk.getAccount(),
						sdk.getToken());
			}
		};
		// An empty saved password selects password login. For example, pressing enter with no
		// saved users calls loginByPassword(name, "", callback).
		if (TextUtils.isEmpty(savedPassword)) {
			LoginApi.loginByPassword(name, password, proxyCallback);
		} else {
			LoginApi.loginBySavedPassword(name, savedPassword, proxyCallback);
		}

	}



}
