/*
 * Holds two fusion helpers on a lazily created singleton. checkFusionParameter reads WyConfig and
 * FusionUtil to tell whether the configuration a given channel number needs is present.
 * checkOrderStateForChannel polls the server for an order's pay status. Once the order is paid it
 * has FusionUtil report the purchase; while unpaid it asks again after one second, up to three
 * requests in all, with checkTotal as the counter.
 */
package com.lorlenix.wygamesdk.fusion;

import android.os.Handler;
import android.util.Log;
import android.text.TextUtils;

import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.a.WyConfig;
import com.lorlenix.wygamesdk.bean.result.ResultCheckOrder.ResultCheckOrderBody;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.RequestBodies;

import okhttp3.ResponseBody;

public class OtherUtils {
    private volatile static OtherUtils sInstance;

    public static OtherUtils getInstance() {
        if (sInstance == null) {
            synchronized (OtherUtils.class) {
                if (sInstance == null) {
                    sInstance = new OtherUtils();
                }
            }
        }
        return sInstance;
    }

    public boolean checkFusionParameter(String channelNum) {
        boolean hasParameters = true;
        // String.valueOf turns a null channel into "null", which falls to the default case and
        // returns false instead of throwing.
        switch (String.valueOf(channelNum)) {
            case "1":
                // For channels "1" and "2", a value of "0" counts as missing, just like an empty
                // one; for example, channel "2" with ttAppId "0" returns false.
                if (TextUtils.isEmpty(WyConfig.gdtUid) || WyConfig.gdtUid.equals("0") || TextUtils.isEmpty(WyConfig.gdtAppKey) || WyConfig.gdtAppKey.equals("0")) {
                    hasParameters = false;
                }
                break;
            case "2":
                if (TextUtils.isEmpty(WyConfig.ttAppId) || WyConfig.ttAppId.equals("0") || TextUtils.isEmpty(WyConfig.ttChannelId) || WyConfig.ttChannelId.equals("0")) {
                    hasParameters = false;
                }
                break;
            case "3":
                // Channel "3" reads the app id stored on FusionUtil rather than a WyConfig field.
                if (TextUtils.isEmpty(FusionUtil.getInstance().appId)) {
                    hasParameters = false;
                }
                break;
            case "4":
                if (TextUtils.isEmpty(WyConfig.bdAppId)) {
                    hasParameters = false;
                }
                break;
            case "5":
                if (TextUtils.isEmpty(WyConfig.ucAppId)) {
                    hasParameters = false;
                }
                break;
            case "6":
                if (TextUtils.isEmpty(WyConfig.parameterOne)) {
                    hasParameters = false;
                }
                break;
            default:
                // Any channel number outside "1" to "6" counts as having no parameters.
                hasParameters = false;
                break;
        }
        return hasParameters;
    }

    //查单次数
   int checkTotal = 0;

    /**
     * Each "0" reply increments checkTotal and retries the same orderId after 1000 ms while the
     * count is below 3. Traced: three "0" replies raise the count to 1 and 2 with a retry each,
     * then to 3, where it is reset and polling stops, so at most three requests go out. A "1"
     * reply reports the purchase and resets the counter; any other status, a non-ok reply or an
     * error leaves the counter unchanged.
     */
    public void checkOrderStateForChannel(final String orderId) {
        RetrofitUtils.getInstance().checkOrderState(
                RequestBodies.getInstance().checkOrder(orderId),
                new WyObserver<ResponseBody>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Network errors are only logged, and no retry is scheduled.
                        Log.e("DDDD", "订单查询错误，请检查");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        super.onNext(responseBody);
                        try {
                            ResultCheckOrderBody result = getBody(ResultCheckOrderBody.class);
                            if (result != null) {
                                LogUtils.e(result.getStatus());
                                if (result.getStatus().equals("ok")) {
                                    // The order_id taken from the reply, not the requested
                                    // orderId, is what reaches FusionUtil.
                                    String order_id = result.getOrder().getId();
                                    String pay_status = result.getOrder().getPay_status();
                                    if (pay_status.equals("1")) {
                                        FusionUtil.getInstance().fusionPayAction(order_id);
                                        checkTotal = 0;
                                    } else if (pay_status.equals("0")) {
                                        checkTotal++;
                                        if (checkTotal < 3) {
                                            // new Handler() binds to the Looper of the thread
                                            // running onNext, so that thread must have a Looper,
                                            // and the retry runs on that same thread.
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {

                                                    checkOrderStateForChannel(orderId);
                                                }
                                            }, 1000);
                                        } else {
                                            checkTotal = 0;
                                        }
                                    }
                                } else {
                                    LogUtils.e(result.getErrmsg());
                                }
                            }
                        } catch (Exception e) {
                            // Parse failures, such as a missing order or status, are printed and
                            // end the polling.
                            e.printStackTrace();
                        }
                    }
                }
        );

    }
}
