/*
 * Reads tracker settings from the app's manifest meta-data into a new AccountInfo, and stores the
 * OAID in shared preferences under the "oaid" key.
 */
package com.elsavia.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.elsavia.moduel.account.AccountInfo;

/**
 * Manifest settings of the trackers, and the cached OAID.
 */
public class AppInfoUtil {
    private static final String TAG = AppInfoUtil.class.getSimpleName();

    public static AccountInfo readAccountInfo(Context ctx) {
        AccountInfo info = new AccountInfo();
        Bundle meta = null;
        try {
            meta = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "readAccountInfo:" + e.getMessage());
        }
        if (meta == null) {
            // Without meta-data every field keeps its AccountInfo default.
            return info;
        }
        try {
            // Integer or string meta-data both parse, e.g. 5 or " 5" → 5; a missing key becomes
            // "null", which fails to parse and gives 0.
            info.setTrackFlags(Integer.parseInt(String.valueOf(meta.get("CW_TrackFlags")).trim()));
        } catch (NumberFormatException e) {
            info.setTrackFlags(0);
        }
        info.setGismAppId(getString(meta, "CW_GISM_AppID"));
        info.setGismAppName(getString(meta, "CW_GISM_AppName"));
        info.setGismChannel(getString(meta, "CW_GISM_Channel"));
        return info;
    }

    private static String getString(Bundle meta, String key) {
        Object value = meta.get(key);
        // Non-string values such as numeric IDs are returned as their text, e.g. 12345 → "12345".
        return value == null ? null : String.valueOf(value);
    }

    public static String readOaid(Context ctx) {
        // Gives "" when nothing is saved.
        return SpUtil.getString(ctx, "oaid", "");
    }

    public static void saveOaid(Context ctx, String oaid) {
        SpUtil.saveString(ctx, "oaid", oaid);
    }
}
