/*
 * Sends the login, saved-password login, registration and device number requests. The three login
 * paths share newLoginRequest for the common parameters and sendLogin for the response. On success
 * sendLogin calls saveLogin, which fills GameSdkManager and stores the account through UserStore.
 * Only then does the caller's callback get the is_new value. requestDeviceNo is the only blocking
 * call.
 */
package com.elsavia.moduel.login;

import android.content.Context;
import android.text.TextUtils;

import com.elsavia.core.GameSdkManager;
import com.elsavia.core.UserStore;
import com.elsavia.moduel.account.DataUtil;
import com.elsavia.net.HttpApi;
import com.elsavia.net.HttpRequest;
import com.elsavia.net.HttpResponse;
import com.elsavia.net.ResponseCallback;
import com.elsavia.util.CryptoUtils;
import com.elsavia.util.Logger;

import org.json.JSONObject;

import java.util.Map;

/**
 * Login requests. A successful login fills the session in GameSdkManager, saves the account on the
 * device and answers the server's is_new flag ("1" for a new account).
 */
public class LoginApi {
    private static final String TAG = LoginApi.class.getSimpleName();

    public static void loginByPassword(String name, String pw, ResponseCallback<String> cb) {
        HttpRequest request = newLoginRequest("login/password", name);
        request.addParam("pw", pw);
        // The raw password goes to the server. The value stored on the device is
        // CryptoUtils.encrypt(pw), the same value the saved-password login later sends as spw.
        sendLogin(request, name, CryptoUtils.encrypt(pw), cb);
    }

    public static void loginBySavedPassword(String name, String savedPw, ResponseCallback<String> cb) {
        HttpRequest request = newLoginRequest("login/savedPassword", name);
        request.addParam("spw", savedPw);
        // The stored value is sent and saved back as is, so it stays the same across one-tap
        // logins.
        sendLogin(request, name, savedPw, cb);
    }

    public static void register(String name, String pw, ResponseCallback<String> cb) {
        HttpRequest request = newLoginRequest("login/register", name);
        request.addParam("pw", pw);
        sendLogin(request, name, CryptoUtils.encrypt(pw), cb);
    }

    /**
     * Synchronous; call it off the main thread. Returns null when the server gives no number.
     */
    public static String requestDeviceNo() {
        HttpRequest request = new HttpRequest();
        request.setPath("login/deviceNo");
        request.setPost();
        request.addDeviceInfo();
        // Blocks until the response arrives, so it must run off the main thread.
        HttpResponse response = HttpApi.execute(request);
        // No data object, a missing device_no or an empty one all end in null.
        if (response.isSuccess() && response.data instanceof JSONObject) {
            String deviceNo = ((JSONObject) response.data).optString("device_no", "");
            if (!TextUtils.isEmpty(deviceNo)) {
                return deviceNo;
            }
        }
        Logger.d(TAG, "requestDeviceNo failed: " + response.msg);
        return null;
    }

    private static HttpRequest newLoginRequest(String path, String name) {
        HttpRequest request = new HttpRequest();
        request.setPath(path);
        request.setPost();
        // All three login requests share these settings, so a change here affects each of them.
        request.setEncrypt(true, true);
        request.addDeviceInfo();
        request.addParam("un", name);
        return request;
    }

    private static void sendLogin(HttpRequest request, final String name, final String savedPw,
                                  final ResponseCallback<String> cb) {
        HttpApi.send(request, new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                // saveLogin runs before the caller hears of success, so the caller can already
                // read the user, uid and token from GameSdkManager.
                String isNew = saveLogin(data, name, savedPw);
                if (cb != null) {
                    cb.onSuccess(isNew);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure changes no session state and saves nothing.
                Logger.d(TAG, "login failed: " + code + " " + msg);
                if (cb != null) {
                    cb.onFailure(code, msg);
                }
            }
        });
    }

    private static String saveLogin(Map<String, String> data, String name, String savedPw) {
        GameSdkManager sdk = GameSdkManager.getInstance();
        String userName = value(data, "un");
        // A response without un keeps the name the player typed.
        if (TextUtils.isEmpty(userName)) {
            userName = name;
        }
        sdk.setUserName(userName);
        sdk.setUid(value(data, "uid"));
        // These are set before the LocalUser is built, because that step reads token and uid back
        // from the manager.
        sdk.setToken(value(data, "token"));

        UserAccount account = new UserAccount();
        // value gives "" for a missing mobile, and maskPhone returns "" unchanged because it is
        // shorter than 11.
        account.phone = DataUtil.maskPhone(value(data, "mobile"));
        account.nickname = value(data, "nick");
        account.gender = value(data, "gender");
        sdk.setUserAccount(account);
        sdk.setCertified(value(data, "certified"));

        LocalUser user = new LocalUser();
        user.userName = userName;
        user.password = savedPw;
        user.token = sdk.getToken();
        user.uid = sdk.getUid();
        Context context = sdk.getContext();
        // Moves this account to the front of the saved list and refreshes the manager's copy.
        UserStore.saveLocalUser(context, user);

        // Gives "" when the server sends no is_new; callers only treat "1" as new.
        return value(data, "is_new");
    }

    private static String value(Map<String, String> data, String key) {
        // A null map and a missing key both become "", so no setter here ever receives null.
        String v = data == null ? null : data.get(key);
        return v == null ? "" : v;
    }
}
