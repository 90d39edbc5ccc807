/*
 * A process-wide dispatcher that the public SDK wrapper forwards to. init stores the activity and
 * ids, copies the ids into absImpl, then reads the channel settings and starts the ElsaVia
 * channel. Account, role and lifecycle calls pass straight to ElsaViaSDK, and payment goes through
 * an IPay plugin built on demand. Unsupported features answer through absImpl.onResult on the main
 * thread, so every result reaches the game through absImpl's listener.
 */
package com.cyvatix.mergeSdk.merge.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cyvatix.channel.elsavia.ElsaViaPay;
import com.cyvatix.channel.elsavia.ElsaViaSDK;
import com.cyvatix.mergeSdk.CyvaTixListener;
import com.cyvatix.mergeSdk.merge.IPay;
import com.cyvatix.mergeSdk.merge.absImpl;
import com.cyvatix.mergeSdk.merge.log.LogUtil;
import com.cyvatix.mergeSdk.merge.param.PayParams;
import com.cyvatix.mergeSdk.merge.param.ShareParams;
import com.cyvatix.mergeSdk.merge.param.UserExtraData;

import java.util.Random;

/**
 * Merge core behind CyvaTixSDK. Account, role and lifecycle calls go to the ElsaVia adapter,
 * payment goes to the IPay plugin; features the channel lacks are reported as unsupported.
 */
public class SdkCore {

    /** Code given to onResult for a feature this channel does not offer. */
    public static final int CODE_NOT_SUPPORTED = -100;

    /**
     * Created lazily by getInstance; later calls return the same object.
     */
    private static SdkCore instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One Random serves all order ids; nextInt(9000) gives 0 to 8999.
     */
    private final Random random = new Random();

    /**
     * Kept from init; pay falls back to it when no plugin was set up.
     */
    private Activity activity;
    private Boolean debug;
    private String appId;
    private String gcAppId;

    /**
     * Null until initPlugin runs; pay builds it on first use.
     */
    private IPay payPlugin;

    private SdkCore() {
    }

    public static SdkCore getInstance() {
        if (instance == null) {
            instance = new SdkCore();
        }
        return instance;
    }

    public void init(Activity activity, Boolean debug, String appId, String gcAppId) {
        this.activity = activity;
        this.debug = debug;
        this.appId = appId;
        this.gcAppId = gcAppId;
        // Copies the ids into absImpl so getChannelInfo can serve them to the channel.
        absImpl.getInstance().setAppInfo(appId, gcAppId);
        LogUtil.d("init appId=" + appId + " gcAppId=" + gcAppId + " debug=" + debug);
        // getMetaData first: it sets the orientation that init passes to the channel.
        ElsaViaSDK.getInstance().getMetaData(activity);
        ElsaViaSDK.getInstance().init(activity);
    }

    public void setSdkListener(CyvaTixListener listener) {
        absImpl.getInstance().setListener(listener);
    }

    public void runOnMainThread(Runnable runnable) {
        // Posts run later on the main thread, in the order they were posted.
        mainHandler.post(runnable);
    }

    public void login() {
        ElsaViaSDK.getInstance().login();
    }

    public void loginWithExtra(String extra) {
        // The ElsaVia channel takes no extra, so this is a plain login.
        LogUtil.d("loginWithExtra extra=" + extra);
        login();
    }

    public void logout() {
        ElsaViaSDK.getInstance().logout();
    }

    public void switchAccount() {
        // Uses the same ElsaViaSDK.logout call as logout().
        ElsaViaSDK.getInstance().logout();
    }

    public void exit() {
        ElsaViaSDK.getInstance().exit();
    }

    public void submitExtraData(UserExtraData userExtraData) {
        ElsaViaSDK.getInstance().submitExtendData(userExtraData);
    }

    public void initPlugin(Activity activity) {
        // Each call builds a fresh ElsaViaPay, replacing any earlier plugin, and initialises it at
        // once.
        payPlugin = new ElsaViaPay(activity);
        payPlugin.init(activity);
    }

    public void pay(PayParams payParams, boolean isProd) {
        LogUtil.d("pay order=" + payParams.getOrderID() + " isProd=" + isProd);
        // Precondition: init has run, because the fallback builds the plugin on the activity that
        // init stored. isProd is only logged and never reaches the plugin.
        if (payPlugin == null) {
            initPlugin(activity);
        }
        payPlugin.pay(payParams);
    }

    /**
     * Order id made on the device.
     */
    public String getOrder(PayParams payParams) {
        // Format: appId + System.currentTimeMillis() (13 digits) + 4-digit random (1000-9999).
        String order = (appId == null ? "" : appId) + System.currentTimeMillis() + (1000 + random.nextInt(9000));
        // For appId "1" and a draw of 234, the logged id is "1", then the 13-digit millis, then
        // "1234": 18 characters in all. A null appId adds no prefix. Two calls in the same
        // millisecond give the same id only when their draws match.
        LogUtil.d("getOrder " + order + " for " + payParams.getProductName());
        return order;
    }

    public void realName() {
        // Each unsupported feature answers at once through onResult with CODE_NOT_SUPPORTED and
        // its message; the game sees it on the main thread after absImpl's post.
        notSupported("渠道不支持实名认证");
    }

    public void queryAntiAddiction() {
        notSupported("渠道不支持防沉迷查询");
    }

    public void postGiftCode(String giftCode) {
        notSupported("渠道不支持礼包码兑换");
    }

    public void share(ShareParams shareParams) {
        notSupported("渠道不支持分享");
    }

    public void submitEvent(String bussinesType, String bussinesId, String bussinesActionParam, String bussinesActionResult) {
        notSupported("渠道不支持事件上报");
    }

    private void notSupported(String msg) {
        LogUtil.d(msg);
        // The message is logged even when no listener is set, in which case absImpl drops the
        // result.
        absImpl.getInstance().onResult(CODE_NOT_SUPPORTED, msg);
    }

    // Lifecycle calls the channel handles.

    public void onResume(Activity activity) {
        ElsaViaSDK.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        ElsaViaSDK.getInstance().onPause(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        ElsaViaSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ElsaViaSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    // Lifecycle calls the channel has no handler for: they stop here.

    public void onCreate(Activity activity) {
        LogUtil.d("onCreate");
    }

    public void onDestroy(Activity activity) {
        LogUtil.d("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        LogUtil.d("onNewIntent");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d("onRequestPermissionsResult requestCode=" + requestCode);
    }

    public void onSaveInstanceState(Bundle outState) {
        LogUtil.d("onSaveInstanceState");
    }

    public void onStart(Activity activity) {
        LogUtil.d("onStart");
    }

    public void onStop(Activity activity) {
        LogUtil.d("onStop");
    }

    public void onRestart(Activity activity) {
        LogUtil.d("onRestart");
    }
}
