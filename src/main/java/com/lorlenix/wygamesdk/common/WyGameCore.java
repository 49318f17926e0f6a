/*
 * Carries out WyGame's calls against the SDK server and the channel layer. Each request sends a
 * body from RequestBodies through RetrofitUtils. The answer is parsed by an Answer and then sent
 * to a callback stored in a static field of WyGame, such as sIResultInit or sIResultLoginInfo, so
 * the game must set those before calling. The shared state lives in static fields: WyConfig,
 * SavedAccount, the float-ball flag and the WeChat API handle. Init fills WyConfig, which the
 * later steps read; login sets the token and the float ball, and logout clears both.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.a.WyConfig;
import com.lorlenix.wygamesdk.b.SavedAccount;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RealNameInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.req.ReqInit.ReqInitExtend;
import com.lorlenix.wygamesdk.bean.result.ResultBody;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitBody;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.bean.result.ResultRealName.ResultRealNameBody;
import com.lorlenix.wygamesdk.download.DownloadService;
import com.lorlenix.wygamesdk.fusion.Api;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.fusion.OtherUtils;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.RequestBodies;
import com.lorlenix.wygamesdk.utils.AppUtils;
import com.lorlenix.wygamesdk.utils.DeviceUtils;
import com.lorlenix.wygamesdk.view.CommonDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * What WyGame's calls do: the requests to the SDK server and what follows their answers.
 */
public class WyGameCore {
    /** the float ball is on (a player is signed in) */
    public static boolean isFloatBallOn = false;
    /** where a channel SDK's login reports (FusionLoginCallback) */
    public static IResult<LoginInfo> sIResultChannelLogin;
    /** the account is to be reported to the ad platform again (set when the game left) */
    private static boolean sReportAccount = false;

    private static String string(String name) {
        // Looks up a string resource by name at run time, as fallback error texts and an intent
        // extra key.
        return AppUtils.getString(AppUtils.getResId(name, "string"));
    }

    /** A server call's answer, parsed, on the main thread. */
    private abstract static class Answer<T> extends WyObserver<ResponseBody> {
        /**
         * The class that getBody parses the answer into, fixed for each request.
         */
        private final Class<T> type;

        Answer(Class<T> type) {
            this.type = type;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
        }

        @Override
        public void onNext(ResponseBody responseBody) {
            // super.onNext runs before getBody(type) is asked for the parsed answer.
            super.onNext(responseBody);
            T result = null;
            try {
                result = getBody(type);
            } catch (RuntimeException e) {
                LogUtils.e("bad answer: " + e);
            }
            answer(result);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Network errors reach answer as null too, so each answer below handles only a null
            // result or a parsed one.
            answer(null);
        }

        /** result: null when the server could not be reached or answered nonsense */
        abstract void answer(T result);
    }

    private static boolean ok(ResultBody result) {
        // Null-safe, and the status must be exactly "ok"; "OK" or a missing status counts as a
        // failure.
        return result != null && "ok".equals(result.getStatus());
    }

    private static String error(ResultBody result, String fallback) {
        // The fallback names a resource. Example: when init cannot reach the server, the result is
        // null and the game gets string("wy_init_fail"); a server errmsg "bad key" is passed
        // through as is.
        return result == null || TextUtils.isEmpty(result.getErrmsg()) ? string(fallback) : result.getErrmsg();
    }

    public static void init(String gameKey, String channelNum, final Activity activity, boolean isProduct) {
        WyConfig.gameKey = gameKey;
        WyConfig.channelNum = channelNum;
        // isProduct false makes the mode "test"; true makes it "".
        WyConfig.mode = isProduct ? "" : "test";
        // The channel number is copied to FusionUtil now, because requestInit's answer reads it
        // there.
        FusionUtil.getInstance().channelNum = channelNum;
        InitUtil.getInstance().requestPermission(activity, new Runnable() {
            @Override
            public void run() {
                // The init request is sent only when InitUtil runs this Runnable after its
                // permission step.
                requestInit(activity);
            }
        });
    }

    private static void requestInit(final Activity activity) {
        ReqInitExtend extend = DeviceUtils.getInitExtend();
        // The device info is logged only in test mode.
        if ("test".equals(WyConfig.mode)) {
            LogUtils.d(extend.toString());
        }
        RetrofitUtils.getInstance().init(RequestBodies.getInstance().init(extend), new Answer<ResultInitBody>(ResultInitBody.class) {
            @Override
            void answer(ResultInitBody result) {
                // A missing config is treated as a failure even when the status is "ok", so
                // nothing below runs on a null config.
                if (!ok(result) || result.getConfig() == null) {
                    WyGame.sIResultInit.onFail(error(result, "wy_init_fail"));
                    return;
                }
                ResultInitBody.Config config = result.getConfig();
                WyConfig.h5Url = config.h5_url;
                WyConfig.packageId = config.package_id;
                WyConfig.wxAppId = config.wx_app_id;
                WyConfig.updateUrl = config.update_url;
                WyConfig.oneClick = config.one_click;
                WyConfig.oneClickKey = config.one_click_key;
                WyConfig.gdtUid = config.gdt_uid;
                WyConfig.gdtAppKey = config.gdt_appkey;
                WyConfig.ttAppId = config.tt_app_id;
                WyConfig.ttChannelId = config.tt_channel_id;
                WyConfig.bdAppId = config.bd_app_id;
                WyConfig.bdAppKey = config.bd_app_key;
                WyConfig.ucAppId = config.uc_app_id;
                WyConfig.ucAppName = config.uc_app_name;
                WyConfig.ucChannelId = config.uc_channel_id;
                WyConfig.parameterOne = config.parameter_one;
                WyConfig.parameterTwo = config.parameter_two;
                WyConfig.parameterThree = config.parameter_three;
                WyConfig.parameterFour = config.parameter_four;
                WyConfig.parameterFive = config.parameter_five;
                FusionUtil fusion = FusionUtil.getInstance();
                // These must be set before the switch: channel "3" passes fusion.appId and appKey
                // to fusionInit.
                fusion.appId = config.app_id;
                fusion.appKey = config.app_key;
                // The WeChat API is created only when the server gave a WeChat app id.
                if (!TextUtils.isEmpty(WyConfig.wxAppId)) {
                    WyGame.iwxapi = createWxApi();
                }
                if (OtherUtils.getInstance().checkFusionParameter(fusion.channelNum)) {
                    String[] p;
                    // Each case fills five slots, using "" for slots it has no value for. Example:
                    // channel "5" passes the three UC values, and "9" passes all five custom
                    // parameters.
                    switch (fusion.channelNum) {
                        case "1":
                            p = new String[]{WyConfig.gdtUid, WyConfig.gdtAppKey, "", "", ""};
                            break;
                        case "2":
                            p = new String[]{WyConfig.ttAppId, WyConfig.ttChannelId, "", "", ""};
                            break;
                        case "3":
                            p = new String[]{fusion.appId, fusion.appKey, "", "", ""};
                            break;
                        case "4":
                            p = new String[]{WyConfig.bdAppId, WyConfig.bdAppKey, "", "", ""};
                            break;
                        case "5":
                            p = new String[]{WyConfig.ucAppId, WyConfig.ucAppName, WyConfig.ucChannelId, "", ""};
                            break;
                        default:
                            p = new String[]{WyConfig.parameterOne, WyConfig.parameterTwo, WyConfig.parameterThree, WyConfig.parameterFour, WyConfig.parameterFive};
                    }
                    fusion.fusionInit(activity, p[0], p[1], p[2], p[3], p[4]);
                }
                // The download service is started only when the server gave an update URL, which
                // it gets under the extra key named by a resource.
                if (!TextUtils.isEmpty(WyConfig.updateUrl)) {
                    activity.startService(new Intent(activity, DownloadService.class)
                            .putExtra(string("wy_key_download_url"), WyConfig.updateUrl));
                }
                // Success is reported last, after the config, WeChat, channel init and download
                // steps.
                WyGame.sIResultInit.onSuccess(string("wy_init_success"));
            }
        });
    }

    public static void login(final Activity activity, boolean autoLogin) {
        // The saved token is read before the channel check, though only the server login below
        // uses it.
        final String savedToken = SavedAccount.get("token");
        final boolean tokenLogin = autoLogin && !TextUtils.isEmpty(savedToken);
        if (FusionUtil.getInstance().isChannelSdk(WyConfig.channelNum)) {
            // A channel SDK reports its login through sIResultChannelLogin to the same game
            // callback; no request is sent to the server here.
            sIResultChannelLogin = WyGame.sIResultLoginInfo;
            FusionUtil.getInstance().fusionLogin(activity);
            return;
        }
        if (tokenLogin) {
            // The saved token is placed in WyConfig before RequestBodies builds the login request.
            WyConfig.token = savedToken;
        }
        // "2" means a login with the saved token, "1" a new one. Example: autoLogin true with no
        // saved token gives "1".
        final String type = tokenLogin ? "2" : "1";
        RetrofitUtils.getInstance().login(RequestBodies.getInstance().login("", "", "", "", type, "", "", "", "", null), type,
                new Answer<ResultLoginBody>(ResultLoginBody.class) {
                    @Override
                    void answer(ResultLoginBody result) {
                        if (!ok(result) || result.getUser() == null) {
                            WyGame.sIResultLoginInfo.onFail(error(result, "wy_login_fail"));
                            return;
                        }
                        ResultLoginBody.User user = result.getUser();
                        // The server's token replaces the saved one in both WyConfig and
                        // SavedAccount.
                        WyConfig.token = user.getToken();
                        SavedAccount.save(user.getId(), user.getName(), user.getPassword(), user.getToken(),
                                tokenLogin ? SavedAccount.get("type") : string("wy_login_type_visitor"), "");
                        WyMqttService.subscribe(result);
                        isFloatBallOn = true;
                        FloatingMagnetView.show(activity);
                        // Every successful server login increments this count, automatic ones
                        // included.
                        WyGame.sLoginSuccessTimes++;
                        FusionUtil.getInstance().fusionLogin();
                        LoginInfo loginInfo = new LoginInfo(user.getId(), user.getToken());
                        // Only a login that created the account reports a register event.
                        // sRegisterAccountListener is optional.
                        if ("1".equals(user.getCreated())) {
                            FusionUtil.getInstance().fusionRegister(string("wy_login_type_visitor"), user.getId());
                            if (WyGame.sRegisterAccountListener != null) {
                                WyGame.sRegisterAccountListener.onRegister(loginInfo);
                            }
                        }
                        // The game's callback runs last, after the account is saved and the float
                        // ball is shown.
                        WyGame.sIResultLoginInfo.onSuccess(loginInfo);
                    }
                });
    }

    public static void pay(Activity activity, final PaymentInfo paymentInfo, boolean coin) {
        // coin picks which of WyGame's two pay callbacks gets the answer.
        final IResult<String> result = coin ? WyGame.sIResultCoinPay : WyGame.sIResultPay;
        RetrofitUtils.getInstance().createOrder(RequestBodies.getInstance().order(paymentInfo, coin),
                new Answer<ResultCreateOrderBody>(ResultCreateOrderBody.class) {
                    @Override
                    void answer(ResultCreateOrderBody order) {
                        if (!ok(order) || order.getOrder() == null) {
                            result.onFail(error(order, "wy_pay_fail"));
                            return;
                        }
                        // The game's amount, e.g. "6", is stored only once the server has created
                        // the order.
                        FusionUtil.orderAmount = paymentInfo.getAmount();
                        // The game gets the server's order id, not its own cp order id.
                        result.onSuccess(order.getOrder().getId());
                        // The channel order-state check starts after the game's callback has
                        // returned.
                        OtherUtils.getInstance().checkOrderStateForChannel(order.getOrder().getId());
                    }
                });
    }

    public static void fusionPay(PaymentInfo paymentInfo) {
        Api.getInstance().fusionPay(paymentInfo);
    }

    public static void fusionSdkLogin(String wyGameId, String gameKey, String channelId, String ticket) {
        // Overwrites the gameKey stored by init before the channel login request.
        WyConfig.gameKey = gameKey;
        Api.getInstance().fusionLogin(channelId, wyGameId, "", ticket);
    }

    public static void realName() {
        RetrofitUtils.getInstance().realName(RequestBodies.getInstance().common(), new Answer<ResultRealNameBody>(ResultRealNameBody.class) {
            @Override
            void answer(ResultRealNameBody result) {
                if (ok(result)) {
                    // Both values are passed on as strings, unchecked.
                    WyGame.sIResultRealName.onSuccess(new RealNameInfo(result.getRealname(), result.getAge()));
                } else {
                    WyGame.sIResultRealName.onFail(error(result, "wy_realname_fail"));
                }
            }
        });
    }

    public static void logout() {
        RetrofitUtils.getInstance().logout(RequestBodies.getInstance().common(), new Answer<Object>(Object.class) {
            @Override
            void answer(Object result) {
                LogUtils.d("logout answered");
            }
        });
        // The local state is cleared at once, without waiting for the server's answer. Clearing
        // SavedAccount means the next login has no saved token and sends type "1".
        WyConfig.token = "";
        SavedAccount.clear();
        FloatingMagnetView.removeFloatBallSidebar();
        WyMqttService.getInstance().disconnect();
        isFloatBallOn = false;
    }

    public static void switchAccount() {
        // The listener is called only after logout has cleared the local state.
        // sSwitchAccountListener is optional.
        logout();
        if (WyGame.sSwitchAccountListener != null) {
            WyGame.sSwitchAccountListener.onSwitchAccount();
        }
    }

    public static void adView(String adPlacement, String adUnit, String adRevenue, String adCurrency, String rawJson) {
        // The answer is only logged; the game gets no callback.
        RetrofitUtils.getInstance().adReport(RequestBodies.getInstance().adReport(adPlacement, adUnit, adRevenue, adCurrency, rawJson),
                new Answer<Object>(Object.class) {
                    @Override
                    void answer(Object result) {
                        LogUtils.d("ad report answered");
                    }
                });
    }

    public static void commitRoleInfo(RoleInfo roleInfo) {
        // The role's answer goes to a RoleInfoObserver built with this role.
        RetrofitUtils.getInstance().sendRoleInfo(RequestBodies.getInstance().role(roleInfo), new RoleInfoObserver(roleInfo));
    }

    public static void exit(Activity activity) {
        // ExitCloseListener gets the activity; ExampleRun confirms this dialog by clicking its
        // "wy_dialog_confirm" button.
        new CommonDialog(activity, string("wy_exit_content"), new ExitCloseListener(activity)).show();
    }

    public static void floatBallNotification(String notification, String isOpen) {
        // Only "1" shows the red dot; any other value, null included, hides it.
        FloatingMagnetView.notice(notification, "1".equals(isOpen));
    }

    public static void showFloatBall(Activity activity, boolean show) {
        // show false, or a null activity, does nothing; it does not hide a ball already shown.
        if (show && activity != null) {
            FloatingMagnetView.show(activity);
        }
    }

    public static void setReportAccount(boolean reportAccount) {
        sReportAccount = reportAccount;
    }

    public static void adReportAccount() {
        // Reports at most once each time the flag is set, and only while a token is held. The flag
        // is cleared before fusionLogin, so a second call does nothing.
        if (sReportAccount && !TextUtils.isEmpty(WyConfig.token)) {
            sReportAccount = false;
            FusionUtil.getInstance().fusionLogin();
        }
    }

    public static void releaseWxApi() {
        // Does nothing when no API was created; otherwise it unregisters, detaches and then clears
        // the handle, so createWxApi can be called again.
        if (WyGame.iwxapi != null) {
            WyGame.iwxapi.unregisterApp();
            WyGame.iwxapi.detach();
            WyGame.iwxapi = null;
        }
    }

    public static IWXAPI createWxApi() {
        // Built on the application context, so the handle does not depend on an activity.
        IWXAPI api = WXAPIFactory.createWXAPI(AppUtils.getContext(), WyConfig.wxAppId, true);
        api.registerApp(WyConfig.wxAppId);
        return api;
    }

    public static void showAds(Activity activity, String superId, String adType) {
        // An unsupported ad call reports a failure only when sShowAdsListener is set; otherwise
        // nothing happens.
        if (WyGame.isSurportAds()) {
            FusionUtil.getInstance().fusionShowAds(activity, superId, adType);
        } else if (WyGame.sShowAdsListener != null) {
            WyGame.sShowAdsListener.onFail(string("wy_ads_not_support"));
        }
    }
}
