/*
 * Drives the public CyvaTix facade through SdkTestBase's fixtures and checks what a game sees. It
 * covers the application publishing an OAID derived from ANDROID_ID, the init callback arriving on
 * the main looper, and a login that carries extra JSON. It also covers posting work to the main
 * thread from another thread, the listener answers for calls the SDK does not support, and a pay
 * request reaching the pay dialog after login and wdInitPlg.
 */
package com.cyvatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.cyvatix.mergeSdk.CyvaTixApplication;
import com.cyvatix.mergeSdk.CyvaTixListener;
import com.cyvatix.mergeSdk.merge.param.PayParams;
import com.cyvatix.mergeSdk.merge.param.ShareParams;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

public class FacadeTest extends SdkTestBase {

    @Test
    public void applicationPublishesOaidThroughMainLooper() {
        // The OAID is derived from this ANDROID_ID, so a fixed value makes the expected UUID
        // reproducible.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // Clearing the static field first lets the test tell a freshly published value from one
        // left by an earlier test.
        CyvaTixApplication.oaid = "";
        ((CyvaTixApplication) RuntimeEnvironment.getApplication()).onCreate();
        // Right after onCreate the value is still empty, so the OAID is published later by work
        // that runs on the main looper.
        assertEquals("", CyvaTixApplication.getOaid());
        // The expected OAID is the name-based UUID of the ANDROID_ID bytes.
        String expected = UUID.nameUUIDFromBytes("a1b2c3".getBytes()).toString();
        waitFor(() -> expected.equals(CyvaTixApplication.getOaid()));
    }

    @Test
    public void initCallbackOnMainThreadAndLoginWithExtraLogsIn() {
        CyvaTixListener rec = listener();
        AtomicReference<Looper> initLooper = new AtomicReference<>();
        grantPermissions();
        // This wrapper records which looper delivers onInit and forwards every callback to the
        // recording listener, so the events list still fills.
        sdk().wdSetSdkListener(new CyvaTixListener() {
            public void onInit() {
                initLooper.set(Looper.myLooper());
                rec.onInit();
            }

            public void onResult(int code, String msg) {
                rec.onResult(code, msg);
            }

            public void onLoginResult(String json) {
                rec.onLoginResult(json);
            }

            public void onPayResult(String orderId, int code) {
                rec.onPayResult(orderId, code);
            }
        });
        sdk().wdInital(activity, false, "1", "1");
        waitForEvent("init");
        assertSame(Looper.getMainLooper(), initLooper.get());

        String name = newAccount();
        // The extra JSON argument does not change the flow: the normal login dialog still opens
        // and registration proceeds.
        sdk().wdLogin("{\"any\":\"extra\"}");
        waitForDialog("ch_dialog_login_edit_user");
        type("ch_dialog_login_edit_user", name);
        type("ch_dialog_login_edit_pwd", "secret12");
        click("ch_dialog_login_btn_register");
        // A newly registered account is asked to certify, and the login event only follows that
        // step.
        certifyAfterTip("110101199001011234");
        waitForEvent("login:");
        assertTrue(event("login:"), event("login:").contains("\"userName\":\"" + name + "\""));
    }

    @Test
    public void runOnMainThreadFromAnotherThread() throws Exception {
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        // The post is made from a non-main thread, and joining it first guarantees the runnable
        // was queued before the wait starts.
        Thread other = new Thread(() -> sdk().wdRunOnMainThread(() -> ranOn.set(Thread.currentThread())));
        other.start();
        other.join();
        waitFor(() -> ranOn.get() != null);
        assertSame(Looper.getMainLooper().getThread(), ranOn.get());
    }

    @Test
    public void unsupportedCallsAnswerListener() {
        sdk().wdSetSdkListener(listener());
        sdk().wdRealName();
        sdk().wdQueryAntiAddiction();
        sdk().wdPostGiftCode("GIFT1");
        sdk().wdShare(new ShareParams());
        sdk().wdSubmitEvent("t", "id", "p", "r");
        // Each of the five calls answers the listener once, through onResult.
        waitFor(() -> events.size() == 5);
        for (String e : events) {
            // Every answer uses code -100 and a message containing 不支持 followed by at least one
            // more character.
            assertTrue(e, e.matches("result:-100:.*不支持.+"));
        }
        // All five messages differ, so no two calls share one answer.
        assertEquals(5, events.stream().distinct().count());
    }

    @Test
    public void payGoesThroughPluginToPayDialog() {
        initSdk();
        loginNewUser("secret12");
        sdk().wdInitPlg(activity);
        PayParams p = new PayParams();
        p.setOrderID("G1001");
        p.setPrice(6f);
        p.setProductName("60钻石");
        sdk().wdPay(p, true);
        waitForDialog("ch_dailog_pay_sumbit");
        // The amount is shown as ￥ followed by the float's string form, so 6f appears as 6.0.
        assertEquals("￥6.0", ((TextView) find("ch_dialog_pay_money")).getText().toString());
    }
}
