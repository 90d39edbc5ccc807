/*
 * Handles each heartbeat broadcast: it asks TokenRefresher for a throttled token refresh and
 * schedules the next alarm five minutes out. One shared instance lives in a static field;
 * getInstance(true) creates it on demand and clearInstance drops it, so HeartbeatManager
 * unregisters the same object it registered. A successful refresh may show a TimeoutNotice built
 * from the reply's timeOut and txt fields.
 */
package com.elsavia.moduel.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elsavia.core.SessionHelper;
import com.elsavia.net.ResponseCallback;
import com.elsavia.moduel.account.TimeoutNotice;
import com.elsavia.util.Logger;

import java.util.Map;

class HeartbeatReceiver extends BroadcastReceiver {
	private static HeartbeatReceiver instance = null;

	public static synchronized HeartbeatReceiver getInstance(boolean autoCreate) {
		if (instance == null && autoCreate) {
			instance = new HeartbeatReceiver();
		}
		return instance;
	}

	public static synchronized void clearInstance() {
		if (instance != null) instance = null;
	}

	private HeartbeatReceiver() {
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (intent == null || TextUtils.isEmpty(intent.getAction())) {
			return;
		}

		Logger.info(HeartbeatManager.TAG, "onReceive_");
		// forceShow is true here, so the refresh request is made on every broadcast.
		refreshToken(context, true);
		// The next alarm is scheduled whatever the refresh outcome, which keeps the heartbeat
		// repeating.
		HeartbeatManager.scheduleAlarm(context, 5);
	}

	private void refreshToken(final Context context, boolean forceShow) {
		if (!forceShow) {
			return;
		}

		TokenRefresher.refreshToken(new ResponseCallback<Map<String, String>>() {
			@Override
			public void onSuccess(Map<String, String> data) {
				// data is non-null here, since GameRequests.refreshToken calls onSuccess only with
				// a map that holds a non-empty token.
				String timeout = data.get("timeOut");
				String timeOutMsg = data.get("txt");
				// An empty timeOut or "0" shows nothing. "1" shows the notice with the extra true
				// flag only when SessionHelper reports it not yet shown. Any other value, e.g.
				// "2", shows the plain notice.
				if (!TextUtils.isEmpty(timeout) && !"0".equals(timeout)) {
					if("1".equals(timeout)){
						if(timeOutMsg.contains("") ? !SessionHelper.isShown(context, "1") : !SessionHelper.isShown(context, "2")){
						   new TimeoutNotice(context,Integer.valueOf(timeout), timeOutMsg, true).show();
						   }	
					}else{
					     new TimeoutNotice(context,Integer.valueOf(timeout), timeOutMsg).show();
					   }
				}
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
			}
		});
	}
}
