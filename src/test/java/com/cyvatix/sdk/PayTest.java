/*
 * Tests the pay path from wdPay through certification and minor recharge limits to the pay dialog
 * and each payment channel's answer. The channel classes' next results are set through static
 * setters before each submit. Answers are read from the events list: pay::0 means success, and
 * result:-50 followed by a text means a failure or cancel. Helpers build orders, submit the dialog
 * with an optional channel slot, and build identity numbers for a given age. Tests that change
 * static state, such as the pay types or pay mode, put it back.
 */
package com.cyvatix.sdk;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cyvatix.mergeSdk.CyvaTixSDK;
import com.cyvatix.mergeSdk.merge.param.PayParams;
import com.elsavia.api.PayCallBack;
import com.elsavia.moduel.pay.CertificationDialog;
import com.elsavia.moduel.pay.PayManager;
import com.elsavia.stub.PlatformServer.OrderView;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.switfpass.pay.activity.PayPlugin;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class PayTest extends SdkTestBase {
    static final String SUBMIT = "ch_dailog_pay_sumbit";

    /** The game's activity: the Wechat H5 result comes back into its onActivityResult. */
    public static class Game extends Activity {
        @Override
        protected void onActivityResult(int request, int result, Intent data) {
            CyvaTixSDK.getInstance().wdonActivityResult(request, result, data);
        }
    }

    @After
    public void resetPayTypes() {
        // Restores the pay types the other tests expect, because ipaynowRespCodesAndDefaultTypes
        // sets a different list.
        server.setPayTypes("[2,23,26]");
    }

    private void pay(String order, float price) {
        // Events are cleared first so expect sees only this order's answer.
        events.clear();
        PayParams p = new PayParams();
        p.setOrderID(order);
        p.setPrice(price);
        p.setProductName("gold");
        sdk().wdPay(p, true);
    }

    private void expect(String event) {
        // Exactly one event must arrive, since an extra answer for the same order fails the
        // equality check.
        waitFor(() -> !events.isEmpty());
        assertEquals(List.of(event), events);
    }

    /** wdPay, then submit in the pay dialog (optionally choosing item i first). */
    private void submit(int item, String event) {
        // nanoTime gives each submit a fresh order id.
        pay("O" + System.nanoTime(), 6);
        waitForDialog(SUBMIT);
        // Passing -1 leaves the preselected pay type.
        if (item >= 0) {
            click("ch_dialog_pay_item_type_" + item);
        }
        click(SUBMIT);
        expect(event);
    }

    private List<Object> payTypes() {
        List<Object> t = new ArrayList<>();
        // Only three type slots exist; hidden slots are skipped, and each visible slot contributes
        // its tag.
        for (int i = 0; i < 3; i++) {
            View v = find("ch_dialog_pay_item_type_" + i);
            if (v.getVisibility() == View.VISIBLE) {
                t.add(v.getTag());
            }
        }
        return t;
    }

    private static String idOfAge(int years) {
        // The middle eight digits are today's date minus the given years in yyyyMMdd form, so age
        // 30 gives a birth date exactly 30 years back.
        return "110101" + LocalDate.now().minusYears(years).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234";
    }

    @Test
    public void uncertifiedUserCertifiesBeforeThePayDialog() {
        initSdk();
        String name = registerThroughLogin("pw1234");
        waitForDialog("cw_dialog_cetip_cancel");
        click("cw_dialog_cetip_cancel");
        // Cancelling the tip at login leaves the account uncertified.
        waitForEvent("result:-30");
        pay("U1", 6);
        waitForDialog("cw_dialog_cetip_cancel");
        click("cw_dialog_cetip_cancel");
        // Paying while uncertified shows the tip again, and cancel answers -50 已取消.
        expect("result:-50:已取消");

        pay("U2", 6);
        waitForDialog("cw_dialog_cetip_confirm");
        click("cw_dialog_cetip_confirm");
        waitForDialog("ch_dialog_certification_commit");
        click("ch_dialog_certification_commit");
        // Each empty field is caught locally with a toast, and the server still shows the user as
        // uncertified.
        assertEquals("请输入您的姓名", toast());
        type("ch_dialog_certification_name", "张三");
        click("ch_dialog_certification_commit");
        assertEquals("请输入您的身份证号", toast());
        assertNotNull("no loading, no request", find("ch_dialog_certification_commit"));
        assertFalse(server.user(name).certified());
        type("ch_dialog_certification_number", idOfAge(30));
        click("ch_dialog_certification_commit");
        waitForDialog(SUBMIT);
        // Certifying as an adult opens the pay dialog and sends no pay answer yet.
        assertTrue(server.user(name).certified());
        assertTrue(events.isEmpty());
    }

    private void limit(int age, float price, String text) {
        // Recertifies the current user at the given age with a null callback, then waits for the
        // dialog to close.
        new CertificationDialog(activity, null).show();
        type("ch_dialog_certification_name", "李四");
        type("ch_dialog_certification_number", idOfAge(age));
        click("ch_dialog_certification_commit");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The order id is built from age and price, so age 10 with price 60 gives L1060.0.
        pay("L" + age + price, price);
        // A refused payment answers first, then a confirm dialog gives the reason.
        expect("result:-50:拒绝支付");
        waitForDialog("cw_dialog_confirm_content");
        assertTrue(((TextView) find("cw_dialog_confirm_content")).getText().toString().contains(text));
        click("cw_dialog_confirm_ok");
    }

    @Test
    public void rechargeLimitsRefuseAndFailedCheckFails() {
        initSdk();
        pay("R0", 6);
        // Paying before login fails at once.
        expect("result:-50:请求失败");
        loginNewUser("pw1234");
        // an adult's paid order of 200 yuan counts toward the month of the minor checks below
        pay("R1", 200);
        waitForDialog(SUBMIT);
        click(SUBMIT);
        expect("result:-50:支付取消");
        // The first R1 order is marked paid on the server, and the repeated R1 then answers
        // success.
        server.markPaid(server.lastOrder().no());
        pay("R1", 200);
        waitForDialog(SUBMIT);
        click(SUBMIT);
        expect("pay::0");

        // Ages 5, 10 and 17 trip the under-8, 50-yuan and 100-yuan rules, while the last call
        // stays under 50 yuan and trips the monthly total.
        limit(5, 6, "未满8周岁");
        limit(10, 60, "单笔充值金额不得超过50元");
        limit(17, 150, "单笔充值金额不得超过100元");
        limit(10, 10, "本月累计充值已达上限");
    }

    @Test
    public void payDialogListsTypesClosesAndOrders() {
        initSdk();
        loginNewUser("pw1234");
        pay("D1", 6.5f);
        waitForDialog(SUBMIT);
        // With the default types, the dialog lists 2, 23 and 26 in that order.
        assertEquals(List.of(2, 23, 26), payTypes());
        click("ch_dialog_pay_exit");
        expect("result:-50:支付取消");

        pay("D2", 6.5f);
        waitForDialog(SUBMIT);
        click("ch_dialog_pay_item_type_2");
        click(SUBMIT);
        expect("result:-50:交易状态:取消");
        OrderView order = server.lastOrder();
        // The server keeps the order unpaid, with the price 6.5 stored as 650.
        assertEquals(List.of("D2", "gold", 650, false),
                List.of(order.gameOrderNo(), order.product(), order.amount(), order.paid()));
        // the type paid with last time (Ipaynow) is selected
        submit(-1, "result:-50:交易状态:取消");
    }

    @Test
    public void alipayAnswersThroughItsStandIn() throws Exception {
        initSdk();
        loginNewUser("pw1234");
        submit(0, "result:-50:支付取消");
        // the order carries a sign that the server's Alipay public key verifies
        String log = ShadowLog.getLogsForTag("Alipay").get(0).msg;
        // The Alipay log line is payV2, then the order string, then showLoading=, and the order is
        // cut out between them.
        String order = log.substring("payV2 ".length(), log.indexOf(" showLoading="));
        int at = order.indexOf("&sign=");
        assertTrue(order, at > 0 && order.endsWith("&sign_type=RSA"));
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(server.alipayPublicKey());
        signature.update(order.substring(0, at).getBytes(StandardCharsets.UTF_8));
        // The sign is URL-decoded, Base64-decoded and checked as SHA1withRSA over everything
        // before &sign=.
        String sign = order.substring(at + "&sign=".length(), order.length() - "&sign_type=RSA".length());
        assertTrue(signature.verify(Base64.getDecoder().decode(URLDecoder.decode(sign, "UTF-8"))));
        // Status 9000 answers success, and 4000 answers a failure with an empty detail after the
        // colon.
        PayTask.setNextResultStatus("9000");
        submit(0, "pay::0");
        PayTask.setNextResultStatus("4000");
        submit(0, "result:-50:支付失败:");
    }

    @Test
    public void ipaynowRespCodesAndDefaultTypes() {
        server.setPayTypes("[20,24]");
        initSdk();
        loginNewUser("pw1234");
        pay("I0", 6);
        waitForDialog(SUBMIT);
        // With server types 20 and 24, the dialog shows 2 and 26.
        assertEquals(List.of(2, 26), payTypes());
        // Slot 1 is chosen once, and the later submits keep it preselected.
        click("ch_dialog_pay_item_type_1");
        click(SUBMIT);
        expect("result:-50:交易状态:取消");
        IpaynowPlugin.setNextResult("00", "", "");
        // Codes 00, 01 and 03 give success, failure and unknown; the last two append the error
        // code and reason.
        submit(-1, "pay::0");
        IpaynowPlugin.setNextResult("01", "E1", "bad");
        submit(-1, "result:-50:交易状态:失败\n错误码:E1原因:bad");
        IpaynowPlugin.setNextResult("03", "E3", "wait");
        submit(-1, "result:-50:交易状态:未知\n错误码:E3原因:wait");
    }

    @Test
    public void wechatH5ResultComesBackThroughOnActivityResult() {
        // The activity is replaced before initSdk so results come back through
        // Game.onActivityResult.
        activity = Robolectric.buildActivity(Game.class).setup().get();
        initSdk();
        loginNewUser("pw1234");
        // Without a set result this channel answers 未完成支付, and FAIL is reported in lower case.
        submit(1, "result:-50:未完成支付");
        PayPlugin.setNextResultCode("success");
        submit(1, "pay::0");
        PayPlugin.setNextResultCode("FAIL");
        submit(1, "result:-50:未完成支付:fail");
    }

    @Test
    public void payModeOneDeliversOnceToTheCallbackSetInThatMode() {
        List<String> got = new ArrayList<>();
        // The pay mode and callback are static on PayManager.
        PayManager.setPayMode(1);
        PayManager.setCallback(new PayCallBack() {
            public void success(String orderNo) {
                got.add("ok:" + orderNo);
            }

            public void failed(String msg) {
                got.add(msg);
            }
        });
        PayManager.onPayResult("支付取消", false);
        // The second result is not delivered, and mode 0 is restored before asserting so later
        // tests see the default mode.
        PayManager.onPayResult("again", false);
        PayManager.setPayMode(0);
        assertEquals(List.of("支付取消"), got);
    }

    @Test
    public void getOrderMakesTheMergeOrderId() {
        initSdk();
        PayParams p = new PayParams();
        long before = System.currentTimeMillis();
        String order = sdk().wdGetOrder(p);
        // The id is 1 followed by 17 digits, and digits 1 to 13 are the current time in
        // milliseconds, which must fall between before and now.
        assertTrue(order, order.matches("1\\d{17}"));
        long time = Long.parseLong(order.substring(1, 14));
        assertTrue(time >= before && time <= System.currentTimeMillis());
        // Two calls with the same params give different ids.
        assertNotEquals(order, sdk().wdGetOrder(p));
    }
}
