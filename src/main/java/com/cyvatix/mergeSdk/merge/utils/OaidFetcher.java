/*
 * Starts the MdidSdkHelper id library on each getDeviceIds call and passes the OAID to the stored
 * callback, never as null.
 */
package com.cyvatix.mergeSdk.merge.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.cyvatix.mergeSdk.CyvaTixApplication;
import com.cyvatix.mergeSdk.merge.log.LogUtil;

/**
 * Asks the MSA library for the OAID and hands it to the callback ("" when there is none).
 */
public class OaidFetcher {

    public interface IdsCallback {
        void onIdsAvailable(String oaid);
    }

    private IdsCallback callback;

    public OaidFetcher(IdsCallback callback) {
        this.callback = callback;
    }

    public void getDeviceIds(Context context) {
        int code = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                // The support flag is stored in CyvaTixApplication before the callback, so code
                // run by the callback already sees it.
                CyvaTixApplication.setIsSupportOaid(isSupport);
                String oaid = supplier == null ? null : supplier.getOAID();
                // A null supplier and a null OAID both reach the callback as an empty string. The
                // callback must be non-null, because it is not checked.
                callback.onIdsAvailable(oaid == null ? "" : oaid);
            }
        });
        LogUtil.d("OaidFetcher InitSdk code=" + code);
    }
}
