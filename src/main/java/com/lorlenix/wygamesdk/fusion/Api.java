/*
 * Sends the fusion login and order-creation requests and turns each reply into calls on the static
 * listeners in WyGame. fusionLogin builds a nested OAuth request from the app id, the registering
 * uid and token, and the ad type. On success it stores the token and account, opens the long-lived
 * subscription and reports success; for a newly created user it also reports a registration to
 * FusionUtil. fusionPay creates an order and reports either its id or a failure message. Both
 * calls go through one lazily created shared instance.
 */
package com.lorlenix.wygamesdk.fusion;

import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.a.WyConfig;
import com.lorlenix.wygamesdk.b.SavedAccount;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauth;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauthApp;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauthUser;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauthUserExtend;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.RequestBodies;
import com.lorlenix.wygamesdk.utils.AppUtils;

import okhttp3.ResponseBody;

public class Api {

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static Api sInstance;

    public static Api getInstance() {
        if (sInstance == null) {
            synchronized (Api.class) {
                if (sInstance == null) {
                    sInstance = new Api();
                }
            }
        }
        return sInstance;
    }

    public void fusionLogin(final String adType, String appId, String registerUid, String registerToken) {

        ReqLoginOauthApp reqLoginOauthApp = new ReqLoginOauthApp(appId);
        // The user extension is sent with all four of its fields empty.
        ReqLoginOauthUserExtend reqLoginOauthUserExtend = new ReqLoginOauthUserExtend("", "", "", "");
        ReqLoginOauthUser reqLoginOauthUser = new ReqLoginOauthUser(registerUid, registerToken, reqLoginOauthUserExtend);
        ReqLoginOauth reqLoginOauth = new ReqLoginOauth(reqLoginOauthApp, reqLoginOauthUser, adType);


        // Most fields of the login body are empty or "0"; the user is identified through the OAuth
        // part built above.
        RetrofitUtils.getInstance().login(
                RequestBodies.getInstance().login("", "", "", "", "0", "", "", "", "", reqLoginOauth),
                "0",
                new WyObserver<ResponseBody>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        // Every failure path checks the listener for null, so a login with no
                        // registered listener ends silently.
                        if (WyGame.sIResultFusionSdkLogin != null) {
                            WyGame.sIResultFusionSdkLogin.onFail(AppUtils.getString(AppUtils.getResId("wy_login_fail", "string")));
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // The base observer gets the response before getBody is read.
                        super.onNext(responseBody);
                        try {
                            ResultLoginBody result = getBody(ResultLoginBody.class);
                            if (result != null) {
                                if (result.getStatus().equals("ok")) {
                                    if (result.getUser() != null) {
                                        // The token is stored in WyConfig and the account is
                                        // saved, with the visitor login type string, before the
                                        // listener is told, so code run from onSuccess can already
                                        // use them.
                                        LoginInfo loginInfo = new LoginInfo(result.getUser().getId(), result.getUser().getToken());
                                        WyConfig.token = result.getUser().getToken();
                                        SavedAccount.save(result.getUser().getId(), result.getUser().getName(), result.getUser().getPassword(), result.getUser().getToken(), AppUtils.getString(AppUtils.getResId("wy_login_type_visitor", "string")), "");
                                        //长连接
                                        WyMqttService.subscribe(result);

                                        if (WyGame.sIResultFusionSdkLogin != null) {
                                            WyGame.sIResultFusionSdkLogin.onSuccess(loginInfo);
                                        }

                                        // A created value of "1" marks a user that is new on this
                                        // login; only then is the registration reported, with
                                        // adType passed as the method.
                                        if (result.getUser().getCreated().equals("1")) {
                                            FusionUtil.getInstance().fusionRegister(adType, result.getUser().getId());
                                        }
                                    } else {
                                        if (WyGame.sIResultFusionSdkLogin != null) {
                                            WyGame.sIResultFusionSdkLogin.onFail(AppUtils.getString(AppUtils.getResId("wy_login_fail", "string")));
                                        }
                                    }
                                } else {
                                    if (WyGame.sIResultFusionSdkLogin != null) {
                                        // A non-ok status passes the server's errmsg to the
                                        // listener; the other failures use the generic
                                        // wy_login_fail string.
                                        WyGame.sIResultFusionSdkLogin.onFail(result.getErrmsg());
                                    }
                                    LogUtils.e(result.getErrmsg());
                                }
                            } else {
                                if (WyGame.sIResultFusionSdkLogin != null) {
                                    WyGame.sIResultFusionSdkLogin.onFail(AppUtils.getString(AppUtils.getResId("wy_login_fail", "string")));
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions while parsing, such as a null status, are reported as a
                            // generic login failure.
                            e.printStackTrace();
                            if (WyGame.sIResultFusionSdkLogin != null) {
                                WyGame.sIResultFusionSdkLogin.onFail(AppUtils.getString(AppUtils.getResId("wy_login_fail", "string")));
                            }
                        }
                    }
                }
        );
    }

    /**
     * Unlike fusionLogin, this method calls the pay listener without a null check, so
     * WyGame.sIResultFusionPay must be set before it is called.
     */
    public void fusionPay(PaymentInfo paymentInfo) {
        RetrofitUtils.getInstance().createOrder(
                RequestBodies.getInstance().order(paymentInfo),
                new WyObserver<ResponseBody>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A network error reports the generic wy_pay_fail string.
                        WyGame.sIResultFusionPay.onFail(AppUtils.getString(AppUtils.getResId("wy_pay_fail", "string")));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        super.onNext(responseBody);
                        try {
                            ResultCreateOrderBody result = getBody(ResultCreateOrderBody.class);
                            if (result != null) {
                                if (result.getStatus().equals("ok")) {
                                    if (result.getOrder() != null) {
                                        if (result.getOrder().getId() != null) {
                                            String orderId = result.getOrder().getId();
                                            // The listener receives the order id generated by the
                                            // server.
                                            WyGame.sIResultFusionPay.onSuccess(orderId);
                                        }
                                    } else {
                                        WyGame.sIResultFusionPay.onFail(AppUtils.getString(AppUtils.getResId("wy_pay_fail", "string")));
                                    }
                                } else {
                                    LogUtils.e(result.getErrmsg());
                                    // A non-ok status passes the server's errmsg; a missing body,
                                    // a missing order or an exception uses wy_pay_fail instead.
                                    WyGame.sIResultFusionPay.onFail(result.getErrmsg());
                                }
                            } else {
                                WyGame.sIResultFusionPay.onFail(AppUtils.getString(AppUtils.getResId("wy_pay_fail", "string")));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            WyGame.sIResultFusionPay.onFail(AppUtils.getString(AppUtils.getResId("wy_pay_fail", "string")));
                        }
                    }
                }
        );
    }
}
