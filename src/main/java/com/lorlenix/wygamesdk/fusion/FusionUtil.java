/*
 * Connects the SDK to the AppLog analytics library. fusionInit starts AppLog and sets
 * isFusionInit. Each reporting method after that, covering resume, pause, login, register and
 * purchase, does its work only while the flag is true and otherwise just logs an error. Purchase
 * reporting reads the static orderAmount, which this class only reads and clears. The class also
 * offers reflection helpers that check whether a channel class or a method of this class exists.
 */
package com.lorlenix.wygamesdk.fusion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;

import java.util.Map;

public class FusionUtil {
    private static final String TAG = "xx-game";
    private static volatile FusionUtil sInstance;
    /**
     * Amount of the pending order as a decimal string; an empty value means there is nothing to
     * report.
     */
    public static String orderAmount = "";

    //渠道id
    public String channelNum = "2";
    /**
     * fusionInit does not read appId or appKey, since it takes its own arguments; OtherUtils
     * checks appId for channel "3".
     */
    public String appId = "";
    public String appKey = "";
    /**
     * Set only by fusionInit; it stays false until init succeeds, and while false every analytics
     * call is skipped.
     */
    private boolean isFusionInit = false;

    public static FusionUtil getInstance() {
        if (sInstance == null) {
            synchronized (FusionUtil.class) {
                if (sInstance == null) {
                    sInstance = new FusionUtil();
                }
            }
        }
        return sInstance;
    }


    public void fusionOnCreate(Activity activity) {
    }

    public void fusionOnWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public void fusionOnRestart(Activity activity) {
    }

    public void fusionOnStart(Activity activity) {
    }

    /**
     * Reports the resume to AppLog for daily-active statistics and logs the channel and version
     * that HumeSDK reads.
     */
    public void fusionOnResume(Activity activity) {
        if (isFusionInit) {
            // 日活统计
            AppLog.onResume(activity);
            Log.e(TAG, "tt onResume" + " channel:" + HumeSDK.getChannel(activity) + "   version:" + HumeSDK.getVersion());
        } else {
            Log.e(TAG, "toutiao onResume error");
        }
    }

    public void fusionOnPause(Activity activity) {
        if (isFusionInit) {
            // 日活统计
            AppLog.onPause(activity);
            Log.e(TAG, "tt onPause");
        } else {
            Log.e(TAG, "toutiao onPause error");
        }
    }

    public void fusionOnNewIntent(Activity activity, Intent intent) {

    }

    public void fusionOnStop(Activity activity) {
    }

    public void fusionOnDestroy(Activity activity) {
    }

    public void fusionOnConfigurationChanged(Activity activity, Configuration configuration) {
    }

    public void fusionOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void fusionOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void fusionInit(Context context, String appId, String appKey, String thirdParam, String fourthParam, String fifthParam) {
        // appId and appKey must both be non-empty. Otherwise AppLog is not started and the flag is
        // cleared, so a later failing call turns reporting off even after an earlier success.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            InitConfig config = new InitConfig(appId, appKey);
            config.setUriConfig(0);
            config.setEnablePlay(true);
            config.setAutoStart(true);
            AppLog.init(context, config);
            isFusionInit = true;
            Log.e(TAG, "toutiao_5.3.0_init");
        } else {
            isFusionInit = false;
            Log.e(TAG, "toutiao_5.3.0_init error");
        }

    }

    public void fusionSendRoleInfo(RoleInfo roleInfo) {
    }

    public void fusionShowAds(Activity activity, String code, String propertyNo) {
    }

    public void fusionPayAction(Activity activity, PaymentInfo paymentInfo) {
    }

    public void fusionLogin(Activity activity) {
    }

    /**
     * Reports a purchase using orderAmount; the orderId argument is not part of the report.
     */
    public void fusionPayAction(String orderId) {
        if (isFusionInit) {
            try {
                if (!TextUtils.isEmpty(orderAmount)) {
                    Double money = Double.valueOf(orderAmount);
                    // The amount is truncated to a whole number: "12.9" becomes 12, and "0.5"
                    // becomes 0.
                    int totalamount = money.intValue();
                    GameReportHelper.onEventPurchase(null, null, null, 1, null, null, true, totalamount);
                    Log.e(TAG, "tt reported:" + totalamount);
                    orderAmount = "";
                } else {
                    // An empty amount is left unchanged and nothing is reported.
                    Log.e(TAG, "tt orderAmount error");
                }
            } catch (Exception e) {
                // A non-numeric amount makes Double.valueOf throw; the amount is then cleared so
                // it is not reported on a later call.
                orderAmount = "";
                Log.e(TAG, "toutiaoPay error");
            }
        } else {
            Log.e(TAG, "toutiao Pay error");
        }
    }

    public void fusionLogin() {
        if (isFusionInit) {
            // 登录统计
            GameReportHelper.onEventLogin("", true);
            Log.e(TAG, "toutiao login");
        } else {
            Log.e(TAG, "toutiao login error");
        }
    }

    public void fusionRegister(String method, String channel_WY_Register_Id) {
        if (isFusionInit) {
            // 注册统计
            GameReportHelper.onEventRegister(method, true);
            Log.e(TAG, "toutiao register");
        } else {
            Log.e(TAG, "toutiao register error");
        }
    }

    public void exitGame(final Activity activity) {
    }

    public String getOtherChannelId(Context context) {
        String channel = HumeSDK.getChannel(context);
        // A null or empty channel becomes "", so callers never receive null.
        return TextUtils.isEmpty(channel) ? "" : channel;
    }

    //通过反射检查渠道sdk的类是否存在
    public boolean isChannelSdk(String channel) {
        boolean isRegister = false;
        try {
            // The result depends only on whether this fixed class name loads; the channel argument
            // is not read.
            Class.forName("com.org.MainActivity");
            isRegister = true;
        } catch (ClassNotFoundException e) {
        }
        return isRegister;
    }

    //反射调用方法是否存在
    public boolean isSupportFunction(String functionName) {
        boolean isSupport = true;
        try {
            // getMethod finds only public methods, inherited ones included, and a name counts as
            // supported if it has a single Map parameter or none. For example, "fusionLogin" is
            // found through its no-argument overload, while "fusionShowAds" is not found because
            // it takes three other parameters.
            this.getClass().getMethod(functionName, Map.class);
        } catch (NoSuchMethodException e) {
            try {
                this.getClass().getMethod(functionName);
            } catch (NoSuchMethodException e1) {
                isSupport = false;
            }
        }
        return isSupport;
    }

    public void setOaid(String oaid) {
        if (!TextUtils.isEmpty(oaid)) {

        }
    }

}
