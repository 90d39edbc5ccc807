/*
 * Reads and writes a few per-device values through SpUtil under fixed keys: the channel, which
 * getPlanId hands back as the plan id, the last pay type, and a per-type date stamp for daily
 * notices. refresh starts a token refresh only when a session id is present.
 */
package com.elsavia.core;

import android.content.Context;
import android.text.TextUtils;

import com.elsavia.moduel.game.TokenRefresher;
import com.elsavia.util.SpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small per-device session values kept in SpUtil: channel, last pay type, notices shown today.
 */
public class SessionHelper {
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_PAY_TYPE = "pay_type";
    /**
     * This is only a prefix; isShown appends the notice type, so each type keeps its own date
     * stamp.
     */
    private static final String KEY_SHOWN = "notice_shown_";

    public static void saveChannel(Context ctx, String channel) {
        SpUtil.saveString(ctx, KEY_CHANNEL, channel);
    }

    /** The plan id is the saved channel. */
    public static String getPlanId(Context ctx) {
        return SpUtil.getString(ctx, KEY_CHANNEL, "");
    }

    public static int getLastPayType(Context ctx, int defValue) {
        return SpUtil.getInt(ctx, KEY_PAY_TYPE, defValue);
    }

    public static void savePayType(Context ctx, int payType) {
        SpUtil.saveInt(ctx, KEY_PAY_TYPE, payType);
    }

    /** Whether the notice of this type was shown today; records it as shown. */
    public static boolean isShown(Context ctx, String type) {
        // The stamp is the local date as yyyyMMdd with Locale.US, so the digits stay ASCII. A
        // stamp from any earlier day differs from today and counts as not shown.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        boolean shown = today.equals(SpUtil.getString(ctx, KEY_SHOWN + type, ""));
        // Today's stamp is written even when it was already there. So the first call of a day
        // returns false and every later call that day returns true.
        SpUtil.saveString(ctx, KEY_SHOWN + type, today);
        return shown;
    }

    /** Refreshes the token while a game session is open. */
    public static void refresh(String session) {
        // A null or empty session skips the refresh.
        if (!TextUtils.isEmpty(session)) {
            TokenRefresher.refreshToken(null);
        }
    }
}
