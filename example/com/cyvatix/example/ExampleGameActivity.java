/*
 * A sample host activity that runs the whole SDK flow from its listener: onCreate registers the
 * listener and starts init, the onInit callback starts login, and the login callback reports the
 * role, sets up the pay plugin and starts one purchase. Each Activity lifecycle method calls its
 * super method first and then the matching sdk method with the same arguments. All SDK access goes
 * through the one CyvaTixSDK instance kept in a field.
 */
package com.cyvatix.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cyvatix.mergeSdk.CyvaTixListener;
import com.cyvatix.mergeSdk.CyvaTixSDK;
import com.cyvatix.mergeSdk.merge.param.PayParams;
import com.cyvatix.mergeSdk.merge.param.UserExtraData;

/**
 * Example game: the host's part. It forwards its lifecycle, prints every listener callback, logs in after init,
 * enters a role, levels it up and buys an item after the login.
 */
public class ExampleGameActivity extends Activity {

    private final CyvaTixSDK sdk = CyvaTixSDK.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered before wdInital because absImpl drops any result that arrives
        // while no listener is set, so registering later could lose onInit.
        sdk.wdSetSdkListener(new CyvaTixListener() {
            @Override
            public void onInit() {
                System.out.println("[game] onInit");
                // Login starts from the init callback, so it never runs before the SDK reports
                // that init finished.
                sdk.wdLogin();
            }

            @Override
            public void onResult(int code, String msg) {
                System.out.println("[game] onResult " + code + " " + msg);
            }

            @Override
            public void onLoginResult(String json) {
                System.out.println("[game] onLoginResult " + json);
                // The role is reported twice: first data type "3" at level "1", then "4" at level
                // "2", so one enter is followed by one level-up.
                sdk.wdSubmitExtraData(role("3", "1"));
                sdk.wdSubmitExtraData(role("4", "2"));
                // The pay plugin is set up here, after login, so wdPay below finds it ready.
                sdk.wdInitPlg(ExampleGameActivity.this);
                PayParams params = new PayParams();
                params.setOrderID("game-order-" + System.currentTimeMillis());
                params.setPrice(6f);
                params.setProductName("60钻石");
                params.setExtension("");
                // The generated order id is only printed; params keeps its "game-order-" id, and
                // that is the id wdPay sends.
                System.out.println("[game] wdGetOrder " + sdk.wdGetOrder(params));
                sdk.wdPay(params, false);
            }

            @Override
            public void onPayResult(String orderId, int code) {
                System.out.println("[game] onPayResult " + orderId + " " + code);
            }
        });
        sdk.wdonCreate(this);
        // Called after wdonCreate, so init starts once the SDK has already seen onCreate.
        sdk.wdInital(this, false, "1", "1");
    }

    private static UserExtraData role(String dataType, String level) {
        UserExtraData data = new UserExtraData();
        data.setDataType(dataType);
        data.setServerID("s1");
        data.setServerName("一区");
        data.setRoleID("r1001");
        data.setRoleName("勇者");
        data.setRoleLevel(level);
        return data;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back does not finish the activity here; leaving
        // goes through the SDK's exit flow.
        sdk.wdExit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.wdonStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.wdonResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.wdonPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.wdonStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.wdonDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.wdonActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.wdonConfigurationChanged(newConfig);
    }
}
