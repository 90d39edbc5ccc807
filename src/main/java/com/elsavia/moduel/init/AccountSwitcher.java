/*
 * Starts an account switch by opening the account and password dialog, since oneClick is false.
 * The switch callback serves as the login callback.
 */
package com.elsavia.moduel.init;

import android.app.Activity;

import com.elsavia.api.SwitchAccountCallBack;
import com.elsavia.moduel.login.LoginManager;

/**
 * Account switch: after the session is cleared, the login dialog is shown again and the new login
 * goes to the switch callback.
 */
public class AccountSwitcher {

    public static void start(Activity activity, SwitchAccountCallBack cb) {
        LoginManager.login(activity, cb, false);
    }
}
