/*
 * Exercises what follows login once the game reports its role: entering the game, level updates,
 * the heartbeat broadcast that refreshes the token and shows play-time notices, the exit dialog,
 * lifecycle forwarding and the permission activity shown before init. Helpers submit role data for
 * server s1 and role r1, and they fire the heartbeat after resetting TokenRefresher's static
 * throttle. State is read back from GameSdkManager, the AlarmManager shadow and ShadowLog. Log
 * counts serve as evidence that a call reached another component, so several assertions depend on
 * the exact log text written under each tag.
 */
package com.cyvatix.sdk;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cyvatix.mergeSdk.merge.param.UserExtraData;
import com.elsavia.api.CWSdk;
import com.elsavia.api.UpdateRoleCallBack;
import com.elsavia.core.GameSdkManager;
import com.elsavia.moduel.game.RoleInfo;
import com.elsavia.moduel.game.TokenRefresher;
import com.elsavia.moduel.web.CWRequestPermisionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InGameTest extends SdkTestBase {
    /**
     * This is the action of the heartbeat broadcast. A receiver for it is registered while in game
     * and removed on exit, which the tests check with hasReceiverForIntent.
     */
    private static final Intent HEART = new Intent("ch_game_heart");

    @Test
    public void enterGameKeepsRoleAndSessionAndStartsHeartbeat() {
        initSdk();
        enterGame();
        RoleInfo r = role();
        // paySort holds the server's pay types joined by commas.
        assertEquals(Arrays.asList("s1", "一区", "r1", "Hero", "5", "2,23,26"),
                Arrays.asList(r.serverId, r.serverName, r.roleId, r.roleName, r.level, r.paySort));
        // The session id is the uid followed by a dash and more characters.
        assertTrue(r.sessionId.startsWith(GameSdkManager.getInstance().getUid() + "-"));
        assertEquals("1", GameSdkManager.getInstance().getPayIdentityType());
        // Entering the game both registers the heartbeat receiver and schedules at least one
        // alarm.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(HEART));
        assertFalse(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void enterGameFailureRetriesThenCancelExits() {
        initSdk();
        // With the server refusing to enter the game, a type 3 submission ends in a message dialog
        // that offers retry and cancel.
        server.setEnterGameFails(true);
        submit("3", "Hero", "5");
        Dialog first = waitForDialog("cw_dialog_msg_negative");
        assertEquals("进入游戏失败", text("cw_dialog_msg_content"));
        // Retry submits again, and because the server still fails, a new dialog replaces the
        // first; the wait checks this by object identity.
        click("cw_dialog_msg_positive");
        waitFor(() -> ShadowDialog.getLatestDialog() != first && find("cw_dialog_msg_negative") != null);
        server.setEnterGameFails(false);
        assertFalse(activity.isFinishing());
        // Cancel exits with a toast and finishes the activity, whatever the server would now
        // answer.
        click("cw_dialog_msg_negative");
        assertEquals("进入游戏失败！程序即将退出...", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void levelUpdateKeepsNameAndLevelAndAnswersCallback() {
        initSdk();
        submit("4", "Lv", "7"); // no role id yet: the server refuses
        waitFor(() -> logs("CyvaTixSDK", "畅玩角色升级失败:角色不存在") == 1);
        // The name and level are kept locally even though the server refused the update.
        assertEquals(Arrays.asList("Lv", "7"), Arrays.asList(role().roleName, role().level));
        // Type 1 is not treated as a level update, so the stored name stays Lv.
        submit("1", "Other", "8");
        waitFor(() -> true); // idle the looper
        assertEquals("Lv", role().roleName);
        enterGame();
        List<String> got = new ArrayList<>();
        // Once in game as role r1, updateLevel succeeds and rewrites the stored name and level
        // while keeping the role id; the int 9 is stored as the string 9.
        CWSdk.updateLevel("Lv9", 9, new UpdateRoleCallBack() {
            public void success() {
                got.add("ok");
            }

            public void failed(String msg) {
                got.add(msg);
            }
        });
        waitFor(() -> !got.isEmpty());
        assertEquals("ok", got.get(0));
        assertEquals(Arrays.asList("r1", "Lv9", "9"), Arrays.asList(role().roleId, role().roleName, role().level));
    }

    @Test
    public void heartbeatRefreshesTokenSchedulesAlarmAndShowsNotices() throws Exception {
        initSdk();
        String name = enterGame();
        // A time-out of type 1 with a message is shown once, by the next heartbeat.
        server.setTimeOut(name, "1", "休息一下");
        // The time is taken before the beat, so an alarm at least 300000 ms (five minutes) later
        // shows the next heartbeat was scheduled.
        long t = System.currentTimeMillis();
        beat();
        assertTrue(alarms().getScheduledAlarms().stream().anyMatch(a -> a.getTriggerAtMs() >= t + 300000));
        assertEquals("休息一下", text("cw_dialog_time_limit_content"));
        click("cw_dialog_time_limit_ok");
        beat();
        assertNull(find("cw_dialog_time_limit_content")); // "1": once
        // A type 2 notice is shown on every beat, and after two acknowledgements the activity is
        // finishing.
        server.setTimeOut(name, "2", "今日已满");
        for (int i = 0; i < 2; i++) {
            beat();
            assertEquals("今日已满", text("cw_dialog_time_limit_content"));
            click("cw_dialog_time_limit_ok");
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitCancelKeepsGameConfirmClearsAndFinishes() {
        initSdk();
        enterGame();
        // Cancel in the exit dialog leaves the token in place and the game running.
        sdk().wdExit();
        waitForDialog("cw_dialog_exit_cancel");
        click("cw_dialog_exit_cancel");
        assertFalse(activity.isFinishing());
        assertNotNull(GameSdkManager.getInstance().getToken());
        sdk().wdExit();
        waitForDialog("cw_dialog_exit_confirm");
        // Confirm clears the token, user name and role, and unregisters the heartbeat receiver. It
        // also reports the exit once under each of three log tags and finishes the activity.
        click("cw_dialog_exit_confirm");
        assertNull(GameSdkManager.getInstance().getToken());
        assertNull(GameSdkManager.getInstance().getUserName());
        assertNull(role());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(HEART));
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(logs("Tracking", "exitSdk"),
                logs("GismSDK", "onExitApp"), logs("AppLog", "onEventV3 exit")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleForwards() {
        initSdk();
        sdk().wdonResume(activity);
        // With the default track flags, nothing containing START_APP is logged on resume.
        assertEquals(0, logs("GDTAction", "START_APP"));
        // After the flags are set to 32, the next resume logs START_APP through GDTAction once.
        GameSdkManager.getInstance().getAccountInfo().setTrackFlags(32);
        sdk().wdonResume(activity);
        assertEquals(1, logs("GDTAction", "logAction START_APP"));
        activity.setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
        // A configuration change puts the requested orientation back to portrait, undoing the
        // landscape request just made.
        sdk().wdonConfigurationChanged(new Configuration());
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        sdk().wdonCreate(activity);
        sdk().wdonStart(activity);
        sdk().wdonRestart(activity);
        sdk().wdonPause(activity);
        sdk().wdonStop(activity);
        sdk().wdonDestroy(activity);
        sdk().wdonNewIntent(new Intent());
        sdk().wdonSaveInstanceState(new Bundle());
        sdk().wdonRequestPermissionsResult(1, new String[0], new int[0]);
        // Each of these eight forwarded callbacks must be logged exactly once under CyvaTixSDK.
        for (String s : "onCreate onStart onRestart onStop onDestroy onNewIntent onSaveInstanceState onRequestPermissionsResult".split(" ")) {
            assertEquals(s, 1, logs("CyvaTixSDK", s));
        }
    }

    @Test
    public void initWithoutPermissionsAsksThenInits() {
        sdk().wdSetSdkListener(listener());
        sdk().wdInital(activity, false, "1", "1");
        // Without granted permissions, init starts CWRequestPermisionActivity instead of calling
        // onInit.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CWRequestPermisionActivity.class.getName(), intent.getComponent().getClassName());
        Activity perm = Robolectric.buildActivity(CWRequestPermisionActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest req = shadowOf(perm).getLastRequestedPermission();
        assertEquals(Arrays.asList(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE), Arrays.asList(req.requestedPermissions));
        assertNull(event("init"));
        // Permissions are granted in the shadow before the result arrives.
        grantPermissions();
        // new int[2] holds two zeros, which is PackageManager.PERMISSION_GRANTED for both
        // requested permissions.
        perm.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[2]);
        assertTrue(perm.isFinishing());
        waitForEvent("init");
        // After init, the manager holds the game activity, screen style 1 and the rule flag, and
        // CWSdk exposes the configured app id and key.
        GameSdkManager m = GameSdkManager.getInstance();
        assertSame(activity, m.getActivity());
        assertEquals(1, m.getScreenStyle());
        assertTrue(m.isRuleAll());
        assertEquals(10086, CWSdk.getAppId());
        assertEquals("cw_demo_app_key", CWSdk.getAppKey());
    }

    /** Logs in a new user and enters the game as role r1 on server s1; returns the account. */
    private String enterGame() {
        // Waiting for a non-null session shows that the enter-game request has completed.
        String name = loginNewUser("secret12");
        submit("3", "Hero", "5");
        waitFor(() -> GameSdkManager.getInstance().getSession() != null);
        return name;
    }

    /**
     * Submits role data for server s1 and role r1 with the given type, name and level; in these
     * tests type 3 enters the game and type 4 updates the level.
     */
    private void submit(String type, String roleName, String level) {
        UserExtraData d = new UserExtraData();
        d.setDataType(type);
        d.setServerID("s1");
        d.setServerName("一区");
        d.setRoleID("r1");
        d.setRoleName(roleName);
        d.setRoleLevel(level);
        sdk().wdSubmitExtraData(d);
    }

    /** Sends the heartbeat broadcast (past TokenRefresher's 10 s rule) and waits for the refresh answer. */
    private void beat() throws Exception {
        // lastRefreshTime is static, so it is reset through reflection with a null target.
        Field last = TokenRefresher.class.getDeclaredField("lastRefreshTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        // Counting successes before sending lets the wait detect this beat's refresh even when
        // earlier refreshes were already logged.
        int n = logs("GameRequests", "TokenRefresh success");
        RuntimeEnvironment.getApplication().sendBroadcast(HEART);
        waitFor(() -> logs("GameRequests", "TokenRefresh success") > n);
    }

    private static RoleInfo role() {
        return GameSdkManager.getInstance().getRoleInfo();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Counts log lines under the tag whose message contains the text; because this is a substring
     * match, a short text also counts longer messages.
     */
    private static int logs(String tag, String text) {
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }
}
