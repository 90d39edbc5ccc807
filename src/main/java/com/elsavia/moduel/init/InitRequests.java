/*
 * Builds and sends two synchronous HTTP requests to the SDK server and reports only whether each
 * succeeded. The init call stores the returned config data and a bind-phone flag in
 * GameSdkManager, and the device-active call reports a new device number. Both read the context,
 * network type, operator and plan id through the manager, so GameSdkManager must already hold a
 * context. Neither call retries.
 */
package com.elsavia.moduel.init;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.elsavia.core.GameSdkManager;
import com.elsavia.core.SessionHelper;
import com.elsavia.net.HttpApi;
import com.elsavia.net.HttpRequest;
import com.elsavia.net.HttpResponse;
import com.elsavia.util.DeviceUtil;
import com.elsavia.util.JsonUtil;
import com.elsavia.util.NetworkUtils;

import org.json.JSONObject;

public class InitRequests {

    public static boolean initSdk(boolean isRuleAll) {
        Context context = GameSdkManager.getInstance().getContext();
        HttpRequest request = new HttpRequest();
        // A 6000 ms timeout applies to this init call only; reportDeviceActive keeps the request's
        // default.
        request.setTimeout(6000);
        request.setPath("sdk/init");
        request.setEncrypt(true, true);
        request.addCommonParams();
        request.addParam("nw", NetworkUtils.getNetworkType(context));
        request.addParam("no", DeviceUtil.getOperator(context));
        // The flag is sent inverted: ra is "0" when isRuleAll is true and "1" otherwise.
        request.addParam("ra", isRuleAll ? "0" : "1");
        request.addParam("plan_id", SessionHelper.getPlanId(GameSdkManager.getInstance().getContext()));
        HttpResponse response = HttpApi.execute(request);
        // A successful response with null data still returns true and leaves the config data and
        // bind flag untouched.
        if (response.isSuccess()) {
            JSONObject data = (JSONObject) response.data;
            if (data != null) {
                String configData = JsonUtil.getDataString(data);
                GameSdkManager.getInstance().setConfigData(configData);
                // 根据show_bind_mobile判断是否需要绑定手机号
                String bindMobile = data.optString("show_bind_mobile", "");
                // Only the exact string "1" turns the flag on. Any other value leaves the
                // manager's previous setting, because this code never sets it to false.
                if (!TextUtils.isEmpty(bindMobile) && "1".equals(bindMobile)) {
                    GameSdkManager.getInstance().setShowBindMobile(true);
                }
            }
            return true;
        }
        return false;
    }

    public static boolean reportDeviceActive(String deviceNo) {
        Context context = GameSdkManager.getInstance().getContext();

        HttpRequest request = new HttpRequest();
        request.setPath("stat/deviceActive");
        request.addCommonParams();
        request.addDeviceInfo();
        // Unlike initSdk, this request attaches device info, passes false as the second encryption
        // flag and adds the device number, model and SDK level.
        request.setEncrypt(true, false);
        request.addParam("nw", NetworkUtils.getNetworkType(context));
        request.addParam("no", DeviceUtil.getOperator(context));
        request.addParam("dn", deviceNo);
        request.addParam("mt", Build.MODEL);
        request.addParam("sysv", Build.VERSION.SDK_INT);
        request.addParam("mac", GameSdkManager.getInstance().getMac());
        request.addParam("plan_id", SessionHelper.getPlanId(GameSdkManager.getInstance().getContext()));
        HttpResponse response = HttpApi.execute(request);
        // BaseInitTask saves the device number only when this returns true.
        return response.isSuccess();
    }
}
