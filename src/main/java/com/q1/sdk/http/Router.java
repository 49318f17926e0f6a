/*
 * Maps each request command to a base URL chosen by the SDK environment code, then appends the
 * command's relative path to form the full request URL. getHost reads the environment from the SDK
 * config on every call and picks from three host groups: the two log commands, image upload, and
 * all other commands. Some hosts come from manifest meta values when those are set, some from
 * constants, and a few are built from a string resource when the class loads. makeUrl is the entry
 * point that joins host and path.
 */
package com.q1.sdk.http;

import android.text.TextUtils;

import com.q1.sdk.R;
import com.q1.sdk.core.Q1Sdk;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.ResUtils;

public class Router {

    //host
    private static final String HOST_APPDATA_EA = "https://appdata-ea.vendor.example/api/";
    private static final String HOST_APPDATA_SA = "https://appdata-sa.vendor.example/api/";
    private static final String HOST_APPDATA_PRO = "https://appdata.vendor.example/api/";
    private static final String HOST_APPDATA_REVIEW = "https://appdata-review.vendor.example/api/";
    private static final String HOST_APPDATA_DEBUG = "http://appdata.4g.vendor.example:800/api/";
    private static final String HOST_APPDATA_TULONG = "https://appdata.partner-b.example/api/";
    /**
     * Static, so the resource lookup runs once during class initialization. The resources must be
     * reachable the first time Router is touched, and later resource changes are not seen.
     */
    private static final String HOST_APPDATA_URL = "https://appdata." + ResUtils.getString(R.string.q1_domain) + "/api/";

    private static final String HOST_PAY_KAIRONG = "https://mpay.partner-a.example";
    private static final String HOST_PRO = "https://sdkapi.vendor.example/api/sdk/v2/";
    private static final String HOST_REVIEW = "https://sdkapi.vendor.example/api/sdk/v2/review/";
    private static final String HOST_KAIRONG = "https://sdkapi.partner-a.example/api/sdk/v2/";
    private static final String HOST_TULONG = "https://sdkapi.partner-b.example/api/sdk/v2/";
    private static final String HOST_PAY_TULONG = "https://mpay.partner-b.example";
    private static final String HOST_DEBUG = "http://sdkapi.4g.vendor.example:800/api/sdk/v2/";
    private static final String HOST_PAY_PRO = "https://mpay.vendor.example";
    private static final String HOST_PAY_REVIEW = "https://mpay-review.vendor.example";
    private static final String HOST_PAY_DEBUG = "http://m.pay.4g.vendor.example:800";
    private static final String HOST_ORDER_TULONG = "https://p-m.partner-b.example/payment/";
    private static final String HOST_ORDER_KAIRONG = "https://p-m.partner-a.example/payment/";
    private static final String HOST_ORDER_PRO = "https://pay-yy.vendor.example/payment/";
    private static final String HOST_ORDER_REVIEW = "https://p-m-review.vendor.example/payment/";
    private static final String HOST_ORDER_DEBUG = "http://pay.yy.4g.vendor.example:800/payment/";
    private static final String HOST_ORDER_URL = "https://p-m." + ResUtils.getString(R.string.q1_domain) + "/payment/";

    private static final String HOST_PAY_URL = "https://mpay." + ResUtils.getString(R.string.q1_domain);
    private static final String HOST_LOGIN_URL = "https://sdkapi." + ResUtils.getString(R.string.q1_domain)
            + "/api/sdk/v2/";

    //上传图片测试
    private static final String HOST_IMAGE_DEBUG = "http://bulletin-api.test.vendor-office.example/api/";
    private static final String HOST_IMAGE = "https://ops-api.vendor.example/api/";

    /**
     * Returns null when the environment code matches no branch of the selected case, for example 1
     * or 2 for commands outside the log and upload groups.
     */
    public static String getHost(Cmd cmd) {
        String host = null;
        // Read on every call rather than cached, so a config change applies to the next URL built.
        int environment = Q1Sdk.sharedInstance().getConfig().getEnvironment();
        String hostSA = Q1MetaUtils.hostAppDataSA();
        String hostEA = Q1MetaUtils.hostAppDataEA();
        // Both meta values are fetched and logged for every command, even for commands that never
        // use them.
        Q1LogUtils.d("hostAppDataSA:" + hostSA);
        Q1LogUtils.d("hostAppDataEA:" + hostEA);
        switch (cmd) {
            case LOG_START:
            case LOG_LOGIN:
                if (environment == 4) {
                    host = HOST_APPDATA_DEBUG;
                } else if (environment == 3) {
                    host = HOST_APPDATA_REVIEW;
                } else if (environment == 2) {
                    host = TextUtils.isEmpty(hostSA) ? HOST_APPDATA_SA : hostSA + "/api/";
                } else if (environment == 1) {
                    host = TextUtils.isEmpty(hostEA) ? HOST_APPDATA_EA : hostEA + "/api/";
                } else if (environment == 0) {
                    host = String.format(HOST_APPDATA_URL, Q1Utils.getDomain());
                }
                break;
            // Only environment 4 selects the debug image host; every other code, including unknown
            // ones, uses HOST_IMAGE.
            case UPLOAD_IMAGE:
                if (environment == 4) {
                    host = HOST_IMAGE_DEBUG;
                } else {
                    host = HOST_IMAGE;
                }
                break;
            // Covers every command except the two log commands and UPLOAD_IMAGE.
            default:
                if (environment == 4) {
                    host = HOST_DEBUG;
                } else if (environment == 3) {
                    host = HOST_REVIEW;
                } else if (environment == 0) {
                    host = String.format(HOST_LOGIN_URL, Q1Utils.getDomain());
                }
                break;
        }
        return host;
    }

    /**
     * For example, GUEST_LOGIN with environment 3 gives HOST_REVIEW followed by
     * accounts/action/login/visitor. The hosts end in a slash, so each path is appended without
     * one.
     */
    public static String makeUrl(Cmd cmd) {
        return getHost(cmd) + cmd.getPath();
    }

    /**
     * Each constant carries a path relative to whatever host getHost picks. Which host group
     * applies is decided by the switch in getHost, not stored here.
     */
    public enum Cmd {
        //获取appsetting
        GET_APPSETTING("appsetting"),
        //游客登录
        GUEST_LOGIN("accounts/action/login/visitor"),

        //账号登录
        ACCOUNT_LOGIN("accounts/action/login/account"),

        //手机号登录
        PHONE_LOGIN("accounts/action/login/mobile"),

        //账号注册
        ACCOUNT_REGISTER("accounts/action/register/account"),

        //发送验证码
        REQUEST_CAPTCHA("captchas/action/send"),

        //绑定校验
        BINDING_CHECK("profile/bind/check"),

        //快捷登录
        PHONE_QUICKLY_LOGIN("accounts/action/login/quickly"),

        //实名认证
        REAL_NAME("profile/bind/realname"),

        //找回密码
        FIND_PWD("profile/find/pwd"),

        //修改密码
        CHANGE_PWD("profile/change/pwd"),

        //mobile
        BIND_MOBILE("profile/bind/mobile"),

        //日志开始
        LOG_START("AppLog/AddAppStartLog"),

        //日志登录
        LOG_LOGIN("AppLog/AddAppLoginLog"),

        //密码绑定
        BIND_PWD("profile/bind/pwd"),
        //手机号绑定
        BIND_CAPTCHA("profile/bind/captcha"),
        //校验验证码
        CHECK_CAPTCHAS("captchas/action/check"),
        //发送验证码,找回绑定验证码
        SEND_CAPTCHA("captchas/action/send/pwd"),
        //校验手机号是否存在
        CHECK_MOBILE("accounts/action/mobile/validate"),
        //刷新令牌
        REFRESH_TAKENS("tokens/action/refresh"),
        //账号是否存在
        ACCOUNT_EXIST("accounts/action/exist"),


        /**
         * Empty path, so makeUrl for this command returns just the host.
         */
        FREE(""),

        //下单
        ORDER("MOrderAdd"),

        //获取用户信息
        USERINFO("profile/detail"),

        //设置账号
        SET_ACCOUNT("profile/bind/mobile/account/set"),

        //图片上传
        UPLOAD_IMAGE("bulletin/photo/upload");

        private String path;

        Cmd(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }
}
