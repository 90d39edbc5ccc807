/*
 * Application subclass that, through ElsaViaProxyApplication, first runs the CWSdk application
 * hook and then starts the device-ID lookup and the GDTAction reporting component.
 * attachBaseContext initialises JLibrary before onCreate runs. onCreate gives OaidFetcher a
 * callback that stores the ID and posts message 1 to a Handler, which copies it into the static
 * oaid read through getOaid. Until that callback arrives, getOaid returns an empty string.
 */
package com.cyvatix.mergeSdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.bun.miitmdid.core.JLibrary;
import com.cyvatix.channel.elsavia.ElsaViaProxyApplication;
import com.cyvatix.mergeSdk.merge.SDKTools;
import com.cyvatix.mergeSdk.merge.log.LogUtil;
import com.cyvatix.mergeSdk.merge.utils.OaidFetcher;
import com.cyvatix.mergeSdk.merge.utils.OaidFetcher.IdsCallback;
import com.qq.gdt.action.GDTAction;

public class CyvaTixApplication extends ElsaViaProxyApplication {

    private Context context;

    /**
     * Filled in onCreate from the GDTActionSetId and GDTSecretKey manifest meta-data.
     */
    private String gdtActionSetId = "";
    private String gdtSecretKey = "";

    private String mOAID;
    public static String oaid = "";

    /**
     * This may run on the fetch thread, so it hands the value over by message instead of writing
     * oaid directly; the static field is then set on the thread that built the Handler, the one
     * that constructed the Application.
     */
    private IdsCallback appIdsUpdater = new IdsCallback() {
        @Override
        public void onIdsAvailable(String s) {
            LogUtil.e("OnIdsAvalid====>" + s);
            mOAID = s;
            Message message = Message.obtain();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    oaid = mOAID;
                    break;
            }
        }
    };

    // 新开线程查询
    private void getIDFromNewThead(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OaidFetcher oaidFetcher = new OaidFetcher(appIdsUpdater);
                oaidFetcher.getDeviceIds(context);
            }
        }).start();
    }

    private String getManufacturer() {
        return Build.MANUFACTURER.toUpperCase();
    }

    // 是否支持oaid
    private static boolean isSupportOaid = false;

    public static String getOaid() {
        return oaid;
    }

    public static boolean isSupportOaid() {
        return isSupportOaid;
    }

    /**
     * isSupportOaid stays false unless this setter is called; nothing in this class calls it.
     */
    public static void setIsSupportOaid(boolean isSup) {
        isSupportOaid = isSup;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Runs before onCreate; any exception is printed and startup continues.
            JLibrary.InitEntry(base);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        LogUtil.d("getManufacturer===>" + getManufacturer());
        // The three listed manufacturers fetch the ID on a new thread; all others fetch it on the
        // calling main thread.
        if ("ASUS".equals(getManufacturer()) || "HUAWEI".equals(getManufacturer()) || "OPPO".equals(getManufacturer())) {
            getIDFromNewThead(this);
        } else {
            OaidFetcher oaidFetcher = new OaidFetcher(appIdsUpdater);
            oaidFetcher.getDeviceIds(this);
        }
        //获取广告量ActionSetID及密钥SecretKey
        gdtActionSetId = SDKTools.getMetaData(this, "GDTActionSetId");
        gdtSecretKey = SDKTools.getMetaData(this, "GDTSecretKey");
        //广点通Android上报组件 - 初始化
        GDTAction.init(this, gdtActionSetId, gdtSecretKey, "");
    }
}
