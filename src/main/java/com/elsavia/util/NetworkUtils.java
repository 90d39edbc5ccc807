/*
 * Reads the current active network through ConnectivityManager; both checks count a network only
 * when it is connected.
 */
package com.elsavia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network: whether there is one and its kind.
 */
public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context ctx) {
        if (ctx == null) {
            // A null context or a missing service counts as no network.
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context ctx) {
        NetworkInfo info = activeNetwork(ctx);
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile", "none", or the type name of other networks. */
    public static String getNetworkType(Context ctx) {
        NetworkInfo info = activeNetwork(ctx);
        if (info == null || !info.isConnected()) {
            // A network that exists but is not connected also reports "none".
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Other kinds use the lowercased type name, e.g. "ETHERNET" → "ethernet"; String.valueOf
        // keeps a null name from throwing.
        return String.valueOf(info.getTypeName()).toLowerCase();
    }
}
