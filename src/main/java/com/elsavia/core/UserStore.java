/*
 * Keeps the saved accounts as one JSON array string in SpUtil and converts it to LocalUser objects
 * and back. loadUsers parses storage on every call, and getLocalUser searches that fresh list by
 * name. saveLocalUser rewrites the whole array with the given account first. It then pushes a
 * re-read list to GameSdkManager, so the manager's copy matches storage.
 */
package com.elsavia.core;

import android.content.Context;
import android.text.TextUtils;

import com.elsavia.moduel.login.LocalUser;
import com.elsavia.util.Logger;
import com.elsavia.util.SpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved accounts, a JSON array in SpUtil, newest first.
 */
public class UserStore {
    private static final String TAG = UserStore.class.getSimpleName();
    private static final String KEY = "local_users";

    public static List<LocalUser> loadUsers(Context ctx) {
        List<LocalUser> users = new ArrayList<LocalUser>();
        String json = SpUtil.getString(ctx, KEY, "");
        // When nothing is saved yet the result is an empty list, never null.
        if (TextUtils.isEmpty(json)) {
            return users;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                LocalUser user = new LocalUser();
                user.userName = obj.optString("userName", null);
                user.password = obj.optString("password", null);
                user.token = obj.optString("token", null);
                user.uid = obj.optString("uid", null);
                users.add(user);
            }
        } catch (JSONException e) {
            // A broken entry stops parsing; the accounts read before it are still returned.
            Logger.e(TAG, "loadUsers:" + e.getMessage());
        }
        return users;
    }

    public static LocalUser getLocalUser(Context ctx, String name) {
        if (name == null) {
            return null;
        }
        for (LocalUser user : loadUsers(ctx)) {
            // name.equals is the receiver here, so saved accounts with a null userName never
            // match.
            if (name.equals(user.userName)) {
                return user;
            }
        }
        return null;
    }

    /** Saves the user, moves it to the front and refreshes the list that the saved-account login reads. */
    public static void saveLocalUser(Context ctx, LocalUser user) {
        if (user == null) {
            return;
        }
        List<LocalUser> users = loadUsers(ctx);
        JSONArray array = new JSONArray();
        try {
            // Example: with [b, a, c] stored, saving a gives [a, b, c], and saving a new d gives
            // [d, b, a, c].
            array.put(toJson(user));
            for (LocalUser old : users) {
                // Drops the older entry with the same name, so each name appears once; entries
                // without a name are always kept.
                if (old.userName == null || !old.userName.equals(user.userName)) {
                    array.put(toJson(old));
                }
            }
        } catch (JSONException e) {
            Logger.e(TAG, "saveLocalUser:" + e.getMessage());
            // On a JSON error nothing is written and the manager's list is not refreshed.
            return;
        }
        SpUtil.saveString(ctx, KEY, array.toString());
        // Reads back what was just written, so the manager sees exactly the stored state.
        GameSdkManager.getInstance().setLocalUsers(loadUsers(ctx));
    }

    private static JSONObject toJson(LocalUser user) throws JSONException {
        JSONObject obj = new JSONObject();
        // JSONObject.put with a null value leaves the key out. loadUsers' optString fallback then
        // turns a missing key back into null.
        obj.put("userName", user.userName);
        obj.put("password", user.password);
        obj.put("token", user.token);
        obj.put("uid", user.uid);
        return obj;
    }
}
