/*
 * Reads device identifiers for request parameters and builds a device number. The phone-state
 * getters go through phone(), which gives null without a context or the READ_PHONE_STATE grant.
 * Each getter catches Throwable, so callers get null or "" instead of an exception.
 * generateDeviceNo hashes the first non-empty seed, from imei to oaid to a random UUID, with the
 * package name.
 */
package com.elsavia.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.elsavia.core.GameSdkManager;

import java.util.UUID;

/**
 * Device ids. Phone-state reads need READ_PHONE_STATE; without it or on any failure they give null.
 */
public class DeviceUtil {

    private static TelephonyManager phone(Context ctx) {
        // Checking the grant first avoids a SecurityException in the common denied case.
        if (ctx == null || ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImei(Context ctx) {
        try {
            TelephonyManager tm = phone(ctx);
            return tm == null ? null : tm.getImei();
        } catch (Throwable t) {
            return null;
        }
    }

    /** The IMEI of the second slot. */
    public static String getSecondaryImei() {
        try {
            // Takes its context from GameSdkManager, so it gives null before that context is set.
            TelephonyManager tm = phone(GameSdkManager.getInstance().getContext());
            return tm == null ? null : tm.getImei(1);
        } catch (Throwable t) {
            return null;
        }
    }

    public static String getMeid() {
        try {
            TelephonyManager tm = phone(GameSdkManager.getInstance().getContext());
            return tm == null ? null : tm.getMeid();
        } catch (Throwable t) {
            return null;
        }
    }

    public static String getSerial() {
        try {
            String serial = Build.getSerial();
            // The platform's placeholder for an unknown serial is turned into null, like the other
            // failures.
            return Build.UNKNOWN.equals(serial) ? null : serial;
        } catch (Throwable t) {
            return null;
        }
    }

    /** The SIM operator code (MCC+MNC), "" when unknown. */
    public static String getOperator(Context ctx) {
        try {
            // No permission check here; an empty result is "".
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm == null ? null : tm.getSimOperator();
            return op == null ? "" : op;
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getMac(Context ctx) {
        try {
            WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            String mac = wm == null ? null : wm.getConnectionInfo().getMacAddress();
            // Null or a failed lookup gives "".
            return mac == null ? "" : mac;
        } catch (Throwable t) {
            return "";
        }
    }

    /** A new device number: md5 of the imei, else the oaid, else a random id. */
    public static String generateDeviceNo(Context ctx) {
        GameSdkManager m = GameSdkManager.getInstance();
        // Reads the cached ids from GameSdkManager rather than asking the phone again.
        String seed = m.getImei();
        if (TextUtils.isEmpty(seed)) {
            seed = m.getOaid();
        }
        if (TextUtils.isEmpty(seed)) {
            // The random fallback differs on every call, so the result must be stored to stay
            // stable.
            seed = UUID.randomUUID().toString();
        }
        // Prefixing the package name makes the same seed give different numbers in different apps,
        // e.g. md5("com.x" + seed).
        return CryptoUtils.encrypt(ctx.getPackageName() + seed);
    }
}
