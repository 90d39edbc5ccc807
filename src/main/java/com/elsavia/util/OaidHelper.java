/*
 * Asks the MSA library for the OAID. fetch() starts the library's init with a listener, and the
 * listener passes the OAID, or null, to the callback given at construction. The init return code
 * is only logged.
 */
package com.elsavia.util;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Asks the MSA library for the OAID; the callback gets it, or null when unsupported.
 */
public class OaidHelper {
    private static final String TAG = OaidHelper.class.getSimpleName();

    private final OaidCallback callback;

    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    public void fetch(Context ctx) {
        // The listener fires when the library reports support, so the callback may run after
        // fetch() returns.
        int code = MdidSdkHelper.InitSdk(ctx, false, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                // Null when the device reports no support or gives no supplier.
                String oaid = (isSupport && supplier != null) ? supplier.getOAID() : null;
                if (callback != null) {
                    callback.onOaidResult(oaid);
                }
            }
        });
        // The code is only logged; fetch() never calls the callback itself, so on an init failure
        // the callback may never run.
        Logger.d(TAG, "InitSdk:" + code);
    }
}
