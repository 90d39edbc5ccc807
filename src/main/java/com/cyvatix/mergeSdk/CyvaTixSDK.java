/*
 * Public facade for the game: each wd-prefixed method forwards to the SdkCore singleton, which
 * holds the actual logic. The wdon methods mirror the host activity's lifecycle callbacks and pass
 * each event through. wdInital and wdSetSdkListener configure SdkCore, and the remaining methods
 * start login, payment, data submission and other account actions. Apart from the SdkCore
 * reference, the facade keeps no state of its own.
 */
package com.cyvatix.mergeSdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cyvatix.mergeSdk.merge.core.SdkCore;
import com.cyvatix.mergeSdk.merge.log.LogUtil;
import com.cyvatix.mergeSdk.merge.param.PayParams;
import com.cyvatix.mergeSdk.merge.param.ShareParams;
import com.cyvatix.mergeSdk.merge.param.UserExtraData;

public class CyvaTixSDK {

    private static CyvaTixSDK instance = null;
    private SdkCore sdk;

    /**
     * SdkCore is fetched once here, so every call through this instance reaches the same core.
     */
    private CyvaTixSDK() {
        sdk = SdkCore.getInstance();
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static CyvaTixSDK getInstance() {
        if (instance == null) instance = new CyvaTixSDK();
        return instance;
    }

    public void wdonCreate(Activity activity) {
        sdk.onCreate(activity);
    }

    /**
     * Also logs at error level before forwarding.
     */
    public void wdonResume(Activity activity) {
        LogUtil.e("wdonResume");
        sdk.onResume(activity);
    }

    public void wdonPause(Activity activity) {
        sdk.onPause(activity);
    }

    public void wdonDestroy(Activity activity) {
        sdk.onDestroy(activity);
    }

    public void wdonActivityResult(int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    public void wdonNewIntent(Intent intent) {
        sdk.onNewIntent(intent);
    }

    public void wdonConfigurationChanged(Configuration newConfig) {
        sdk.onConfigurationChanged(newConfig);
    }

    public void wdonRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void wdonSaveInstanceState(Bundle outState) {
        sdk.onSaveInstanceState(outState);

    }

    public void wdonStart(Activity activity) {
        sdk.onStart(activity);
    }

    public void wdonStop(Activity activity) {
        sdk.onStop(activity);
    }

    public void wdonRestart(Activity activity) {
        sdk.onRestart(activity);
    }

    /**
     * Returns SdkCore's order result unchanged.
     */
    public String wdGetOrder(PayParams payParams) {
        return sdk.getOrder(payParams);
    }

    public void wdLogin() {
        sdk.login();
    }

    /**
     * The overload that takes a string goes to loginWithExtra; the no-argument form calls plain
     * login.
     */
    public void wdLogin(String extra) {
        sdk.loginWithExtra(extra);
    }

    public void wdInitPlg(Activity activity) {
        sdk.initPlugin(activity);
    }

    public void wdExit() {
        sdk.exit();
    }

    public void wdLogout() {
        sdk.logout();
    }

    public void wdRealName() {
        sdk.realName();
    }

    /**
     * Forwards the debug flag and both app IDs unchanged; debug is a boxed Boolean, so a null is
     * passed through as is.
     */
    public void wdInital(Activity context, Boolean debug, String appId, String gcAppId) {
        sdk.init(context, debug, appId, gcAppId);
    }

    /**
     * Scheduling of the runnable is left entirely to SdkCore.
     */
    public void wdRunOnMainThread(Runnable runnable) {
        sdk.runOnMainThread(runnable);
    }

    public void wdSwitchAcc() {
        sdk.switchAccount();
    }

    public void wdSetSdkListener(CyvaTixListener listener) {
        sdk.setSdkListener(listener);
    }

    public void wdSubmitExtraData(UserExtraData userExtraData) {
        sdk.submitExtraData(userExtraData);
    }

    /**
     * isProd is passed through unchanged, and SdkCore decides how to use it.
     */
    public void wdPay(PayParams payParams, boolean isProd) {
        sdk.pay(payParams, isProd);
    }

    public void wdQueryAntiAddiction() {
        sdk.queryAntiAddiction();
    }

    public void wdPostGiftCode(String giftCode) {
        sdk.postGiftCode(giftCode);
    }

    public void wdShare(ShareParams shareParams) {
        sdk.share(shareParams);
    }

    public void wdSubmitEvent(String bussinesType, String bussinesId, String bussinesActionParam,String bussinesActionResult){

        // The four business fields keep the same order in SdkCore.submitEvent.
        sdk.submitEvent(bussinesType, bussinesId, bussinesActionParam,  bussinesActionResult);
    }
}
