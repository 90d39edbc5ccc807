/*
 * Base for the SDK login dialogs. showDialog builds a non-cancelable AlertDialog, inflates the
 * subclass layout into its window and then calls initViews, so findView only works after
 * showDialog. A successful login runs a chain of steps before the LoginCallBack hears of it:
 * tracking events, a token refresh, an optional phone-binding dialog, then a real-name check that
 * may show a certification tip. Each step calls the next from its own callback, and the chain ends
 * in callBack.success or callBack.failed.
 */
package com.elsavia.moduel.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.elsavia.api.LoginCallBack;
import com.elsavia.core.GameSdkManager;
import com.elsavia.moduel.account.BoundPhoneDialog;
import com.elsavia.moduel.account.ResultCallback;
import com.elsavia.moduel.account.TimeoutNotice;
import com.elsavia.moduel.exit.LogoutHelper;
import com.elsavia.moduel.game.TokenRefresher;
import com.elsavia.moduel.pay.CertificationTipDialog;
import com.elsavia.moduel.pay.PayApi;
import com.elsavia.moduel.pay.PayDialogCallback;
import com.elsavia.moduel.report.ReportHelper;
import com.elsavia.net.ResponseCallback;
import com.elsavia.ui.widget.MessageDialog;
import com.elsavia.util.ResUtil;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.qq.gdt.action.ActionUtils;
import com.reyun.tracking.sdk.Tracking;

import org.json.JSONObject;

import java.util.Map;

public abstract class LoginDialogBase {
    protected Activity activity;
    protected LoginCallBack callBack;
    protected GameSdkManager sdk;
    protected AlertDialog dialog;
    protected int loginMode = 1;
    private int layoutId;
    private View contentView;
    private int gravity;

    /**
     * 初始化loginDialog
     * @param activity activity
     * @param callBack 登录回调
     * @param layoutId layoutId
     */
    public LoginDialogBase(Activity activity, LoginCallBack callBack, int layoutId) {
        this.activity = activity;
        this.callBack = callBack;
        this.layoutId = layoutId;
        sdk = GameSdkManager.getInstance();
    }

    protected void onLoginSuccess(final String name, final String userId,
                                  final String token) {
        // Once the Activity is finishing, all tracking and follow-up steps are skipped, and the
        // callback is never called.
        if (!activity.isFinishing()) {

            Tracking.setLoginSuccessBusiness(userId);

            // Bits 16 and 32 of the account's track flags each switch on their own report. For
            // example, flags of 48 send both the event at this line and the login action below.
            if ((GameSdkManager.getInstance().getAccountInfo().getTrackFlags() & 16) == 16) {
                GameReportHelper.onEventRegister("mobile", true);
            }
            Tracking.setRegisterWithAccountID(sdk.getAccount());

            // A failure in this tracking call is printed and ignored, so it cannot stop the login
            // chain.
            try {
                GismSDK.onEvent(GismEventBuilder
                        .onRegisterEvent()
                        .registerType("mobile")
                        .isRegisterSuccess(true)
                        .build());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if ((GameSdkManager.getInstance().getAccountInfo().getTrackFlags() & 32) == 32) {
                ActionUtils.onLogin("Mobile",true);
            }
            // The refresh result decides the next step; a failed refresh still continues to the
            // phone check.
            TokenRefresher.refreshToken(new ResponseCallback<Map<String, String>>() {
                @Override
                public void onSuccess(Map<String, String> data) {
                    String timeString = data.get("timeOut");
                    String contentString = data.get("txt");
                    // Only a timeOut of "2" shows the TimeoutNotice and fails the login, with the
                    // value parsed back to an int for the notice. Any other or missing value
                    // continues to checkBindPhone.
                    if (!TextUtils.isEmpty(timeString) && "2".equals(timeString)) {
                        new TimeoutNotice(activity, Integer.valueOf(timeString), contentString)
                                .show();
                        if (callBack != null) {
                            callBack.failed("今日不可继续游戏");
                        }
                    } else {
                        checkBindPhone(name, userId, token);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    checkBindPhone(name, userId, token);
                }
            });
            // Runs right after the refresh is started, without waiting for its callback.
            ReportHelper.report(activity);
        }
    }

    protected void onLoginFailed(String error) {
        if (!activity.isFinishing()) {
            if (callBack != null) {
                callBack.failed(error);
            }
        }
    }

    private void checkBindPhone(final String name, final String userId,
                                final String token) {
        // The bind dialog appears only when the phone is unbound and showBindMobile was turned on
        // by the init response. Whatever result it reports, the flow continues to checkPayStatus.
        if (!sdk.isPhoneBound() && sdk.isShowBindMobile()) {
            BoundPhoneDialog dialog = new BoundPhoneDialog(activity, null);
            dialog.setCallback(new ResultCallback() {
                @Override
                public void onResult(String message) {
                    checkPayStatus(name, userId, token);
                }

            });
            dialog.show();
        } else {
            checkPayStatus(name, userId, token);
        }
    }

    /**
     * 是否提示完成实名认证
     */
    final void checkPayStatus(final String name, final String userId,
                              final String token) {
        // Asks the pay API with scene 1 whether to show the certification tip. A failed request is
        // treated like no tip and reports success.
        PayApi.requestCheckCardByScene(1, new ResponseCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                String show = data.get("isShow");
                // Only an isShow of "1" gates entry. Completing certification reports success;
                // cancelling shows a message and reports failure.
                if ("1".equals(show)) {
                    new CertificationTipDialog(activity, new PayDialogCallback() {
                        @Override
                        public void onSuccess() {
                            if (callBack != null) {
                                callBack.success(name, userId, token);
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (callBack != null) {
                                MessageDialog.show(activity, "需实名认证后，才可进入游戏");
                                callBack.failed("未完成实名认证");
                            }
                        }
                    }).show();
                } else {
                    if (callBack != null) {
                        callBack.success(name, userId, token);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (callBack != null) {
                    callBack.success(name, userId, token);
                }
            }

        });

    }

    protected abstract void initViews();

    /**
     * The tracking exit always runs. The extra exit event is sent only when bit 16 is set, and a
     * JSON error sends an "error" event instead. LogoutHelper.clear runs before the callback's
     * exit.
     */
    protected void onExit() {
        Tracking.exitSdk();
        if ((GameSdkManager.getInstance().getAccountInfo().getTrackFlags() & 16) == 16) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("account", GameSdkManager.getInstance().getAccount());
                AppLog.onEventV3("exit", obj);
            } catch (Exception e) {
                AppLog.onEventV3("error", new JSONObject());
            }

        }
        LogoutHelper.clear();
        if (callBack != null) {
            callBack.exit();
        }
    }

    public void showDialog() {
        // The dialog field is replaced on each call, so dismissDialog closes only the most recent
        // dialog.
        dialog = new AlertDialog.Builder(activity,
                ResUtil.getStyleId(activity, "ch_base_style")).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new BackKeyListener(this));
        dialog.show();

        Window window = dialog.getWindow();
        // The window is configured and given its content after show(), replacing the AlertDialog's
        // own content. Clearing FLAG_ALT_FOCUSABLE_IM lets edit fields in the new content bring up
        // the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        windowLayoutParams.dimAmount = 0.3f;
        // Gravity is applied only when positive, and it then also moves the window 50 pixels along
        // y.
        if (gravity > 0) {
            windowLayoutParams.gravity = gravity;
            windowLayoutParams.y = 50;
        }

        window.setAttributes(windowLayoutParams);
        LayoutInflater inflater = LayoutInflater.from(activity);
        contentView = inflater.inflate(layoutId, null);
        window.setContentView(contentView);

        // Runs last, once contentView is set, so subclasses can call findView here.
        initViews();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setMode(int mode) {
        loginMode = mode;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(String idName) {
        int id = ResUtil.getViewId(activity, idName);
        return (T) contentView.findViewById(id);
    }

}
