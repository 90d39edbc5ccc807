/*
 * Robolectric tests of the account dialog and its sub-dialogs. Each test starts the SDK, creates a
 * fresh user, opens AccountDialog and drives views by resource-id name through the SdkTestBase
 * helpers. Checks cover both the shown text and what the server helper records for that user.
 * openAccount, bindPhone and savedLoginWorks chain the common steps: openAccount must run before
 * any click, and bindPhone starts and ends on the account dialog.
 */
package com.cyvatix.sdk;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.elsavia.core.GameSdkManager;
import com.elsavia.core.UserStore;
import com.elsavia.moduel.account.AccountDialog;
import com.elsavia.util.CryptoUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


public class AccountTest extends SdkTestBase {
    /**
     * The user created by openAccount or registerThroughLogin; server and local-store checks look
     * the user up by this name.
     */
    String name;

    void toastIs(String msg) {
        // Waits instead of asserting at once, for toasts that appear only after a server reply;
        // validation toasts shown before any request are checked directly with toast().
        waitFor(() -> msg.equals(toast()));
    }

    Dialog openAccount(String password) {
        initSdk();
        // Registers and logs in a new user with this password; later password checks compare
        // against it.
        name = loginNewUser(password);
        new AccountDialog(activity).show();
        // Returns the account dialog itself so that tests can check it is hidden by sub-dialogs
        // and shown again on return.
        return ShadowDialog.getLatestDialog();
    }

    /** From the shown AccountDialog: phone entry, send, the stand-in's code, bind. */
    void bindPhone(String phone) {
        click("ch_dialog_info_phone");
        type("ch_dialog_bound_edit_phone", phone);
        click("ch_dialog_bound_btn_send");
        // The code field appearing shows the send request has answered, so the recorded code can
        // only be read after this wait.
        waitFor(() -> find("ch_dialog_bound_edit_code") != null);
        type("ch_dialog_bound_edit_code", server.lastCode(phone));
        click("ch_dialog_bound_btn_ok");
        // The phone entry being findable again marks the return to the account dialog after a
        // successful bind.
        waitFor(() -> find("ch_dialog_info_phone") != null);
    }

    void savedLoginWorks() {
        // Clearing events first makes sure the login event checked below comes from this login
        // alone.
        events.clear();
        sdk().wdLogin();
        waitForDialog("cw_dialog_btn_entergame");
        // The saved-account dialog must be prefilled with this user, which shows the local store
        // still holds a usable entry.
        assertEquals(name, text("ch_dialog_login_edit_user"));
        click("cw_dialog_btn_entergame");
        waitForEvent("login:");
        assertTrue(event("login:").contains(name));
    }

    @Test
    public void accountDialogOpensEachEntryAndComesBack() {
        Dialog account = openAccount("secret12");
        assertEquals("账号：" + name, text("ch_dialog_info_user"));
        // Pairs of an entry to click and a view that proves its sub-dialog opened; the loop steps
        // by 2, so the array length must stay even.
        String[] entries = {"ch_dialog_info_my", "ch_dialog_my_info_nick", "ch_dialog_info_pwd", "ch_dialog_pwd_ok",
                "ch_dialog_info_phone", "ch_dialog_bound_btn_send"};
        for (int i = 0; i < entries.length; i += 2) {
            click(entries[i]);
            assertFalse(account.isShowing());
            assertNotNull(find(entries[i + 1]));
            click("ch_dialog_info_goback");
            assertTrue(account.isShowing());
        }
        // Once bound, the phone entry opens the change-phone view, which masks the number as the
        // first three digits, four stars and the last four: 13800000001 → 138****0001.
        bindPhone("13800000001");
        click("ch_dialog_info_phone");
        assertFalse(account.isShowing());
        assertEquals("原绑定号码：138****0001", text("ch_dialog_bound_change_show_phone"));
        click("ch_dialog_info_goback");
        assertTrue(account.isShowing());
    }

    @Test
    public void boundPhoneDialogBindsWithTheServersCode() {
        Dialog account = openAccount("secret12");
        String phone = "13800000002";
        click("ch_dialog_info_phone");
        click("ch_dialog_bound_btn_send");
        // Rejected before any request, so the toast is read at once.
        assertEquals("手机号不能为空", toast());
        type("ch_dialog_bound_edit_phone", phone);
        click("ch_dialog_bound_btn_send");
        waitFor(() -> find("ch_dialog_bound_edit_code") != null);
        // After a send the button counts down from 60 seconds, shows the remaining time as its
        // text and stays disabled meanwhile.
        assertEquals("60s", text("ch_dialog_bound_btn_send"));
        assertFalse(find("ch_dialog_bound_btn_send").isEnabled());
        type("ch_dialog_bound_edit_code", "abc");
        click("ch_dialog_bound_btn_ok");
        toastIs("绑定失败:验证码错误");
        // A wrong code must leave the server's phone empty.
        assertEquals("", server.user(name).phone());
        type("ch_dialog_bound_edit_code", server.lastCode(phone));
        click("ch_dialog_bound_btn_ok");
        waitFor(account::isShowing);
        assertEquals(phone, server.user(name).phone());
        // The local account keeps only the masked number, while the server keeps the full one.
        assertEquals("138****0002", GameSdkManager.getInstance().getUserAccount().phone);
        click("ch_dialog_info_my");
        assertEquals("138****0002", text("ch_dialog_my_info_state"));
        assertEquals("立即解绑", text("ch_dialog_my_info_bound"));
    }

    @Test
    public void bindAndMyInfoWithNoAccountLoadedComeBackToTheAccountDialog() {
        Dialog account = openAccount("secret12");
        // With no cached account, binding and saving profile info must still complete and return
        // to the account dialog.
        GameSdkManager.getInstance().setUserAccount(null);
        bindPhone("13800000006");
        assertTrue(account.isShowing());
        assertEquals("13800000006", server.user(name).phone());
        click("ch_dialog_info_my");
        type("ch_dialog_my_info_nick", "小明");
        click("ch_dialog_my_info_commit");
        waitFor(account::isShowing);
        assertEquals("小明", server.user(name).nickname());
    }

    @Test
    public void changePhoneDialogRebindsWithBothCodes() {
        Dialog account = openAccount("secret12");
        String old = "13800000003", phone = "13900000003";
        bindPhone(old);
        click("ch_dialog_info_phone");
        // Fields are checked in order (old code, new phone, new code), each empty one blocking
        // submit with a toast before any request; a one-character old code passes this check.
        click("ch_dialog_bound_btn_ok");
        assertEquals("请输入验证码", toast());
        type("ch_dialog_bound_edit_old_code", "1");
        click("ch_dialog_bound_btn_ok");
        assertEquals("请输入手机号", toast());
        type("ch_dialog_bound_edit_new_phone", phone);
        click("ch_dialog_bound_btn_ok");
        assertEquals("请输入验证码", toast());
        // Each number needs its own send, so that lastCode gives a code per phone.
        click("ch_dialog_bound_btn_send_old");
        toastIs("发送成功");
        click("ch_dialog_bound_btn_send_new");
        waitFor(() -> find("ch_dialog_bound_edit_old_code") != null);
        type("ch_dialog_bound_edit_old_code", server.lastCode(old));
        type("ch_dialog_bound_edit_new_code", server.lastCode(phone));
        click("ch_dialog_bound_btn_ok");
        toastIs("更换成功");
        assertEquals(phone, server.user(name).phone());
        click("ch_dialog_info_goback");
        assertTrue(account.isShowing());
        click("ch_dialog_info_phone");
        // The change view now shows the new number masked.
        assertEquals("原绑定号码：139****0003", text("ch_dialog_bound_change_show_phone"));
    }

    @Test
    public void passwordWithoutPhoneUsesOldPasswordAndSavesServersHash() {
        openAccount("secret12");
        click("ch_dialog_info_pwd");
        // With no bound phone the first field asks for the old password.
        assertEquals("原密码：", text("ch_dialog_pwd_code_des"));
        type("ch_dialog_pwd_code_edit", "wrong1");
        type("ch_dialog_pwd_new_edit", "newpass1");
        type("ch_dialog_pwd_con_edit", "newpass2");
        click("ch_dialog_pwd_ok");
        // A mismatched confirmation is rejected locally before the old password is checked by the
        // server.
        assertEquals("两次新密码不一致", toast());
        type("ch_dialog_pwd_con_edit", "newpass1");
        click("ch_dialog_pwd_ok");
        toastIs("修改失败:原密码错误");
        type("ch_dialog_pwd_code_edit", "secret12");
        click("ch_dialog_pwd_ok");
        toastIs("修改成功");
        String hash = server.user(name).passwordHash();
        // The server stores the MD5 hex of the new password, and the locally saved user holds the
        // same hash, which savedLoginWorks then relies on.
        assertEquals(CryptoUtils.encrypt("newpass1"), hash);
        assertEquals(hash, UserStore.getLocalUser(activity, name).password);
        savedLoginWorks();
    }

    @Test
    public void passwordWithPhoneUsesCodeAndSavesLocalHash() {
        openAccount("secret12");
        String phone = "13800000004";
        bindPhone(phone);
        click("ch_dialog_info_pwd");
        // With a bound phone the first field takes a verification code, and the title shows the
        // masked number.
        assertEquals("您绑定的手机号码为：138****0004", text("ch_dialog_pwd_title"));
        String bindCode = server.lastCode(phone);
        click("ch_dialog_pwd_code_text");
        toastIs("发送成功");
        // Tapping the code text sends a new code, so it must differ from the one used for binding.
        assertNotEquals(bindCode, server.lastCode(phone));
        type("ch_dialog_pwd_code_edit", server.lastCode(phone));
        type("ch_dialog_pwd_new_edit", "newpass3");
        type("ch_dialog_pwd_con_edit", "newpass3");
        click("ch_dialog_pwd_ok");
        toastIs("操作成功");
        assertEquals(CryptoUtils.encrypt("newpass3"), server.user(name).passwordHash());
        // Here the saved hash is computed on the device rather than taken from the server reply,
        // and it must equal the server's.
        assertEquals(CryptoUtils.encrypt("newpass3"), UserStore.getLocalUser(activity, name).password);
        savedLoginWorks();
    }

    @Test
    public void myInfoSavesNicknameAndGenderAndFollowsThePhone() {
        Dialog account = openAccount("secret12");
        click("ch_dialog_info_my");
        // With no phone the state reads unbound.
        assertEquals("未绑定", text("ch_dialog_my_info_state"));
        type("ch_dialog_my_info_nick", "");
        click("ch_dialog_my_info_commit");
        // An empty nickname is rejected before any request.
        assertEquals("昵称不能为空", toast());
        type("ch_dialog_my_info_nick", "小明");
        click("ch_dialog_my_info_female");
        click("ch_dialog_my_info_commit");
        waitFor(account::isShowing);
        assertEquals("小明", server.user(name).nickname());
        // Choosing female sends gender "2", and the cached account is updated to match.
        assertEquals("2", server.user(name).gender());
        assertEquals("2", GameSdkManager.getInstance().getUserAccount().gender);
        click("ch_dialog_info_my");
        assertEquals("小明", text("ch_dialog_my_info_nick"));
        assertTrue(((CheckBox) find("ch_dialog_my_info_female")).isChecked());
        // The bound button's text follows the phone state: bind when there is none, unbind when
        // there is one.
        assertEquals("立即绑定", text("ch_dialog_my_info_bound"));
        click("ch_dialog_my_info_bound");
        type("ch_dialog_bound_edit_phone", "13800000005");
        click("ch_dialog_bound_btn_send");
        waitFor(() -> find("ch_dialog_bound_edit_code") != null);
        type("ch_dialog_bound_edit_code", server.lastCode("13800000005"));
        click("ch_dialog_bound_btn_ok");
        // Binding from the info view returns to it, and the state switches to the masked new
        // number.
        waitFor(() -> "138****0005".equals(text("ch_dialog_my_info_state")));
        assertEquals("立即解绑", text("ch_dialog_my_info_bound"));
    }

    @Test
    public void myInfoRealNameEntryCertifies() {
        initSdk();
        name = registerThroughLogin("secret12");
        // A user registered through the login flow is not yet certified, so the certification tip
        // dialog appears first.
        waitForDialog("cw_dialog_cetip_confirm"); // logged in, not yet certified
        new AccountDialog(activity).show();
        click("ch_dialog_info_my");
        assertEquals("未认证", text("ch_dialog_my_sfz_state"));
        click("ch_dialog_my_sfz_bind");
        type("ch_dialog_certification_name", "张三");
        // An 18-character ID number, the length the form is tested with.
        type("ch_dialog_certification_number", "110101199001011234");
        click("ch_dialog_certification_commit");
        waitFor(() -> "已认证".equals(text("ch_dialog_my_sfz_state")));
        // After certification the entry that opens the form is hidden, and the state reads
        // certified.
        assertEquals(View.GONE, find("ch_dialog_my_sfz_bind").getVisibility());
        assertTrue(server.user(name).certified());
    }
}
