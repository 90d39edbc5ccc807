/*
 * Runs the shared SDK start-up steps that a subclass calls from its background phase, and each
 * step stores its result in the GameSdkManager singleton. The steps are stored accounts, manifest
 * meta-data plus the asset SourceInfo.xml, a hardware device id, a persisted device number, and
 * the html zip copy. The Activity passed in is the only context used, so it must stay valid until
 * onPostExecute. checkHtmlZip records a storage status that onPostExecute reads once the task
 * completes, and that field is the only state shared between the background steps and the result
 * phase.
 */
package com.elsavia.moduel.init;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.elsavia.api.CWException;
import com.elsavia.base.BaseTask;
import com.elsavia.core.GameSdkManager;
import com.elsavia.core.HtmlZipChecker;
import com.elsavia.core.UserStore;
import com.elsavia.moduel.login.LocalUser;
import com.elsavia.ui.widget.MessageDialog;
import com.elsavia.util.DeviceUtil;
import com.elsavia.util.Logger;
import com.elsavia.util.StorageUtil;
import com.elsavia.util.UserInfoParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public abstract class BaseInitTask extends BaseTask<Object> {

    private static final String TAG = BaseInitTask.class.getSimpleName();

    private Activity activity;
    /**
     * Set only by checkHtmlZip from copyHtmlZip's return value. It stays 0 when no copy was
     * needed, so onPostExecute then shows no warning.
     */
    private int storageStatus;

    public BaseInitTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        // Skips the warning once the Activity is finishing, so no dialog is attached to an
        // Activity that is going away.
        if (activity.isFinishing()) {
            return;
        }
        // 1 表示复制html包时存储空间不足
        if (storageStatus == 1) {
            MessageDialog.show(getContext(), "当前存储空间不足,可能引起运行不正常");
        }
    }


    protected Context getContext() {
        return activity;
    }

    protected Activity getActivity() {
        return activity;
    }

    protected void loadAccounts() {
        // The loaded list is handed to the manager as is; AutoLoginDialog later reads it back
        // through getLocalUsers.
        List<LocalUser> localUsers = UserStore.loadUsers(getContext());
        GameSdkManager.getInstance().setLocalUsers(localUsers);
    }

    protected void loadAppConfig() {
        String packageName = getContext().getPackageName();
        // readMetaData runs first, and if it throws, readSourceInfo is skipped. Both CWExceptions,
        // and a NumberFormatException from a non-numeric app id, end up only in this log line.
        try {
            readMetaData(getContext(), packageName);
            readSourceInfo(getContext());
        } catch (Exception e) {
            Logger.e(TAG, "loadDataFromResource:" + e.getMessage() + "," + e.toString());
        }
    }

    protected void saveDeviceId() {
        String deviceId = getDeviceId();
        // An empty result leaves the manager's previous imei unchanged rather than clearing it.
        if(!TextUtils.isEmpty(deviceId)){
            GameSdkManager.getInstance().setImei(deviceId);
        }
    }

    private String getDeviceId() {
        // Tries each source in turn and keeps the first non-empty value: IMEI, secondary IMEI,
        // MEID, then serial. For example, an empty IMEI and secondary IMEI with a present MEID
        // returns the MEID without reading the serial.
        String imei = DeviceUtil.getImei(activity);
        if (TextUtils.isEmpty(imei)) {
            imei = DeviceUtil.getSecondaryImei();
        }
        if (TextUtils.isEmpty(imei)) {
            imei = DeviceUtil.getMeid();
        }
        if (TextUtils.isEmpty(imei)) {
            imei = DeviceUtil.getSerial();
        }
        // Turns an empty string from the last source into null, so callers see one "no id" value.
        if (TextUtils.isEmpty(imei)) {
            imei = null;
        }
        return imei;
    }

    /**
     * 读取缓存的deviceNo，没有则生成一个，上报成功后保存
     */
    protected void initDeviceNo() {
        int type = GameSdkManager.getInstance().getDeviceNoType();
        // The cached number is read per device number type, so the type stored in the manager
        // decides which value comes back.
        String deviceNo = StorageUtil.readDeviceNo(getContext(), type);
        if (TextUtils.isEmpty(deviceNo)) {
            // A freshly generated number is used for this session even when the report fails and
            // it isn't saved. In that case the next run generates and reports a new one.
            deviceNo = DeviceUtil.generateDeviceNo(getContext());
            saveDeviceNo(deviceNo, type);
        }
        GameSdkManager.getInstance().setDeviceNo(deviceNo);
        Logger.d(TAG, "deviceNo:" + deviceNo);
    }

    protected void checkHtmlZip() {
        HtmlZipChecker htmlZipChecker = new HtmlZipChecker(getContext());
        if (htmlZipChecker.needCopy()) {
            Logger.d(TAG, "needCopyHtmlZip");
            // The returned status is what onPostExecute compares against 1.
            storageStatus = htmlZipChecker.copyHtmlZip();
        } else {
            Logger.d(TAG, "no needCopyHtmlZip");
        }
    }

    private void saveDeviceNo(String deviceNo, int type) {
        // Synchronous network call, made on the task's background thread during initDeviceNo; only
        // a successful report leads to the number being saved.
        boolean reportSuccess = InitRequests.reportDeviceActive(deviceNo);
        if (reportSuccess) {
            StorageUtil.saveDeviceNo(getContext(), deviceNo, type);
        }
    }

    /**
     * 从AndroidManifest.xml读取元数据
     *
     * @param packageName
     * @throws PackageManager.NameNotFoundException
     */
    private void readMetaData(Context context, String packageName) throws PackageManager.NameNotFoundException {
        ApplicationInfo appInfo = context.getPackageManager()
                .getApplicationInfo(packageName,
                        PackageManager.GET_META_DATA);
        // Meta-data values can come back as Integer or String, so the id is parsed from its string
        // form. A missing key becomes 0, which the check below rejects.
        Object appIdValue = appInfo.metaData.get("CW_AppID");
        int appId = appIdValue == null ? 0 : Integer.valueOf(String.valueOf(appIdValue));
        Object appKeyValue = appInfo.metaData.get("CW_AppKey");
        String appKey = appKeyValue == null ? null : String.valueOf(appKeyValue);
        // Throwing here means neither the key, the id nor the server URL is stored.
        if ((appId == 0) || TextUtils.isEmpty(appKey)) {
            throw new CWException("Should configure AndroidManifest meteData <CH_AppID>" +
                    " and <CH_AppKey>");
        }
        GameSdkManager.getInstance().setAppKey(appKey);
        GameSdkManager.getInstance().setAppId(appId);
        // String.valueOf turns a missing CW_ServerUrl into the text "null" rather than a null
        // reference.
        GameSdkManager.getInstance().setServerUrl(String.valueOf(appInfo.metaData.get("CW_ServerUrl")));

        Logger.d(TAG, "read MeteData,CW_AppID:" + appId);
    }

    private void readSourceInfo(Context context) {
        InputStream inStream = null;
        try {
            // A missing or unreadable asset raises IOException, which is rethrown as CWException
            // and then logged by loadAppConfig.
            inStream = context.getAssets().open("CWSDK/SourceInfo.xml");
            ServerInfo serverInfo = UserInfoParser.parseServerInfo(inStream);
            // Stored even when the parser returns null; in that case only the log line is skipped.
            GameSdkManager.getInstance().setServerInfo(serverInfo);
            if (serverInfo != null) {
                Logger.d(TAG, "read SourceInfo.xml,UserId:"
                        + serverInfo.userId
                        + ", SourceId:"
                        + serverInfo.sourceId
                        + ", Version:"
                        + serverInfo.version);
            }
        } catch (IOException e) {
            throw new CWException("Should put resource file" +
                    "(CWSDK/SourceInfo.xml) in asset directory, " +
                    "and check the content!!!");
        } finally {
            // Closes the stream on every path, including after the CWException is thrown. A
            // failure to close is ignored.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
