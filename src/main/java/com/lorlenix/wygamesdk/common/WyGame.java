/*
 * Provides a static entry point for a host game. It forwards Activity lifecycle events to
 * FusionUtil, InitUtil and other services, and routes SDK operations to WyGameCore. Each operation
 * first stores its callback in a public static field that other code reads to deliver results,
 * then delegates. A call replaces the earlier callback, so only the latest one is kept. Call order
 * matters: onCreate must run before init, and onResume before login. The isForeground flag passed
 * from onStop to onResume controls the MQTT unsubscribe and resubscribe calls and the saved
 * timestamps.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.lorlenix.wygamesdk.a.WyConfig;
import com.lorlenix.wygamesdk.app.WyApplication;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RealNameInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.lorlenix.wygamesdk.result.RegisterAccountListener;
import com.lorlenix.wygamesdk.result.SwitchAccountListener;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.AppUtils;
import com.lorlenix.wygamesdk.utils.DeviceUtils;
import com.lorlenix.wygamesdk.view.WyActivityManager;

/**
 * 融合sdk接口统一管理类
 */
public class WyGame {

    /**
     * Read by ExitCloseListener. While it is null, confirming the exit dialog does not shut the
     * app down.
     */
    public static OnExitListener sOnExitListener;
    public static RegisterAccountListener sRegisterAccountListener;
    public static SwitchAccountListener sSwitchAccountListener;

    /**
     * This and the following result fields each hold the callback from the latest call of its
     * entry method, and each new call replaces the one before.
     */
    public static IResult<String> sIResultInit;
    public static IResult<LoginInfo> sIResultLoginInfo;
    public static IResult<String> sIResultPay;

    public static IResult<String> sIResultCoinPay;

    public static IResult<LoginInfo> sIResultFusionSdkLogin;
    public static IResult<String> sIResultFusionPay;
    public static IResult<String> sShowAdsListener;
    public static IResult<RealNameInfo> sIResultRealName;

    /**
     * Read by getWyApi. It is not assigned anywhere in this class.
     */
    public static IWXAPI iwxapi;

    /**
     * Counts login calls that passed every check, and is used only in the log line. It is never
     * reset.
     */
    private static int sInvokeLoginTimes = 0;
    public static int sLoginSuccessTimes = 0;

    /**
     * Starts true, so the first onResume skips the resubscribe branch. onStop then sets it from
     * AppUtils.isForeground.
     */
    public static boolean isForeground = true;

    /**
     * Set to true once and never cleared. init requires it, and the same holds for isOnResume with
     * login.
     */
    private static boolean isOnCreate = false;
    private static boolean isOnResume = false;
    /**
     * Counts OAID waits across both init overloads on Android Q and above. It returns to 0 once it
     * goes past 3.
     */
    private static int connectTimes = 0;

    /**
     * activity生命周期的全局回调
     *
     * @param activity activity
     */
    public static void onCreate(Activity activity) {
        LogUtils.d("onCreate: ");
        // The flag is set before the FusionUtil calls, so an init made during those calls already
        // passes its check.
        isOnCreate = true;
        WyActivityManager.getInstance().addActivity(activity);
        FusionUtil.getInstance().fusionOnCreate(activity);
        // Passes the current OAID to FusionUtil every time a host activity is created.
        FusionUtil.getInstance().setOaid(DeviceUtils.getOaid());
    }

    /**
     * activity生命周期的全局回调
     *
     * @param activity
     */
    public static void onStart(Activity activity) {
        LogUtils.d("onStart: ");
        FusionUtil.getInstance().fusionOnStart(activity);
    }

    /**
     * activity生命周期的全局回调
     *
     * @param activity
     */
    public static void onResume(Activity activity) {
        LogUtils.d("onResume: ");
        isOnResume = true;
        FusionUtil.getInstance().fusionOnResume(activity);
        // Runs only after onStop has set isForeground false. Here the resume time goes in the
        // first argument to DeviceUtils.saveTimes, while onStop passes its time in the second.
        if (!isForeground) {
            WyMqttService.getInstance().resubscribe();
            DeviceUtils.saveTimes(String.valueOf(System.currentTimeMillis()), "");
            isForeground = true;
        }
        // These run on every resume, whether or not the app came back from the background.
        InitUtil.getInstance().initOnResume(activity);
        WyGameCore.showFloatBall(activity, WyGameCore.isFloatBallOn);
        if (activity != null) {
            // Posted to the decor view, so WyGameCore.adReportAccount runs later on the main thread,
            // after onResume has returned.
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    WyGameCore.adReportAccount();
                }
            });
        }
    }

    /**
     * activity生命周期的全局回调
     *
     * @param activity
     */
    public static void onRestart(Activity activity) {
        LogUtils.d("onRestart: ");
        FusionUtil.getInstance().fusionOnRestart(activity);
    }

    /**
     * activity生命周期的全局回调
     *
     * @param activity
     */
    public static void onNewIntent(Activity activity, Intent intent) {
        LogUtils.d("onNewIntent: ");
        FusionUtil.getInstance().fusionOnNewIntent(activity, intent);
    }

    /**
     * activity生命周期的全局回调
     *
     * @param activity
     */
    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        LogUtils.d("onConfigurationChanged");
        FusionUtil.getInstance().fusionOnConfigurationChanged(activity, newConfig);
    }

    /**
     * activity生命周期的全局回调
     *
     * @param activity
     */
    public static void onPause(Activity activity) {
        LogUtils.d("onPause: ");
        FusionUtil.getInstance().fusionOnPause(activity);
    }

    /**
     * activity生命周期的全局回调
     *
     * @param activity
     */
    public static void onStop(Activity activity) {
        LogUtils.d("onStop: ");
        // AppUtils.isForeground() decides whether the app is still in the foreground. Only when it
        // returns false are the unsubscribe, timestamp and float-ball removal done.
        isForeground = AppUtils.isForeground();
        if (!isForeground) {
            WyMqttService.getInstance().unsubscribe();
            // On going to the background, WyGameCore.setReportAccount(true) is called, and every
            // later onResume posts WyGameCore.adReportAccount.
            WyGameCore.setReportAccount(true);
            DeviceUtils.saveTimes("", String.valueOf(System.currentTimeMillis()));
            FloatingMagnetView.removeFloatBallSidebar();
        }
        // These stop hooks run on every onStop, even when the app is still in the foreground.
        InitUtil.getInstance().initOnStop();
        FusionUtil.getInstance().fusionOnStop(activity);
    }

    /**
     * activity生命周期的全局回调
     *
     * @param activity
     */
    public static void onDestroy(Activity activity) {
        LogUtils.d("onDestroy: ");
        // The WeChat API handle is released on each activity destroy, not only when the app exits.
        WyGameCore.releaseWxApi();
        FusionUtil.getInstance().fusionOnDestroy(activity);
    }

    /**
     * activity生命周期的全局回调
     *
     * @param activity
     */
    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        LogUtils.d("onWindowFocusChanged：" + hasFocus);
        FusionUtil.getInstance().fusionOnWindowFocusChanged(activity, hasFocus);
    }

    /**
     * activity生命周期的全局回调
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.d("onRequestPermissionsResult:" + "requestCode:" + requestCode);
        // InitUtil receives the permission result before FusionUtil does.
        InitUtil.getInstance().onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        FusionUtil.getInstance().fusionOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * activity生命周期的全局回调
     *
     * @param activity
     */
    public static void onActivityResult(Activity activity, int requestCode,
                                        int resultCode, Intent data) {
        LogUtils.d("onActivityResult:  requestCode: " + requestCode + "resultCode: " + resultCode);
        FusionUtil.getInstance().fusionOnActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * initialization initialization相关的所有操作
     *
     * @param gameKey        gameKey
     * @param channelNum     channelNum
     * @param activity       activity
     * @param isProduct      isProduct
     * @param iIResultInit iIResultInit
     */
    public static void init(String gameKey, String channelNum, Activity activity, boolean isProduct, IResult<String> iIResultInit) {
        // Without a prior onCreate the call only shows a toast and logs, so the callback is not
        // stored and never called.
        if (isOnCreate) {
            if (activity == null) {
                ToastUtils.showShort(AppUtils.getString(AppUtils.getResId("wy_init_parameter_error", "string")));
                return;
            }
            LogUtils.d("init: " + activity.toString());
            sIResultInit = iIResultInit;
            // On Android 10 and above, init waits for an OAID. With no OAID, attempts 1 to 3 retry
            // after 500 ms each. The fourth attempt makes connectTimes 4, which is more than 3, so
            // the counter resets and init goes ahead without an OAID after about 1.5 s.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (WyApplication.isSupportOaid() && !TextUtils.isEmpty(WyApplication.getOaid())) {
                    WyGameCore.init(gameKey, channelNum, activity, isProduct);
                } else {
                    connectTimes++;
                    if (connectTimes > 3) {
                        connectTimes = 0;
                        WyGameCore.init(gameKey, channelNum, activity, isProduct);
                    } else {
                        // new Handler() uses the calling thread's Looper. The retry reruns the
                        // whole method, including the null check and storing the callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                init(gameKey, channelNum, activity, isProduct, iIResultInit);
                            }
                        }, 500);

                    }
                }
            } else {
                // Below Android 10, init starts at once without waiting for an OAID.
                WyGameCore.init(gameKey, channelNum, activity, isProduct);
            }
        } else {
            ToastUtils.showLong("接入错误，WyGame.onCreate()方法未调用");
            LogUtils.d("接入错误，WyGame.onCreate()方法未调用");
        }
    }

    /**
     * initialization initialization相关的所有操作
     *
     * @param gameKey        gameKey
     * @param channelNum     channelNum
     * @param activity       activity
     * @param iIResultInit iIResultInit
     */
    public static void init(String gameKey, String channelNum, Activity activity, IResult<String> iIResultInit) {
        // This follows the same flow as the five-argument init, but always passes true as
        // isProduct, and its retry reposts this overload.
        if (isOnCreate) {
            if (activity == null) {
                ToastUtils.showShort(AppUtils.getString(AppUtils.getResId("wy_init_parameter_error", "string")));
                return;
            }
            LogUtils.d("init: " + activity.toString());
            sIResultInit = iIResultInit;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (WyApplication.isSupportOaid() && !TextUtils.isEmpty(WyApplication.getOaid())) {
                    WyGameCore.init(gameKey, channelNum, activity, true);
                } else {
                    connectTimes++;
                    if (connectTimes > 3) {
                        connectTimes = 0;
                        WyGameCore.init(gameKey, channelNum, activity, true);
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                init(gameKey, channelNum, activity, iIResultInit);
                            }
                        }, 500);

                    }
                }
            } else {
                WyGameCore.init(gameKey, channelNum, activity, true);
            }
        } else {
            ToastUtils.showLong("接入错误，WyGame.onCreate()方法未调用");
            LogUtils.d("接入错误，WyGame.onCreate()方法未调用");
        }
    }


    /**
     * 初始化支付相关
     *
     * @param paymentInfo 支付信息 {@link PaymentInfo}
     * @param iResult     结果回调
     */
    public static void fusionSdkPayInit(PaymentInfo paymentInfo, IResult<String> iResult) {
        // Unlike pay, this checks neither the activity nor the thread before delegating.
        sIResultFusionPay = iResult;
        WyGameCore.fusionPay(paymentInfo);
    }

    /**
     * 调用支付接口
     *
     * @param paymentInfo 支付信息 {@link PaymentInfo}
     * @param iResult     结果回调
     */
    public static void pay(Activity activity, PaymentInfo paymentInfo, IResult<String> iResult) {
        if (activity == null) {
            ToastUtils.showShort(AppUtils.getString(AppUtils.getResId("wy_create_order_parameter_error", "string")));
            return;
        }
        // Only on the main thread is the callback stored and payment started. From another thread
        // a toast is shown and iResult is never called.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sIResultPay = iResult;
            WyGameCore.pay(activity, paymentInfo, false);
        } else {
            ToastUtils.showShort("未在主线程调用接口");
        }
    }

    /**
     * H5 调用支付接口
     *
     * @param paymentInfo 支付信息 {@link PaymentInfo}
     * @param iResult     结果回调
     */
    public static void h5CoinPay(Activity activity, PaymentInfo paymentInfo, IResult<String> iResult) {
        if (activity == null) {
            ToastUtils.showShort(AppUtils.getString(AppUtils.getResId("wy_create_order_parameter_error", "string")));
            return;
        }
        // There is no main-thread check here. This uses sIResultCoinPay instead of sIResultPay and
        // passes true to WyGameCore.pay.
        sIResultCoinPay = iResult;
        WyGameCore.pay(activity, paymentInfo, true);
    }

    public static String getH5GameUrl() {
        return WyConfig.h5Url;
    }

    /**
     * login 调用融合sdk登录
     *
     * @param activity    activity
     * @param iResultLoginInfo iIResultLoginInfo
     */
    public static void login(Activity activity, IResult<LoginInfo> iResultLoginInfo) {
        // Requires that onResume has run at least once. A null activity or a non-main thread stops
        // the call before the callback is stored.
        if (isOnResume) {
            if (activity == null) {
                ToastUtils.showShort(AppUtils.getString(AppUtils.getResId("wy_login_parameter_error", "string")));
                return;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                sInvokeLoginTimes += 1;
                LogUtils.d("login总次数: " + sInvokeLoginTimes + "  activity:" + activity.toString());
                sIResultLoginInfo = iResultLoginInfo;

                // This overload always passes false for autoLogin.
                WyGameCore.login(activity, false);
            } else {
                ToastUtils.showShort("未在主线程调用接口");
            }
        } else {
            ToastUtils.showLong("WyGame.onResume()接口未调用");
            LogUtils.d("接入错误，WyGame.onResume()接口未调用");
        }
    }

    /**
     * login 调用融合sdk登录 是否自动登录
     *
     * @param activity    activity
     * @param autoLogin   autoLogin
     * @param iResultLoginInfo iIResultLoginInfo
     */
    public static void login(Activity activity, boolean autoLogin, IResult<LoginInfo> iResultLoginInfo) {
        if (isOnResume) {
            if (activity == null) {
                ToastUtils.showShort(AppUtils.getString(AppUtils.getResId("wy_login_parameter_error", "string")));
                return;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                sInvokeLoginTimes += 1;
                LogUtils.d("login总次数: " + sInvokeLoginTimes + "  activity:" + activity.toString());
                sIResultLoginInfo = iResultLoginInfo;

                // The autoLogin value is passed through unchanged. Otherwise the checks match the
                // two-argument login.
                WyGameCore.login(activity, autoLogin);
            } else {
                ToastUtils.showShort("未在主线程调用接口");
            }
        } else {
            ToastUtils.showLong("WyGame.onResume()接口未调用");
            LogUtils.d("接入错误，WyGame.onResume()接口未调用");
        }
    }


    /**
     * realName 调用融合sdk实名制接口
     *
     * @param iIResultRealName iIResultRealName
     */
    public static void realName(IResult<RealNameInfo> iIResultRealName) {
        LogUtils.d("realName");
        // The callback is stored without any lifecycle or thread check.
        sIResultRealName = iIResultRealName;
        WyGameCore.realName();
    }

    /**
     * 调用融合sdk注销接口
     */
    public static void logout() {
        LogUtils.d("logout");
        WyGameCore.logout();
    }

    public static void setRegisterAccountListener(RegisterAccountListener registerAccountListener) {
        LogUtils.d("setRegisterAccountListener");
        // This replaces any listener set earlier, and passing null clears it.
        sRegisterAccountListener = registerAccountListener;
    }

    public static void setSwitchAccountListener(SwitchAccountListener switchAccountListener) {
        LogUtils.d("setSwitchAccountListener");
        sSwitchAccountListener = switchAccountListener;
    }

    public static void switchAccount() {
        LogUtils.d("switchAccount");
        // The call is ignored with a toast off the main thread. A switch listener must already be
        // set with setSwitchAccountListener to receive the outcome through sSwitchAccountListener.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            WyGameCore.switchAccount();
        } else {
            ToastUtils.showShort("未在主线程调用接口");
        }
    }

    /**
     * 是否支持广告
     *
     * @return 是否支持广告
     */
    public static boolean isSurportAds() {
        LogUtils.d("isSurportAds");
        // Always returns false, whatever the configuration.
        return false;
    }

    /**
     * 返回广告相关信息
     *
     * @param adPlacement 广告位置
     * @param adUnit      广告类型
     * @param adRevenue   广告收益
     * @param adCurrency  广告币种
     * @param rawJson     广告透传数据
     */
    public static void adView(String adPlacement, String adUnit,
                              String adRevenue,
                              String adCurrency, String rawJson) {
        LogUtils.d("adView");
        // The ad values are passed on unchanged, with no checks.
        WyGameCore.adView(adPlacement, adUnit, adRevenue, adCurrency, rawJson);
    }

    /**
     * 上报角色信息
     *
     * @param roleInfo 角色信息 {@link RoleInfo}
     */
    public static void commitRoleInfo(RoleInfo roleInfo) {
        LogUtils.d("commitRoleInfo");
        WyGameCore.commitRoleInfo(roleInfo);
    }

    public static void exit(final Activity activity, final OnExitListener exitListener) {
        LogUtils.d("exit");
        // ExitCloseListener checks the listener stored here when the user confirms exit.
        sOnExitListener = exitListener;
        WyGameCore.exit(activity);
    }

    public static void floatBallNotification(String notification, String isOpen) {
        WyGameCore.floatBallNotification(notification, isOpen);
    }

    public static String getWySdkVersion() {
        return AppUtils.sdkVersion;
    }

    public static String getWyCampaignId() {
        LogUtils.d("getWyCampaignId");
        // Returns the same WyConfig.packageId as getWyPackageId.
        return WyConfig.packageId;
    }

    public static String getWyPackageId() {
        LogUtils.d("getWyPackageId");
        return WyConfig.packageId;
    }

    public static IWXAPI getWyApi() {
        // When iwxapi is unset, WyGameCore.createWxApi() is called on every request and its result
        // is not stored.
        return iwxapi != null ? iwxapi : WyGameCore.createWxApi();
    }

    public static String getWyOaid() {
        // replace is called directly on DeviceUtils.getOaid()'s result, so a null there throws.
        // Dashes are stripped only for the isRepeatOf check; the value returned still has them.
        String oaid = DeviceUtils.getOaid();
        // When AppUtils.isRepeatOf returns true for the dash-free text and "0", the caller gets ""
        // instead of the OAID.
        return AppUtils.isRepeatOf(oaid.replace("-", ""), "0") ? "" : oaid;
    }

    public static void wyShowAds(final Activity activity, String superId, final String adType, IResult<String> iResult) {
        LogUtils.d("wyShowAds adType:" + adType);
        // The listener is stored before the arguments are checked, so an argument failure is
        // reported through it. If iResult is null, nothing is reported.
        sShowAdsListener = iResult;
        //加载广告
        if (activity == null || TextUtils.isEmpty(superId)) {
            if (WyGame.sShowAdsListener != null) WyGame.sShowAdsListener.onFail("广告接口传入参数异常");
            return;
        }
        // Ads are only requested once both activity and superId are present. adType is not checked
        // and may be null.
        WyGameCore.showAds(activity, superId, adType);
    }

    /*
     * 融合sdk登录
     */
    public static void fusionSdkLogin(String wyGameId, String gameKey, String channelId, String ticket, IResult<LoginInfo> iResult) {
        // The callback is stored before delegating, so a result from WyGameCore.fusionSdkLogin can
        // reach it through sIResultFusionSdkLogin.
        sIResultFusionSdkLogin = iResult;
        WyGameCore.fusionSdkLogin(wyGameId, gameKey, channelId, ticket);
    }
}
