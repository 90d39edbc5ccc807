// Stand-in for the MSA (miitmdid) OAID library's MdidSdkHelper: the OAID is a name-based UUID of ANDROID_ID.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class MdidSdkHelper {
    static final String TAG = "MdidSdk";

    private MdidSdkHelper() {
    }

    /** Answers synchronously through the listener and returns 0. Without ANDROID_ID: not supported, OAID "". */
    public static int InitSdk(Context ctx, boolean isLog, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        boolean support = !TextUtils.isEmpty(androidId);
        final String oaid = support
                ? UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString() : "";
        Log.i(TAG, "InitSdk isLog=" + isLog + " support=" + support + " oaid=" + oaid);
        if (listener != null) {
            IdSupplier supplier = () -> oaid;
            listener.OnSupport(support, supplier);
        }
        return 0;
    }
}
