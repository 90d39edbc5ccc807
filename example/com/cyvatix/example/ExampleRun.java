/*
 * A Robolectric test that plays the example game once by driving its SDK dialogs through view ids,
 * then leaves through the exit confirm.
 */
package com.cyvatix.example;

import com.cyvatix.sdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Runs the example game under Robolectric with the platform server stand-in: a new account registers through the
 * login dialog, passes the real-name check, enters a role and opens the pay dialog; the game prints each callback.
 */
public class ExampleRun extends SdkTestBase {

    @Test
    public void playOnce() {
        // Runs before buildActivity because setup() drives onCreate, which starts the SDK init.
        grantPermissions();
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        waitForDialog("ch_dialog_login_edit_user");
        type("ch_dialog_login_edit_user", newAccount());
        type("ch_dialog_login_edit_pwd", "secret12");
        click("ch_dialog_login_btn_register");
        certifyAfterTip("110101199001011234");
        waitForDialog("ch_dailog_pay_sumbit");
        click("ch_dialog_pay_item_type_0");
        click("ch_dailog_pay_sumbit");
        // the Alipay stand-in answers unpaid: its message shows and the game gets the pay failure
        waitForDialog("cw_dialog_msg_content");
        // Back calls wdExit, which leads to the exit confirm awaited next.
        activity.onBackPressed();
        waitForDialog("cw_dialog_exit_confirm");
        click("cw_dialog_exit_confirm");
        System.out.println("[game] finishing: " + activity.isFinishing());
    }
}
