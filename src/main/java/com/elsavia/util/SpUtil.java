/*
 * Stores and reads int, string and boolean values in a single private SharedPreferences file named
 * "cwsdk_sp". A null context turns every save into a no-op and every read into the supplied
 * default. getPrefs is the one place where that decision is made. Every save goes through
 * applyEdit, which writes with commit, so the write finishes on the calling thread before the
 * method returns.
 */
package com.elsavia.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

    private static SharedPreferences getPrefs(Context context) {
        if (null == context) {
            return null;
        }
        return context.getSharedPreferences("cwsdk_sp", Context.MODE_PRIVATE);
    }

    public static void saveInt(Context context, String key, int value) {
        SharedPreferences pres = getPrefs(context);
        if (null != pres) {
            SharedPreferences.Editor editor = pres.edit();
            editor.putInt(key, value);
            applyEdit(editor);
        }

    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences pres = getPrefs(context);
        if (null == pres) {
            return defValue;
        }
        // If the key holds a value of another type, getInt throws ClassCastException instead of
        // returning the default.
        return pres.getInt(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        SharedPreferences pres = getPrefs(context);
        if (null != pres) {
            SharedPreferences.Editor editor = pres.edit();
            editor.putString(key, value);
            applyEdit(editor);
        }

    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences pres = getPrefs(context);
        if (null == pres) {
            return defValue;
        }
        return pres.getString(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences pres = getPrefs(context);
        if (null != pres) {
            SharedPreferences.Editor editor = pres.edit();
            editor.putBoolean(key, value);
            applyEdit(editor);
        }

    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences pres = getPrefs(context);
        if (null == pres) {
            return defValue;
        }
        return pres.getBoolean(key, defValue);
    }

    private static void applyEdit(SharedPreferences.Editor editor) {
        // commit blocks until the write finishes. Its boolean success result is ignored here, so a
        // failed write is not reported to the caller.
        editor.commit();
    }
}
