package com.cyvatix.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvatix.mergeSdk.CyvaTixListener;
import com.cyvatix.mergeSdk.CyvaTixSDK;
import com.elsavia.stub.PlatformServer;
import com.elsavia.util.ResUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Shared setup: the server stand-in on the manifest's port, a game activity, looper idling, views by name. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static PlatformServer server;
    private static final AtomicInteger counter = new AtomicInteger();

    protected ActivityController<Activity> controller;
    protected Activity activity;
    /** Each listener callback as text: "init", "result:<code>:<msg>", "login:<json>", "pay:<order>:<code>". */
    protected final List<String> events = new CopyOnWriteArrayList<>();

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Starts the server stand-in where the manifest's CW_ServerUrl points, with its CW_AppKey. */
    @Before
    public void createActivity() throws Exception {
        if (server == null) {
            Application app = RuntimeEnvironment.getApplication();
            Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            server = new PlatformServer(Uri.parse(meta.getString("CW_ServerUrl")).getPort(), meta.getString("CW_AppKey"));
            server.start();
        }
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    protected void grantPermissions() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    protected CyvaTixSDK sdk() {
        return CyvaTixSDK.getInstance();
    }

    /** Sets the recording listener and runs wdInital with permissions granted, until the init callback. */
    protected void initSdk() {
        grantPermissions();
        sdk().wdSetSdkListener(listener());
        sdk().wdInital(activity, false, "1", "1");
        waitForEvent("init");
    }

    protected CyvaTixListener listener() {
        return new CyvaTixListener() {
            @Override
            public void onInit() {
                events.add("init");
            }

            @Override
            public void onResult(int code, String msg) {
                events.add("result:" + code + ":" + msg);
            }

            @Override
            public void onLoginResult(String json) {
                events.add("login:" + json);
            }

            @Override
            public void onPayResult(String orderId, int code) {
                events.add("pay:" + orderId + ":" + code);
            }
        };
    }

    protected static String newAccount() {
        return "gm" + (100000 + System.nanoTime() % 100000) + counter.incrementAndGet();
    }

    /** Runs the main looper until the condition holds (requests answer on background threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    protected void waitForEvent(String prefix) {
        waitFor(() -> event(prefix) != null);
    }

    protected String event(String prefix) {
        for (String e : events) {
            if (e.startsWith(prefix)) {
                return e;
            }
        }
        return null;
    }

    /** Waits until the newest shown dialog holds a view of this name. */
    protected Dialog waitForDialog(String viewName) {
        waitFor(() -> find(viewName) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** A view of the newest dialog still showing: a closed loading dialog uncovers the one below it. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T find(String name) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return (T) shown.get(i).findViewById(ResUtil.getViewId(activity, name));
            }
        }
        return null;
    }

    /** The text of a view of the newest showing dialog, or null while that dialog has no such view. */
    protected String text(String name) {
        TextView view = find(name);
        return view == null ? null : view.getText().toString();
    }

    protected void type(String name, String text) {
        ((TextView) find(name)).setText(text);
    }

    protected void click(String name) {
        View view = find(name);
        if (view == null) {
            fail("no view " + name);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Registers a new account through the login dialog that wdLogin shows; returns its name. */
    protected String registerThroughLogin(String password) {
        String name = newAccount();
        sdk().wdLogin();
        waitForDialog("ch_dialog_login_edit_user");
        type("ch_dialog_login_edit_user", name);
        type("ch_dialog_login_edit_pwd", password);
        click("ch_dialog_login_btn_register");
        return name;
    }

    /** Registers through the login dialog, passes the real-name check as an adult, waits for the login result. */
    protected String loginNewUser(String password) {
        String name = registerThroughLogin(password);
        certifyAfterTip("110101199001011234");
        waitForEvent("login:");
        return name;
    }

    /** Confirms the certification tip, then submits a name and this ID number. */
    protected void certifyAfterTip(String idNumber) {
        waitForDialog("cw_dialog_cetip_confirm");
        click("cw_dialog_cetip_confirm");
        waitForDialog("ch_dialog_certification_commit");
        type("ch_dialog_certification_name", "张三");
        type("ch_dialog_certification_number", idNumber);
        click("ch_dialog_certification_commit");
    }
}
