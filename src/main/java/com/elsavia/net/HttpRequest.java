/*
 * Builds one form POST for HttpApi. The constructor seeds appid and token, and the add* methods
 * pull values from GameSdkManager and write them into an insertion-ordered map. body() turns that
 * map into the URL-encoded form text, adding the sign first if addSignature() was called. path,
 * timeout and the encrypt flags are package-private so that HttpApi can read them.
 */
package com.elsavia.net;

import android.content.Context;

import com.elsavia.core.GameSdkManager;
import com.elsavia.core.SessionHelper;
import com.elsavia.moduel.game.RoleInfo;
import com.elsavia.moduel.init.ServerInfo;
import com.elsavia.util.CryptoUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A form POST to the platform server: path, parameters and the encrypt/sign flags.
 */
public class HttpRequest {

    /**
     * Appended directly to the server base URL by HttpApi.
     */
    String path = "";
    /**
     * Milliseconds, used as both connect and read timeout.
     */
    int timeout = 15000;
    boolean encryptRequest;
    boolean encryptResponse;
    private boolean signed;
    /**
     * Insertion order fixes the order of fields in the body; adding a key again replaces its value
     * but keeps its first position, as appid and token do when addCommonParams() runs after the
     * constructor.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public HttpRequest() {
        GameSdkManager m = GameSdkManager.getInstance();
        addParam("appid", m.getAppId());
        String token = m.getToken();
        // The token is left out when it is empty here, but addUserInfo() adds it again even when
        // empty.
        if (token != null && token.length() > 0) {
            addParam("token", token);
        }
    }

    public HttpRequest setPath(String path) {
        this.path = path;
        return this;
    }

    /** POST is the only method. */
    public HttpRequest setPost() {
        return this;
    }

    public HttpRequest addParam(String key, String value) {
        // Null values become "", so body() never encodes null.
        params.put(key, value == null ? "" : value);
        return this;
    }

    public HttpRequest addParam(String key, int value) {
        return addParam(key, String.valueOf(value));
    }

    public void setTimeout(int ms) {
        timeout = ms;
    }

    public void setEncrypt(boolean request, boolean response) {
        encryptRequest = request;
        encryptResponse = response;
    }

    public void addCommonParams() {
        GameSdkManager m = GameSdkManager.getInstance();
        addParam("appid", m.getAppId());
        addUserInfo();
        addParam("dn", m.getDeviceNo());
        addParam("ch", channel());
        // Seconds since the epoch: a clock of 12345678 ms gives "12345".
        addParam("ts", String.valueOf(System.currentTimeMillis() / 1000));
    }

    public void addSignature() {
        // Only sets a flag; the sign is computed in body() from the parameters present at that
        // moment, so parameters added later are still covered.
        signed = true;
    }

    public void addUserInfo() {
        GameSdkManager m = GameSdkManager.getInstance();
        addParam("un", m.getUserName());
        addParam("uid", m.getUid());
        addParam("token", m.getToken());
    }

    public void addRoleInfo() {
        RoleInfo r = GameSdkManager.getInstance().getRoleInfo();
        addParam("rid", r == null ? "" : r.roleId);
        addParam("rname", r == null ? "" : r.roleName);
        // Any of these keys is sent as "" when no role is set.
        addParam("rlevel", r == null ? "" : r.level);
        addParam("session", r == null ? "" : r.sessionId);
    }

    public void addServerInfo() {
        RoleInfo r = GameSdkManager.getInstance().getRoleInfo();
        addParam("sid", r == null ? "" : r.serverId);
        addParam("sname", r == null ? "" : r.serverName);
    }

    public void addChannelInfo() {
        addParam("ch", channel());
        // plan_id carries the same channel value as ch.
        addParam("plan_id", channel());
    }

    public void addGameInfo() {
        GameSdkManager m = GameSdkManager.getInstance();
        ServerInfo s = m.getServerInfo();
        addParam("appid", m.getAppId());
        // Version and source id are sent as "" when there is no server info.
        addParam("sv", s == null ? "" : String.valueOf(s.version));
        addParam("src", s == null ? "" : String.valueOf(s.sourceId));
    }

    public void addDeviceInfo() {
        GameSdkManager m = GameSdkManager.getInstance();
        addParam("dn", m.getDeviceNo());
        addParam("imei", m.getImei());
        addParam("oaid", m.getOaid());
        addParam("mac", m.getMac());
        addParam("dnt", m.getDeviceNoType());
    }

    /** The form body; with addSignature() it ends with sign = md5(sorted k=v pairs + app key). */
    String body() throws UnsupportedEncodingException {
        if (signed) {
            // Sign input: keys in natural string order, raw unencoded values and no old sign, e.g.
            // {b=2, a=1} gives "a=1&b=2" followed by the app key, then md5 hex.
            TreeMap<String, String> sorted = new TreeMap<String, String>(params);
            sorted.remove("sign");
            StringBuilder raw = new StringBuilder();
            for (Map.Entry<String, String> e : sorted.entrySet()) {
                raw.append(raw.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
            // The first call appends sign at the end of the map; a second body() call excludes the
            // old sign from the input and replaces it in place.
            params.put("sign", CryptoUtils.encrypt(raw + GameSdkManager.getInstance().getAppKey()));
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Keys and values are URL-encoded as UTF-8 only here, after signing, so the sign
            // covers the raw values.
            sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String channel() {
        Context ctx = GameSdkManager.getInstance().getContext();
        // With no context yet the channel is "", and both ch and plan_id get that.
        return ctx == null ? "" : SessionHelper.getPlanId(ctx);
    }
}
