// Stand-in for the MSA (miitmdid) OAID library's JLibrary: InitEntry only logs, there is nothing to load.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public final class JLibrary {
    private JLibrary() {
    }

    public static void InitEntry(Context context) {
        Log.i(MdidSdkHelper.TAG, "InitEntry");
    }
}
