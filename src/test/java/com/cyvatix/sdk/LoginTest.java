/*
 * Covers the account flows of the login dialog end to end against the test server. These are
 * registering with length checks, logging in from saved accounts and the drop-down, phone binding
 * and real-name certification. They also include time limits, the back key, password reset by
 * phone code, logout and account switching. Helpers fill and press dialog fields by view-id name
 * and check the login event's JSON against GameSdkManager. Before each test the server's
 * bind-mobile prompt is turned off, and tests that need it turn it on again before initSdk.
 */
package com.cyvatix.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ListView;

import com.elsavia.core.GameSdkManager;
import com.elsavia.moduel.game.TokenRefresher;
import com.elsavia.moduel.login.LocalUser;
import com.elsavia.util.ResUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class LoginTest extends SdkTestBase {
    /**
     * These are the view-id names shared by the tests; PW and ID are the default password and
     * identity number used to certify.
     */
    static final String PW = "secret12", ID = "110101199001011234", REG = "ch_dialog_login_btn_register",
            LOGIN = "ch_dialog_login_btn_login", ENTER = "cw_dialog_btn_entergame", USER = "ch_dialog_login_edit_user";

    @Before
    public void noBindPrompt() {
        // This keeps the bind-phone dialog out of the flows that do not test it.
        server.setShowBindMobile(false);
    }

    void submit(String name, String pw, String button) {
        // Waits for the dialog holding the button, so the right dialog is on screen before typing.
        waitForDialog(button);
        type(USER, name);
        type("ch_dialog_login_edit_pwd", pw);
        click(button);
    }

    void assertLogin(String name) throws Exception {
        waitForEvent("login:");
        // substring(6) drops the six-character login: prefix to leave the JSON.
        JSONObject json = new JSONObject(event("login:").substring(6));
        assertEquals(name, json.getString("userName"));
        assertEquals(GameSdkManager.getInstance().getToken(), json.getString("token"));
        assertFalse(json.getString("userId").isEmpty());
        // Clearing the events lets a later waitForEvent see only the next login.
        events.clear();
    }

    void sendCode(String button) {
        // Resetting toasts first keeps an earlier 发送成功 from satisfying the wait.
        ShadowToast.reset();
        click(button);
        waitFor(() -> ShadowToast.showedToast("发送成功"));
    }

    void bindPhone(String phone) {
        waitForDialog("ch_dialog_bound_btn_send");
        type("ch_dialog_bound_edit_phone", phone);
        sendCode("ch_dialog_bound_btn_send");
        // The code is the one the server last sent to that phone.
        type("ch_dialog_bound_edit_code", server.lastCode(phone));
        click("ch_dialog_bound_btn_ok");
    }

    void forgot(String name) {
        waitForDialog("ch_dialog_login_forget");
        click("ch_dialog_login_forget");
        waitForDialog("ch_dialog_btn_kf");
        // Here the reset dialog's phone field takes the account name.
        type("ch_dialog_bound_edit_phone", name);
        click("ch_dialog_bound_btn_ok");
    }

    @Test
    public void firstLoginRegistersChecksInputAndShowsServerError() throws Exception {
        initSdk();
        sdk().wdLogin();
        String name = newAccount();
        // the layout caps typing at 12 / 16 characters, so only the short side can be entered
        String[][] bad = {{"abcd", PW, "账号需为5-12位"}, {name, "12345", "密码需为6-16位"}};
        // Each bad pair is refused with a toast, and nothing is registered on the server.
        for (String[] b : bad) {
            submit(b[0], b[1], REG);
            assertEquals(b[2], toast());
        }
        assertNull(server.user("abcd"));
        assertNull(server.user(name));
        // Six characters meets the minimum, so this attempt registers.
        submit(name, "123456", REG);
        certifyAfterTip(ID);
        assertLogin(name);
        sdk().wdLogin();
        waitForDialog("ch_dialog_change_user");
        click("ch_dialog_change_user");
        // A wrong password on an existing account shows the server's message in a dialog and
        // produces no login event.
        submit(name, "wrong12", LOGIN);
        waitForDialog("cw_dialog_msg_content");
        assertEquals("密码错误", text("cw_dialog_msg_content"));
        assertNull(event("login:"));
    }

    @Test
    public void savedAccountLogsInWithoutTypingAndDropDownSwitches() throws Exception {
        initSdk();
        String a = loginNewUser(PW);
        events.clear();
        sdk().wdLogin();
        // A saved account opens a dialog with an Enter button and the last name already filled in.
        waitForDialog(ENTER);
        assertEquals(a, text(USER));
        click("ch_dialog_change_user");
        String b = newAccount();
        submit(b, "other123", REG); // another hash, so Enter must send the selected account's own
        certifyAfterTip(ID);
        assertLogin(b);
        sdk().wdLogin();
        waitForDialog(ENTER);
        assertEquals(b, text(USER));
        click("ch_dialog_login_operate");
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(ResUtil.getViewId(activity, "ch_pop_list"));
        // The drop-down lists both saved accounts, most recent first, and choosing row 1 fills in
        // the older one.
        assertEquals(2, list.getCount());
        assertEquals(b, ((LocalUser) list.getItemAtPosition(0)).userName);
        list.performItemClick(null, 1, 1);
        assertEquals(a, text(USER));
        // Enter logs in as a, so the stored credentials follow the selection.
        click(ENTER);
        assertLogin(a);
    }

    @Test
    public void timeLimitOnTokenRefreshFailsTheLogin() throws Exception {
        initSdk();
        Field last = TokenRefresher.class.getDeclaredField("lastRefreshTime");
        last.setAccessible(true);
        last.setLong(null, 0); // a login in the last 10 s (static) would skip the refresh
        String name = newAccount();
        // A type 2 time-out on this account makes the token refresh during login turn the login
        // into a failure.
        server.setTimeOut(name, "2", "今日时长已用完");
        sdk().wdLogin();
        submit(name, PW, REG);
        waitForEvent("result:");
        // The listener gets -30 with a fixed message while the dialog shows the server's text, and
        // OK finishes the activity.
        assertEquals("result:-30:今日不可继续游戏", event("result:"));
        assertEquals("今日时长已用完", text("cw_dialog_time_limit_content"));
        click("cw_dialog_time_limit_ok");
        assertTrue(activity.isFinishing());
        assertNull(event("login:"));
    }

    @Test
    public void bindPhoneAndCertificationComeBeforeSuccess() throws Exception {
        server.setShowBindMobile(true);
        initSdk();
        String name = registerThroughLogin(PW);
        // The phone is bound before the certification tip appears, and there is still no login
        // event.
        bindPhone("13800138000");
        waitForDialog("cw_dialog_cetip_cancel");
        assertEquals("13800138000", server.user(name).phone());
        assertNull(event("login:"));
        // Cancelling certification fails the login with -30.
        click("cw_dialog_cetip_cancel");
        waitForEvent("result:");
        assertEquals("result:-30:未完成实名认证", event("result:"));
        sdk().wdLogin();
        waitForDialog(ENTER);
        click(ENTER);
        certifyAfterTip(ID); // no bind prompt: the phone is bound now
        assertLogin(name);
        assertTrue(server.user(name).certified());
    }

    @Test
    public void backKeyOnLoginAsksThenClosesWithFailure() {
        initSdk();
        sdk().wdLogin();
        // The first back press opens the exit dialog: cancel keeps the login dialog showing, while
        // confirm closes it with -30 and finishes the activity.
        Dialog login = waitForDialog(LOGIN);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        login.dispatchKeyEvent(back);
        click("cw_dialog_exit_cancel");
        assertTrue(login.isShowing());
        login.dispatchKeyEvent(back);
        click("cw_dialog_exit_confirm");
        waitForEvent("result:");
        assertEquals("result:-30:Close login dialog", event("result:"));
        assertFalse(login.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forgotPasswordResetsByPhoneCode() throws Exception {
        server.setShowBindMobile(true);
        initSdk();
        String name = registerThroughLogin(PW);
        waitForDialog("ch_dialog_bound_btn_send");
        // Going back from the bind dialog skips binding, so the account has no phone.
        click("ch_dialog_info_goback");
        certifyAfterTip(ID);
        assertLogin(name);
        sdk().wdSwitchAcc();
        forgot(name);
        // Without a bound phone, the reset is refused with a toast.
        waitFor(() -> "未绑定手机，请联系客服".equals(toast()));
        click("ch_dialog_info_goback");
        submit(name, PW, LOGIN);
        // The login then asks to bind a phone, and binding completes it without another
        // certification.
        bindPhone("13900139000");
        assertLogin(name);
        sdk().wdSwitchAcc();
        forgot(name);
        // With a phone bound, the reset dialog sends a code to it, and the new password goes into
        // the new-code field.
        waitForDialog("ch_dialog_bound_btn_send_old");
        sendCode("ch_dialog_bound_btn_send_old");
        type("ch_dialog_bound_edit_old_code", server.lastCode("13900139000"));
        type("ch_dialog_bound_edit_new_code", "newpass1");
        click("ch_dialog_bound_btn_ok");
        submit(name, "newpass1", LOGIN);
        assertLogin(name);
    }

    @Test
    public void logoutAndSwitchClearSessionAndLogInAgain() throws Exception {
        initSdk();
        String a = loginNewUser(PW);
        events.clear();
        sdk().wdLogout();
        // Logout empties the token and brings back the login dialog, where the same account logs
        // in again.
        assertTrue(TextUtils.isEmpty(GameSdkManager.getInstance().getToken()));
        submit(a, PW, LOGIN);
        assertLogin(a);
        sdk().wdSwitchAcc();
        // Switching account also empties the token, and a new account then registers and
        // certifies.
        assertTrue(TextUtils.isEmpty(GameSdkManager.getInstance().getToken()));
        String b = newAccount();
        submit(b, PW, REG);
        certifyAfterTip(ID);
        assertLogin(b);
    }
}
