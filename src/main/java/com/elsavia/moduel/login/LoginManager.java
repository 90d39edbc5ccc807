/*
 * Chooses the first login screen. AutoLoginDialog opens only when one-tap is requested and the
 * manager holds at least one saved account. A null or empty list, or oneClick false, opens
 * LoginTask instead.
 */
package com.elsavia.moduel.login;

import android.app.Activity;

import com.elsavia.api.LoginCallBack;
import com.elsavia.core.GameSdkManager;

import java.util.List;

/**
 * Picks the login dialog: one-tap with the saved account, or the account/password dialog.
 */
public class LoginManager {

    public static void login(Activity activity, LoginCallBack cb, boolean oneClick) {
        List<LocalUser> users = GameSdkManager.getInstance().getLocalUsers();
        if (oneClick && users != null && !users.isEmpty()) {
            new AutoLoginDialog(activity, cb).showDialog();
        } else {
            new LoginTask(activity, cb).showDialog();
        }
    }
}
