/*
 * Reads one manifest meta-data entry of the running package and returns it as text.
 */
package com.cyvatix.mergeSdk.merge;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SDKTools {

    /**
     * Manifest meta-data value as a String; "" when missing. Values may be Integer or Boolean.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // A manifest with no meta-data gives a null Bundle, which is handled like a missing
            // key.
            Object value = bundle == null ? null : bundle.get(key);
            // String.valueOf turns Integer 5 into "5" and Boolean true into "true".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
