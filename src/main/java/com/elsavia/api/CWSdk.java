/*
 * Static entry point that a game calls through its lifecycle. onApplicationCreate loads account
 * info into GameSdkManager and starts the trackers that its flag bits enable. init starts
 * SdkInitTask, or first goes through a permission activity and later reInit. login, enterGame,
 * updateLevel, onlinePay and handleBackAction hand off to the login, role, pay and exit modules,
 * and several entry points first record the current Activity in GameSdkManager. Role data is one
 * RoleInfo held by GameSdkManager and updated in place, and onActivityResume and updateLevel read
 * trackFlags from the stored AccountInfo, so onApplicationCreate must run before them.
 */
package com.elsavia.api;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.elsavia.net.ResponseCallback;
import com.elsavia.core.GameSdkManager;
import com.elsavia.moduel.account.AccountInfo;
import com.elsavia.moduel.account.ConfirmDialog;
import com.elsavia.moduel.exit.ExitDialog;
import com.elsavia.moduel.exit.LogoutHelper;
import com.elsavia.moduel.game.GameEntry;
import com.elsavia.moduel.game.RoleInfo;
import com.elsavia.moduel.init.AccountSwitcher;
import com.elsavia.moduel.init.SdkInitTask;
import com.elsavia.moduel.login.LoginManager;
import com.elsavia.moduel.orientation.OrientationHelper;
import com.elsavia.moduel.pay.CertificationTipDialog;
import com.elsavia.moduel.pay.PayApi;
import com.elsavia.moduel.pay.PayDialog;
import com.elsavia.moduel.pay.PayDialogCallback;
import com.elsavia.moduel.pay.PayManager;
import com.elsavia.moduel.pay.PayParams2;
import com.elsavia.moduel.pay.WechatH5Pay;
import com.elsavia.moduel.web.CWRequestPermisionActivity;
import com.elsavia.ui.widget.MessageDialog;
import com.elsavia.util.AppInfoUtil;
import com.elsavia.util.Logger;
import com.elsavia.util.NetworkUtils;
import com.elsavia.util.OaidCallback;
import com.elsavia.util.OaidHelper;
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;
import com.tencent.gameadsdk.sdk.TencentGameADAPI;

import org.json.JSONObject;

import java.util.Map;

/**
 * 畅玩SDK入口类
 * 
 */
public class CWSdk {

	/** 竖屏模式 */
	public static final int PORTRAIT = 1;
	/** 横屏模式 */
	public static final int LANDSCAPE = 2;

	/**
	 * SDK的初始化。缺少存储或电话权限时先申请权限。
	 *
	 * @param activity 游戏的启动Activity。
	 * @param screenStyle 游戏横竖屏的配置：1:竖屏模式 2:横屏模式 。
	 * @param cb SDK初始化完成以后的回调。
	 */
	public static void init(Activity activity, int screenStyle, Runnable cb) {
		// A null activity is rejected first, because both the permission check and the launch of
		// the permission activity need it.
		if (null == activity) {
			throw new CWException("Argument \'activity\' in Methed \'sdk.init\' can't be null !!!");
		}
		// A missing network only shows a notice, and initialisation continues below regardless.
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			MessageDialog.show(activity, "请检查当前的网络");
		}
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
        // Both storage and phone-state permissions must already be granted to start directly; if
        // either is missing, the arguments are parked in static fields and
        // CWRequestPermisionActivity is opened instead of initialising.
        if (ContextCompat.checkSelfPermission(activity, permissions[0]) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, permissions[1]) == PackageManager.PERMISSION_GRANTED) {
            SdkInitTask.start(activity, screenStyle, cb);
        } else{
            // reInit reads these three values, so they must be written before that activity can
            // lead to it.
            currentActivity = activity;
            orientation = screenStyle;
            permissionCallback = cb;
            activity.startActivity(new Intent(activity, CWRequestPermisionActivity.class));
        }
	}

	// 使用申请权限前保存的参数重新初始化
	public static void reInit(){
        // If init has not taken the permission branch, all three fields still hold their defaults,
        // so SdkInitTask receives a null activity, orientation 0 and a null callback.
        SdkInitTask.start(currentActivity,orientation,permissionCallback);
    }

	/**
	 * Copy of init's arguments for the permission round trip, written only on the branch where a
	 * permission is missing.
	 */
	private static int orientation;
	private static Activity currentActivity;
	private static Runnable permissionCallback;


	/**
	 * 在游戏的Application中调用此接口，用于初始化SDK的数据（游戏请在Application的onCreate方法中调用）
	 * <p>
	 * 配置接入第三方时请在AndroidManifest中配置相应的参数:
	 * <pre>
	 * 腾讯广点通：
	 * "CW_GDT_AppID","CW_GDT_AppKey"
	 * 火山引擎：
	 * "CW_TT_AppID"
	 * 热云：
	 * "CW_RY_AppID"
	 * </pre>
	 * 热云的参数必须配置
	 * 
	 * @param application Application。
	 */
	public static void onApplicationCreate(final Application application) {
        // GameSdkManager.init is called before its instance is used to store the account info.
        GameSdkManager.init();
		// The account info read here supplies the tracker bit flags and the Gism settings used
		// below, and later by onActivityResume and updateLevel.
		AccountInfo info = AppInfoUtil.readAccountInfo(application);
		GameSdkManager.getInstance().setAccountInfo(info);

		// The tracker flags are bits: 2 Tencent game ads, 4 Gism, 16 AppLog, 32 GDT. For
		// example, 18 (16|2) enables AppLog and Tencent only.
		int trackFlags = info.getTrackFlags();
		// With flags 18, this test passes because 18 & 2 = 2, while the Gism test is skipped
		// because 18 & 4 = 0.
		if ((trackFlags & 2) == 2) {
            TencentGameADAPI.Init(application, false);
		}
		if ((trackFlags & 4) == 4) {
            GismSDK.init(GismConfig.newBuilder(application)
                    .appID(info.getGismAppId())
                    .appName(info.getGismAppName())
                    .appChannel(info.getGismChannel()).build());
		}

		String packageName = application.getPackageName();
		// Every failure from here on, including a null metaData and the missing CW_RY_AppID
		// exception below, is caught and only printed, so any tracker set up after the failure
		// point is left uninitialised.
		try {
			ApplicationInfo appInfo = application.getPackageManager()
					.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			String ry = null;
			// The value is fetched as an Object and turned into a string, so numeric and text
			// manifest values both work.
			if (appInfo.metaData.containsKey("CW_RY_AppID")) {
				ry = String.valueOf(appInfo.metaData.get("CW_RY_AppID"));
			}
			// AppLog starts before the CW_RY_AppID check, so it runs even when that check throws;
			// a missing CW_TT_AppID gives 0.
			if ((trackFlags & 16) == 16) {
				int channelId = appInfo.metaData.getInt("CW_TT_AppID", 0);
				initAppLog(application, channelId);
			}

			// Throwing here skips the GDT, Reyun and OAID setup below; the catch at the end
			// swallows it, so the caller sees no exception.
			if (TextUtils.isEmpty(ry)) {
				throw new CWException("Should configure AndroidManifest meteData <CW_RY_AppID>");
			}

			if ((trackFlags & 32) == 32) {
				if (appInfo.metaData.containsKey("CW_GDT_AppID")) {
					// The GDT id is parsed as an int, and a non-numeric value throws
					// NumberFormatException, which the outer catch absorbs.
					int gdtAppID = Integer.valueOf(String.valueOf(appInfo.metaData.get("CW_GDT_AppID")));
					String gdtAppKey = String.valueOf(appInfo.metaData.get("CW_GDT_AppKey"));
					Logger.log(String.valueOf(gdtAppID));
					// When CW_GDT_AppKey is absent, String.valueOf yields the text "null", which
					// is not empty, so in that case only an id of 0 leads to the first branch.
					if (gdtAppID == 0 || TextUtils.isEmpty(gdtAppKey)) {
						GDTAction.init(application, "YOUR_GDT_APP_ID", "YOUR_GDT_APP_KEY");
					} else {
						String appID = String.valueOf(gdtAppID);
						GDTAction.init(application, appID, gdtAppKey);
					}

				}
			}

			//初始化热云
			Tracking.initWithKeyAndChannelId(application, ry, "_default_");

			// A cached OAID is reused; otherwise OaidHelper fetches one and the callback stores it
			// in GameSdkManager and caches it, so later launches take the else branch.
			String oaidStr = AppInfoUtil.readOaid(application);
			if (TextUtils.isEmpty(oaidStr)){

				OaidHelper oaidHelper = new OaidHelper(new OaidCallback() {
					@Override
					public void onOaidResult(String oaid) {
						Logger.log("oaid:" + oaid);
						// Empty results are neither stored nor cached, so the next launch fetches
						// again.
						if (!TextUtils.isEmpty(oaid)){
							GameSdkManager.getInstance().setOaid(oaid);
							AppInfoUtil.saveOaid(application,oaid);
						}
					}
				});
				oaidHelper.fetch(application);
			} else {
				GameSdkManager.getInstance().setOaid(oaidStr);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static void initAppLog(Context context, int channelId) {

		// The CW_TT_AppID number becomes InitConfig's first argument as a string, for example "0"
		// when unset, with "elsavia" as the second.
		InitConfig config = new InitConfig(String.valueOf(channelId), "elsavia");
		config.setUriConfig(0);
		AppLog.setEnableLog(false);
		// 开启游戏数据上报
		config.setEnablePlay(true);
		AppLog.init(context, config);

	}

	/**
	 * 
	 * <b>In Activity OnResume</b>.
	 * 
	 * @param activity Context
	 */
	public static void onActivityResume(Context activity) {
		// The GDT start event is sent on each resume only when bit 32 is set, and it needs the
		// account info that onApplicationCreate stored.
		if ((GameSdkManager.getInstance().getAccountInfo().getTrackFlags() & 32) == 32) {
			GDTAction.logAction("START_APP");
		}

	}

	/**
	 * 
	 * <b>In Activity onPause</b>.
	 * 
	 * @param activity Context
	 */
	public static void onActivityPause(Context activity) {
	}

	/**
	 * 退出登录，切换账号.
	 * 
	 * @param activity Activity
	 * @param cb 切换账号的回调
	 */
	public static void switchAccount(Activity activity, SwitchAccountCallBack cb) {
		// Logout state is cleared before the switch flow starts.
		LogoutHelper.clear();
		AccountSwitcher.start(activity, cb);
	}

	/**
	 * 登录。
	 * 
	 * @param activity Activity
	 * @param cb 登录回调
	 * @param one_click 是否一键登录。
	 * 
	 */
	public static void login(Activity activity, LoginCallBack cb, boolean one_click) {
		GameSdkManager.setActivity(activity);
		LoginManager.login(activity, cb, one_click);
	}

	/**
	 * 处理返回键，显示SDK退出窗口。
	 * 
	 * @param activity Activity
	 * @param cb 退出回调。
	 */
	public static void handleBackAction(Activity activity, ExitCallBack cb) {
		GameSdkManager.setActivity(activity);
		// Both outcomes of the exit dialog run the same teardown, so a failure response still
		// exits.
		new ExitDialog(activity, new ResponseCallback<String>() {
			@Override
			public void onSuccess(String data) {
				finishExit();
			}

			@Override
			public void onFailure(int errId, String msg) {
				finishExit();
			}

			private void finishExit() {
				LogoutHelper.clear();
				// Errors while shutting down the trackers or building the JSON are reported as an
				// AppLog "error" event instead of stopping the exit, and the game callback runs in
				// either case.
				try {
					Tracking.exitSdk();
					GismSDK.onExitApp();
					JSONObject obj = new JSONObject();
					obj.put("account", GameSdkManager.getInstance().getAccount());
					AppLog.onEventV3("exit", obj);
				} catch (Exception e) {
					JSONObject obj = new JSONObject();
					AppLog.onEventV3("error", obj);

				}

				if (cb != null) {
					cb.exit();
				}
			}
		}).show();
	}

	/**
	 * 发起充值。先检查实名认证与充值限额，通过后进入支付流程。
	 *
	 * @param activity 充值发起的Activity
	 * @param productId 充值产品id
	 * @param price 充值金额
	 * @param quantity 购买数量
	 * @param productName 产品名
	 * @param extraData 透传数据
	 * @param cb 充值回调
	 */
	public static void onlinePay(final Activity activity, final String productId, final float price, final int quantity,
			final String productName, final String extraData, final PayCallBack cb) {

		GameSdkManager.setActivity(activity);
		// Limiter class 2 is sent with the price to the server check whose reply chooses between a
		// certification prompt, a limit notice and payment.
		final int limiterClass = 2;
		PayApi.requestCheckCardWithAmount(limiterClass, price, new ResponseCallback<Map<String, String>>() {
			@Override
			public void onSuccess(Map<String, String> data) {
				String isShow = data.get("isShow");
				String rechargeLimit = data.get("rechargeLimit");
				String txt = data.get("txt");

				// An isShow of "1" takes priority over any rechargeLimit: payment starts only if
				// certification succeeds, and cancelling reports a failure.
				if ("1".equals(isShow)) {
					new CertificationTipDialog(activity, new PayDialogCallback() {
						@Override
						public void onSuccess() {
							startPay(activity, productId, price, quantity, productName, extraData, cb);
						}

						@Override
						public void onCancel() {
							Logger.log("Certification not finish");
							if (cb != null) {
								cb.failed("已取消");
							}
						}
					}).show();

				} else if (!TextUtils.isEmpty(rechargeLimit) && !"0".equals(rechargeLimit)) {
					// Any rechargeLimit other than empty or "0" blocks payment: codes 1 to 3 show
					// fixed notices, any other code shows the server's txt, and the callback then
					// gets a failure.
					String message = "";
					if ("1".equals(rechargeLimit)) {
						message = "根据《关于防止未成年人沉迷网络游戏的通知》规定网络游戏企业不得为<font color='#fdb23c'>未满8周岁</font>的用户提供游戏付费服务.";

						ConfirmDialog dialog = new ConfirmDialog(activity, 1, message);
						dialog.show();
					} else if ("2".equals(rechargeLimit)) {

						message = "根据《关于防止未成年人沉迷网络游戏的通知》<font color='#fdb23c'>8周岁以上未满16周岁的未成年人用户</font>单笔充值金额不得超过<font color='#fdb23c'>50元</font>人民币，每月充值金额累计不得超过<font color='#fdb23c'>200元</font>人民币。";
						ConfirmDialog dialog = new ConfirmDialog(activity, 1, message);
						dialog.show();
					} else if ("3".equals(rechargeLimit)) {

						message = "根据《关于防止未成年人沉迷网络游戏的通知》<font color='#fdb23c'>16周岁以上的未成年人用户</font>单笔充值金额不得超过<font color='#fdb23c'>100元</font>人民币，每月充值金额累计不得超过<font color='#fdb23c'>400元</font>人民币。";
						ConfirmDialog dialog = new ConfirmDialog(activity, 1, message);
						dialog.show();
					} else {
						ConfirmDialog dialog = new ConfirmDialog(activity, 1, txt);
						dialog.show();
					}
					if (cb != null) {
						cb.failed("拒绝支付");
					}
				} else {
					// An empty or "0" limit with isShow not "1" goes straight to payment.
					startPay(activity, productId, price, quantity, productName, extraData, cb);
				}
			}

			@Override
			public void onFailure(int code, String message) {
				// A failed check never falls back to paying.
				if (cb != null) {
					cb.failed("请求失败");
				}
			}
		});
	}

	/**
	 * Shared by the direct path and the certification-success path of onlinePay; the callback is
	 * handed to PayManager together with pay mode 0 before the dialog opens with the collected
	 * parameters.
	 */
	static void startPay(final Activity activity, final String productId, final float price, final int quantity,
			final String productName, final String extraData, final PayCallBack cb) {
		PayManager.setPayMode(0);
		PayManager.setCallback(cb);
		PayParams2 params = new PayParams2();
		params.productId = productId;
		params.amount = price;
		params.quantity = quantity;
		params.productName = productName;
		params.extraData = extraData;
		new PayDialog(activity, params).show();
	}

	/**
	 * 进入游戏，保存所选的服务器与角色信息。
	 *
	 * @param activity Activity
	 * @param serverId 服务器ID
	 * @param serverName 服务器名称
	 * @param roleId 角色id
	 * @param roleName 角色名
	 * @param roleLevel 角色等级
	 * @param cb 角色进入完成回调
	 */
	public static void enterGame(Activity activity, String serverId, String serverName, String roleId, String roleName,
			int roleLevel, EnterGameCallBack cb) {
		// The existing RoleInfo is updated in place, so fields not set here are kept, and a new
		// one is created only when none is stored yet.
		RoleInfo roleInfo = GameSdkManager.getInstance().getRoleInfo();
		if (roleInfo == null) {
			roleInfo = new RoleInfo();
		}
		roleInfo.serverId = serverId;
		roleInfo.serverName = serverName;

		roleInfo.roleId = roleId;
		roleInfo.roleName = roleName;
		// The level is stored as a string, for example 12 becomes "12".
		roleInfo.level = String.valueOf(roleLevel);
		GameSdkManager.getInstance().setRoleInfo(roleInfo);
		GameEntry.enterGame(activity, cb, false);
	}

	/**
	 * 更新角色名与角色等级。
	 * 
	 * @param roleName 角色名
	 * @param roleLevel 游戏角色等级
	 * @param cb 数据更新回调
	 */
	public static void updateLevel(String roleName, int roleLevel, UpdateRoleCallBack cb) {
		RoleInfo roleInfo = GameSdkManager.getInstance().getRoleInfo();
		if (roleInfo == null) {
			roleInfo = new RoleInfo();
		}

		// Server and role id keep the values enterGame set; only the name and level change.
		roleInfo.roleName = roleName;
		roleInfo.level = String.valueOf(roleLevel);

		GameSdkManager.getInstance().setRoleInfo(roleInfo);

		// AppLog level reporting depends on bit 16, while the Gism event is sent without checking
		// bit 4 and its errors are only printed.
		if ((GameSdkManager.getInstance().getAccountInfo().getTrackFlags() & 16) == 16) {
			GameReportHelper.onEventUpdateLevel(roleLevel);
		}
		try {
			GismSDK.onEvent(GismEventBuilder.onUpgradeEvent()
					.level(roleLevel)
					.build());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// GameEntry runs after the stored RoleInfo has been updated with the new name and level.
		GameEntry.updateRole(cb);
	}

	/**
	 * 处理支付结果Intent中携带的数据。
	 */
	public static void handleCHPayStatus(Activity activity, Intent data, int requestCode, int resultCode) {
		GameSdkManager.setActivity(activity);
		// Only an intent that carries extras reaches WechatH5Pay; requestCode and resultCode are
		// not used.
		if (null != data) {
			Bundle bundle = data.getExtras();
			if(bundle != null) {
				WechatH5Pay.handleResult(activity, bundle);
			}
		}
	}

	/**
	 * 屏幕方向发生变化时调用。
	 * @param activity Activity
	 */
	public static void orientationChanged(Activity activity) {
		GameSdkManager.setActivity(activity);
		// Rotation happens only when OrientationHelper reports that it is needed.
		if (OrientationHelper.isRotationNeeded()) {
			OrientationHelper.rotate(activity);
		}
	}

	/**
	 * 获取平台分配的游戏ID.
	 */
	public static int getAppId() {
		return GameSdkManager.getInstance().getAppId();
	}

	/**
	 * 获取平台分配的游戏KEY
	 */
	public static String getAppKey() {
		return GameSdkManager.getInstance().getAppKey();
	}

	/**
	 * Throwing from the private constructor makes even reflective instantiation fail.
	 */
	private CWSdk() {
		throw new CWException();
	}
}
