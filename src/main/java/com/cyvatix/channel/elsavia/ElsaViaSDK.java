/*
 * Connects the merge layer to the CWSdk channel library through one lazily created instance. init
 * stores the host activity that most later calls run against, starts CWSdk on the UI thread and
 * signals readiness through absImpl.onInit. Login, account switch, payment and role reports are
 * then posted to the UI thread, and their callbacks are turned into absImpl results, with negative
 * codes for failures. The lifecycle forwarders pass activity events on to CWSdk, and
 * parseChannelInfo turns the channel info JSON into a key/value map.
 */
package com.cyvatix.channel.elsavia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.elsavia.api.CWSdk;
import com.elsavia.api.EnterGameCallBack;
import com.elsavia.api.ExitCallBack;
import com.elsavia.api.PayCallBack;
import com.elsavia.api.SwitchAccountCallBack;
import com.elsavia.api.UpdateRoleCallBack;
import com.cyvatix.mergeSdk.merge.absImpl;
import com.cyvatix.mergeSdk.merge.log.LogUtil;
import com.cyvatix.mergeSdk.merge.param.PayParams;
import com.cyvatix.mergeSdk.merge.param.UserExtraData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ElsaViaSDK {

    /**
     * Set by init; login, logout, pay, submitExtendData, exit, onConfigurationChanged and
     * onActivityResult all dereference it, so init must run before any of them.
     */
    private Activity activity;

    /**
     * Merge-layer sink, taken once when the instance is built; every CWSdk callback result is
     * reported through it.
     */
    private absImpl sdkImpl = absImpl.getInstance();

    private static ElsaViaSDK instance;
    /**
     * 是否是竖屏
     */
    private boolean isPortrait = false;

    /**
     * CWSdk orientation constant picked in init from isPortrait.
     */
    private int orientation;

    /**
     * Reads the boolean isPortrait meta-data entry into the field and returns it. A missing entry
     * reads as false. If the application has no meta-data at all, it returns false and leaves the
     * field unchanged. A lookup failure returns the field's previous value.
     */
    public boolean getMetaData(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData == null) return false;
            isPortrait = ai.metaData.getBoolean("isPortrait");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isPortrait;
    }

    private ElsaViaSDK() {
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static ElsaViaSDK getInstance() {
        if (instance == null) {
            instance = new ElsaViaSDK();
        }
        return instance;
    }

    public void init(Activity context) {

        LogUtil.d("init!!!!!!!!!!");
        activity = context;

        // isPortrait is used as it stands, so unless getMetaData set it earlier the SDK starts in
        // LANDSCAPE.
        if (isPortrait) {
            orientation = CWSdk.PORTRAIT;
        } else {
            orientation = CWSdk.LANDSCAPE;
        }
        // CWSdk.init is posted to the UI thread, and absImpl.onInit fires only from CWSdk's
        // completion Runnable, not when init returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CWSdk.init(activity, orientation, new Runnable() {
                    @Override
                    public void run() {
                        sdkImpl.onInit();
                    }
                });
            }
        });
    }

    // One callback for login and the account switch, so both report the same way.
    private final SwitchAccountCallBack loginCallBack = new SwitchAccountCallBack() {
        @Override
        public void failed(String msg) {
            LogUtil.e("登录失败：" + msg);
            // Login and account-switch failures both report code -30 with the channel's message.
            sdkImpl.onResult(-30, msg);
        }

        @Override
        public void success(String userName, String userId, String token) {
            try {
                // Success is forwarded as a JSON string such as
                // {"userName":"a","userId":"1","token":"t"}; if building it throws JSONException,
                // only the stack trace is printed and no result is reported.
                JSONObject object = new JSONObject();
                object.put("userName", userName);
                object.put("userId", userId);
                object.put("token", token);
                sdkImpl.onLoginResult(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void exit() {
            // An exit request from the channel closes the host activity.
            activity.finish();
        }
    };

    public void login() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CWSdk.login(activity, loginCallBack, true);
            }
        });
    }

    public void logout() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Maps logout to CWSdk.switchAccount with the shared callback, so signing in as
                // another account arrives as an ordinary login result.
                CWSdk.switchAccount(activity, loginCallBack);
            }
        });
    }

    public void pay(final PayParams payParams) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String gameOrderNo = payParams.getOrderID();
                float money = payParams.getPrice();
                String gameMoneyName = payParams.getProductName();
                // Order ID, price and product name come from PayParams; the other two arguments
                // are fixed.
                CWSdk.onlinePay(activity, gameOrderNo, money, 1, gameMoneyName, "", new PayCallBack() {
                    @Override
                    public void success(String chSdkOrderNo) {
                        // Success reports an empty order string with code 0, and the channel order
                        // number chSdkOrderNo is not passed on.
                        sdkImpl.onPayResult("", 0);
                    }

                    @Override
                    public void failed(String msg) {
                        LogUtil.e("支付失败：" + msg);
                        // A payment failure is reported as code -50.
                        sdkImpl.onResult(-50, msg);
                    }
                });
            }
        });
    }

    public void submitExtendData(final UserExtraData userExtraData) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String serviceId = userExtraData.getServerID();
                String serverName = userExtraData.getServerName();
                String roleId = userExtraData.getRoleID();
                String roleName = userExtraData.getRoleName();
                String roleLevel = userExtraData.getRoleLevel();
                // Data type "3" calls enterGame and "4" calls updateLevel; any other type does
                // nothing. In both branches roleLevel must be a decimal integer string, because
                // Integer.parseInt throws NumberFormatException otherwise, here on the UI thread.
                if (userExtraData.getDataType().equals("3")) {
                    CWSdk.enterGame(activity, serviceId, serverName, roleId, roleName, Integer.parseInt(roleLevel), new EnterGameCallBack() {
                        @Override
                        public void success() {

                        }

                        @Override
                        public void exit() {
                            // If entering the game fails, the user sees a short toast and the
                            // activity is closed.
                            Toast.makeText(activity, "进入游戏失败！程序即将退出...", Toast.LENGTH_SHORT).show();
                            activity.finish();
                        }
                    });
                } else if (userExtraData.getDataType().equals("4")) {
                    CWSdk.updateLevel(roleName, Integer.parseInt(roleLevel), new UpdateRoleCallBack() {
                        @Override
                        public void success() {

                        }

                        @Override
                        public void failed(String msg) {
                            // A level update failure is only logged; the merge layer is not told.
                            LogUtil.e("畅玩角色升级失败:" + msg);
                        }
                    });
                }

            }
        });


    }

    /**
     * Unlike the other calls, this runs on the caller's thread. CWSdk handles the back action and
     * closes the activity through the exit callback.
     */
    public void exit() {
        CWSdk.handleBackAction(activity, new ExitCallBack() {
            @Override
            public void exit() {
                activity.finish();
            }
        });
    }

    private void parseChannelInfo() {
        //获取渠道信息
        String result = sdkImpl.getChannelInfo();
        LogUtil.d(result);
        // A null or empty channel info result reports -10.
        if (TextUtils.isEmpty(result)) {
            sdkImpl.onResult(-10, "初始化时获取渠道信息失败");
        } else {
            try {
                JSONObject jsonObj = new JSONObject(result);
                int code = jsonObj.getInt("code");
                // Any code other than 1 reports -10 with the server msg appended.
                if (code != 1) {
                    sdkImpl.onResult(-10, "初始化时获取渠道信息失败,MSG:" + jsonObj.getString("msg"));
                } else {
                    String ext = jsonObj.getJSONObject("data").getString("extension");
                    // data.extension holds Base64 text, and the decoded bytes become a string in
                    // the platform default charset.
                    String extension = new String(Base64.decode(ext.getBytes(), Base64.DEFAULT));

                    HashMap<String, String> map = new HashMap<>();
                    // Parses a flat JSON object by hand: it strips the first and last characters,
                    // drops all quotes, splits pairs on commas and splits each key from its value
                    // on a colon. For example, {"a":"x","b":"y"} becomes a:x,b:y and then the map
                    // {a=x, b=y}.
                    String substring = extension.substring(1, extension.length() - 1);
                    String[] pairs = substring.replaceAll("\"", "").split(",");
                    for (String pair : pairs) {
                        String[] keyValue = pair.split(":");
                        map.put(keyValue[0], keyValue[1]);
                    }

                    // Todo 需要的参数存放在map里面
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * onResume and onPause forward the activity passed in, not the stored one.
     */
    public void onResume(final Activity activity) {
        CWSdk.onActivityResume(activity);
    }

    public void onPause(final Activity activity) {
        CWSdk.onActivityPause(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // newConfig is not used; only the stored activity is handed to CWSdk.
        CWSdk.orientationChanged(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CWSdk takes the arguments in a different order: activity, intent, request code, then
        // result code.
        CWSdk.handleCHPayStatus(activity, data, requestCode, resultCode);
    }
}
