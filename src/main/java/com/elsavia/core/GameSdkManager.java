/*
 * A process-wide store that the ElsaVia code reads and writes. init(activity, screenStyle) records
 * the activity, screen style, permission state and MAC. Setters keep the server settings, device
 * ids and logged-in user, and clearSession drops only the user part on logout. Fields start null,
 * false or 0 until set, except accountInfo, which starts as an empty AccountInfo.
 */
package com.elsavia.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.elsavia.moduel.account.AccountInfo;
import com.elsavia.moduel.game.GameInfo;
import com.elsavia.moduel.game.RoleInfo;
import com.elsavia.moduel.init.ServerInfo;
import com.elsavia.moduel.login.LocalUser;
import com.elsavia.moduel.login.UserAccount;
import com.elsavia.util.DeviceUtil;
import com.elsavia.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The SDK's session state: settings read at start, the device ids, the logged-in user and role.
 */
public class GameSdkManager {
    private static final String TAG = GameSdkManager.class.getSimpleName();

    /**
     * init() replaces it, and getInstance creates it lazily, so state can exist before init()
     * runs.
     */
    private static GameSdkManager instance;

    /**
     * Holds the game's activity; context holds that activity's application context, which outlives
     * it.
     */
    private Activity activity;
    private Context context;
    private int screenStyle;
    private boolean ruleAll;
    private String mac;

    /**
     * Starts non-null, so getAccountInfo returns an object before any setAccountInfo call.
     */
    private AccountInfo accountInfo = new AccountInfo();
    private int appId;
    private String appKey;
    private String serverUrl;
    private ServerInfo serverInfo;
    private List<LocalUser> localUsers;
    private String imei;
    private String deviceNo;
    private String oaid;

    private String userName;
    private String uid;
    private String token;
    private UserAccount userAccount;
    private boolean showBindMobile;
    /**
     * Set only through setCertified's text check and cleared by clearSession.
     */
    private boolean certified;
    private RoleInfo roleInfo;
    private String payIdentityType;
    private GameInfo gameInfo;

    /** App start: a fresh state. */
    public static void init() {
        // Replaces the whole state, dropping any user, settings and device ids set before.
        instance = new GameSdkManager();
    }

    /** SDK init from the game's activity. */
    public static void init(Activity activity, int screenStyle) {
        // setActivity runs first because it sets the application context that getMac reads below.
        setActivity(activity);
        GameSdkManager m = getInstance();
        m.screenStyle = screenStyle;
        // True only when both the storage write and phone state permissions are granted at this
        // moment; a later grant does not update it.
        m.ruleAll = granted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && granted(activity, Manifest.permission.READ_PHONE_STATE);
        m.mac = DeviceUtil.getMac(m.context);
    }

    private static boolean granted(Context ctx, String permission) {
        return ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Synchronized, so two threads racing on first use get one instance.
     */
    public static synchronized GameSdkManager getInstance() {
        if (instance == null) {
            instance = new GameSdkManager();
        }
        return instance;
    }

    public static void setActivity(Activity a) {
        GameSdkManager m = getInstance();
        m.activity = a;
        // A null activity clears the activity but keeps the earlier context.
        if (a != null) {
            m.context = a.getApplicationContext();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return context;
    }

    public int getScreenStyle() {
        return screenStyle;
    }

    public boolean isRuleAll() {
        return ruleAll;
    }

    public String getMac() {
        return mac;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public void setServerInfo(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }

    public List<LocalUser> getLocalUsers() {
        return localUsers;
    }

    public void setLocalUsers(List<LocalUser> localUsers) {
        this.localUsers = localUsers;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    /** 1: imei known, 2: only the oaid, 3: neither. */
    public int getDeviceNoType() {
        // Example: imei "x" gives 1 whatever the oaid; imei "" with oaid "abc" gives 2; imei and
        // oaid both null or empty give 3.
        if (!TextUtils.isEmpty(imei)) {
            return 1;
        }
        return TextUtils.isEmpty(oaid) ? 3 : 2;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** The login account name; the same value as getUserName. */
    public String getAccount() {
        // Reads the same field as getUserName, so setUserName changes both.
        return userName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserAccount getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(UserAccount userAccount) {
        this.userAccount = userAccount;
    }

    public boolean isPhoneBound() {
        // False when there is no account object or when its phone is null or empty.
        return userAccount != null && !TextUtils.isEmpty(userAccount.phone);
    }

    public boolean isShowBindMobile() {
        return showBindMobile;
    }

    public void setShowBindMobile(boolean showBindMobile) {
        this.showBindMobile = showBindMobile;
    }

    public void setCertified(String certified) {
        // Only the exact text "1" marks the user certified; "0", null or "true" leave it false.
        this.certified = "1".equals(certified);
    }

    public boolean isRealNameVerified() {
        return certified;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public String getPayIdentityType() {
        return payIdentityType;
    }

    public void setPayIdentityType(String payIdentityType) {
        this.payIdentityType = payIdentityType;
    }

    /** Keeps the sdk/init data; the pay types become GameInfo.payTypeJson. */
    public void setConfigData(String json) {
        GameInfo info = new GameInfo();
        try {
            // Example: {"pay_types":[1,2]} stores "[1,2]"; without the key, payTypeJson is null.
            Object payTypes = new JSONObject(json).opt("pay_types");
            info.payTypeJson = payTypes == null ? null : payTypes.toString();
        } catch (JSONException e) {
            Logger.e(TAG, "setConfigData:" + e.getMessage());
        }
        // This also runs after a parse error, so bad json still replaces gameInfo with a new
        // GameInfo and drops the earlier pay types.
        gameInfo = info;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    /** The current role's session id, or null. */
    public String getSession() {
        // Null when there is no role yet or after clearSession.
        return roleInfo == null ? null : roleInfo.sessionId;
    }

    /** Forgets the logged-in user and role (logout). */
    public void clearSession() {
        // Settings, device ids, local users, pay identity type, the bind flag and gameInfo stay;
        // only the user and role fields reset.
        userName = null;
        uid = null;
        token = null;
        userAccount = null;
        certified = false;
        roleInfo = null;
    }
}
