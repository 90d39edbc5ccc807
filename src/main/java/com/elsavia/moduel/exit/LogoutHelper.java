/*
 * Clears the SDK session first and then stops the heartbeat on the SDK's current activity.
 */
package com.elsavia.moduel.exit;

import android.app.Activity;

import com.elsavia.core.GameSdkManager;
import com.elsavia.moduel.game.HeartbeatManager;

/**
 * Exit and logout cleanup: forgets the session's user, token and role and stops the heartbeat.
 */
public class LogoutHelper {

    public static void clear() {
        GameSdkManager sdk = GameSdkManager.getInstance();
        sdk.clearSession();
        Activity activity = sdk.getActivity();
        // With no stored activity the heartbeat stop is skipped, since HeartbeatManager.stop takes
        // that activity.
        if (activity != null) {
            HeartbeatManager.stop(activity);
        }
    }
}
