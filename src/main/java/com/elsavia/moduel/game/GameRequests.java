/*
 * Builds and sends the game module's HTTP requests: role level, enter game, and token refresh in a
 * callback form and a blocking form. Each method fills an HttpRequest with a path and parameters.
 * It then either passes the request to HttpApi.send with a callback that relays the outcome to the
 * caller's callback, or runs HttpApi.execute and reads the result inline. A successful enter-game
 * reply updates the role info and pay identity type held by GameSdkManager and starts the
 * heartbeat. A successful refresh stores the new token there.
 */
package com.elsavia.moduel.game;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.elsavia.core.GameSdkManager;
import com.elsavia.core.UserStore;
import com.elsavia.net.HttpApi;
import com.elsavia.net.HttpRequest;
import com.elsavia.net.HttpResponse;
import com.elsavia.net.ResponseCallback;
import com.elsavia.moduel.login.LocalUser;
import com.elsavia.util.DeviceUtil;
import com.elsavia.util.Logger;
import com.elsavia.util.NetworkUtils;
import com.elsavia.util.Validator;

import java.util.Map;

import org.json.JSONObject;

public class GameRequests {
    static final String TAG = GameRequests.class.getSimpleName();

    /**
     * 角色升级接口
     */
    public static void fetchRoleLevel(final ResponseCallback<String> callback) {

        // Sends user, role and server info; the reply payload is not read, and a successful reply
        // reaches the caller as onSuccess(null).
        HttpRequest request = new HttpRequest();
        request.setPath("game/roleLevel");
        request.addUserInfo();
        request.addRoleInfo();
        request.addServerInfo();
        HttpApi.send(request, new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                Logger.info("");

                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

                if (callback != null) {
                    callback.onFailure(errCode, errMsg);
                }
            }
        });
    }

    public static void sendEnterGame(final Activity activity, final ResponseCallback<String> callback) {

        GameSdkManager manager = GameSdkManager.getInstance();
        Context context = manager.getContext();
        HttpRequest request = new HttpRequest();

        request.setTimeout(10000);
        request.setPath("game/enterGame");

        request.addUserInfo();
        request.addServerInfo();
        request.setEncrypt(true, false);
        request.addDeviceInfo();
        request.addChannelInfo();
        request.addGameInfo();
        request.addRoleInfo();

        // Adds network type, IMEI, device model and SDK level under empty keys, then the MAC under
        // the key mac.
        request.addParam("", NetworkUtils.getNetworkType(context));
        request.addParam("", DeviceUtil.getImei(context));
        request.addParam("", Build.MODEL);
        request.addParam("", Build.VERSION.SDK_INT);
        request.addParam("mac" , manager.getMac());
        HttpApi.send(request, new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {

                String serverId = null;
                String paySort = null;
                String roleId = null;
                String sessionId = null;
                String payIdentityType = null;

                // A null payload leaves every field null, which then fails the server and role
                // check below.
                if (null != data) {

                    serverId = data.get("server_id");
                    paySort = data.get("pay_sort");
                    roleId = data.get("role_id");
                    sessionId = data.get("session_id");
                    payIdentityType = data.get("pay_identity_type");
                }

                // server_id and role_id are both required; missing either turns a transport
                // success into onFailure(0, "") and skips the role update and the heartbeat.
                if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(roleId)) {
                    if (callback != null) {
                        callback.onFailure(0, "");
                    }
                    return;
                }

                // Without a session_id, the current time in whole seconds is used instead, e.g.
                // currentTimeMillis 1234567 gives "1234".
                if (TextUtils.isEmpty(sessionId)) {
                    sessionId = String.valueOf(System.currentTimeMillis() / 1000);
                }

                // A new RoleInfo is made only when none exists; otherwise the existing object is
                // reused, and only these four fields are overwritten before it is stored again.
                RoleInfo roleinfo = GameSdkManager.getInstance().getRoleInfo();
                if (roleinfo == null) {
                    roleinfo = new RoleInfo();
                }
                roleinfo.serverId = serverId;
                roleinfo.paySort = paySort;
                roleinfo.roleId = roleId;
                roleinfo.sessionId = sessionId;

                GameSdkManager.getInstance().setRoleInfo(roleinfo);
                GameSdkManager.getInstance().setPayIdentityType(payIdentityType);
                if (callback != null) {
                    callback.onSuccess(null);
                }

                // The heartbeat starts after the caller has been told of success;
                // HeartbeatManager.start stops any running heartbeat first, so repeated entries
                // leave a single one.
                HeartbeatManager.start(activity);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

                if (callback != null) {
                    callback.onFailure(errCode, errMsg);
                }
            }
        });
    }

    public static void refreshToken(final ResponseCallback<Map<String, String>> callback) {

        // Sends an account type, the account, and the uid and token of the local user saved for
        // that account; both are null when no local user exists. The type is 2 when the account
        // passes the phone check, otherwise 1.
        GameSdkManager gameManager = GameSdkManager.getInstance();
        String mobile = gameManager.getAccount();

        HttpRequest request = new HttpRequest();
        request.setPath("sdk/refreshToken");

        request.addParam("", Validator.isValidPhone(mobile) ? 2 : 1);
        request.addParam("", mobile);

        LocalUser localUser = UserStore.getLocalUser(gameManager.getContext(), mobile);

        String uid = null;
        String token = null;
        if (localUser != null) {
            token = localUser.token;
            uid = localUser.uid;
        }

        request.addParam("", uid);
        request.addParam("", token);

        HttpApi.send(request, new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {

                Logger.debug(TAG, "TokenRefresh success");

                // A null payload or an empty token is reported as onFailure(0, "") and leaves the
                // stored token unchanged.
                if (null == data) {
                    if (callback != null) {
                        callback.onFailure(0, "");
                    }

                    return;
                }

                String token = data.get("token");
                if (TextUtils.isEmpty(token)) {
                    if (callback != null) {
                        callback.onFailure(0, "");
                    }

                    return;
                }

                // The token is stored before the caller runs, and the caller gets the whole map,
                // which HeartbeatReceiver reads for its timeOut and txt fields.
                GameSdkManager.getInstance().setToken(token);

                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

                Logger.debug(TAG, "TokenRefresh fail：" + errMsg);

                if (callback != null) {
                    callback.onFailure(errCode, errMsg);
                }
            }
        });
    }

    /**
     * 同步刷新token
     */
    public static boolean refreshTokenSync() {

        // Builds the same request as refreshToken but runs it through HttpApi.execute and reads
        // the reply inline, without a callback.
        GameSdkManager gameManager = GameSdkManager.getInstance();
        String mobile = gameManager.getAccount();

        HttpRequest request = new HttpRequest();
        request.setPath("sdk/refreshToken");

        request.addParam("", Validator.isValidPhone(mobile) ? 2 : 1);
        request.addParam("", mobile);

        LocalUser localUser = UserStore.getLocalUser(gameManager.getContext(), mobile);

        String uid = null;
        String token = null;
        if (localUser != null) {
            token = localUser.token;
            uid = localUser.uid;
        }

        request.addParam("", uid);
        request.addParam("", token);

        // Returns true only when the response succeeds, its data, cast to JSONObject, is non-null,
        // and it holds a non-empty token that has been stored; every other case returns false.
        HttpResponse response = HttpApi.execute(request);
        if (!response.isSuccess()) {
            return false;
        } else {
            JSONObject result = (JSONObject) response.data;

            if (null != result) {

                // optString defaults a missing token to "", which takes the false path.
                String newToken = result.optString("token", "");
                if (!TextUtils.isEmpty(newToken)) {
                    GameSdkManager.getInstance().setToken(newToken);

                    return true;
                }
            }

            return false;
        }
    }
}
