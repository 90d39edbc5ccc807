/*
 * Limits token refreshes to one per 10 seconds, using a static lastRefreshTime shared by the
 * blocking refreshTokenIfDue and the callback-based refreshToken. Both check the network first,
 * then the time since the last refresh, and only then delegate to GameRequests.
 */
package com.elsavia.moduel.game;

import android.content.Context;

import com.elsavia.core.GameSdkManager;
import com.elsavia.net.ResponseCallback;
import com.elsavia.util.Logger;
import com.elsavia.util.NetworkUtils;

import java.util.Map;

public class TokenRefresher {
	private static final String TAG = TokenRefresher.class.getSimpleName();

	private static long lastRefreshTime = 0;

	public static boolean refreshTokenIfDue() {
		boolean result = false;

		Context context = GameSdkManager.getInstance().getContext();
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Logger.debug(TAG,"refresh token: no network");
			return result;
		}
		Logger.debug(TAG,"refresh token");
		// 防止用户修改系统时间
		if (System.currentTimeMillis() - lastRefreshTime < 0) {
			// The refresh still goes ahead after this reset.
			lastRefreshTime = System.currentTimeMillis();
		} else if (System.currentTimeMillis() - lastRefreshTime > 10000) {
			// E.g. last refresh at 100000: now 105000 gives a gap of 5000 and returns early; now
			// 111000 gives 11000, records 111000 and refreshes. A gap of exactly 10000 matches no
			// branch and refreshes without updating lastRefreshTime.
			lastRefreshTime = System.currentTimeMillis();
		} else if (System.currentTimeMillis() - lastRefreshTime < 10000) {
			Logger.debug(TAG,"refresh token 10s interval");
			return result;
		}

		result = GameRequests.refreshTokenSync();
		return result;
	}

	public synchronized static void refreshToken(final ResponseCallback<Map<String, String>> callback){
		Context context = GameSdkManager.getInstance().getContext();
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Logger.debug(TAG,"refresh token: no network");
			if(callback != null){
				// A skipped refresh reaches the caller as onFailure(0, null), the same path as a
				// request failure.
				callback.onFailure(0, null);
			}
			return;
		}
		Logger.debug(TAG,"refresh token");
		// 防止用户修改系统时间
		if (System.currentTimeMillis() - lastRefreshTime < 0) {
			lastRefreshTime = System.currentTimeMillis();
		} else if (System.currentTimeMillis() - lastRefreshTime > 10000) {
			lastRefreshTime = System.currentTimeMillis();
		} else if (System.currentTimeMillis() - lastRefreshTime < 10000) {
			Logger.debug(TAG,"refresh token 10s interval");
			if(callback != null){
				callback.onFailure(0, null);
			}
			return;
		}
		// lastRefreshTime is set before the request is sent, so a failed request still starts the
		// 10-second window.
		GameRequests.refreshToken(callback);
	}
}
