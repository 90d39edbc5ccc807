/*
 * Runs a repeating heartbeat. start registers the shared HeartbeatReceiver for the ch_game_heart
 * action and schedules a one-shot alarm that broadcasts that action five minutes later; the
 * receiver schedules the next alarm each time it fires. stop unregisters and clears the shared
 * receiver, and start calls it first so only one registration exists.
 */
package com.elsavia.moduel.game;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elsavia.util.Logger;

public class HeartbeatManager {
	static final String TAG = HeartbeatManager.class.getSimpleName();

	public static void start(Context context) {
		stop(context);

		context.registerReceiver(HeartbeatReceiver.getInstance(true), new IntentFilter("ch_game_heart"));
		scheduleAlarm(context, 5);
	}

	public static void stop(Context context) {
		HeartbeatReceiver receiver = HeartbeatReceiver.getInstance(false);
		if (receiver != null) {
			try {
				context.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				Logger.debug(TAG, "unregisterReceiver_err_" + e.getMessage());
			}
			HeartbeatReceiver.clearInstance();
		}
	}

	static void scheduleAlarm(Context context, int interval) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The fixed request code 22 with FLAG_CANCEL_CURRENT replaces any pending heartbeat alarm
		// instead of adding a second one. interval is in minutes, e.g. 5 gives 5 * 60 * 1000 =
		// 300000 ms.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 22, new Intent("ch_game_heart"), PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval * 60 * 1000L, pendingIntent);
	}
}
