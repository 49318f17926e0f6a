/*
 * Posts SDK log events as JSON to the server on background threads. Each public method picks a
 * Router command and an event, either taken from an EventParams or built in the method itself.
 * post then runs a Bolts background task that adds app and device fields from a new
 * Q1Configuration, sends the body with the one shared OkHttp client and logs the status code.
 * Failures are only logged, and no result or error reaches the caller.
 */
package com.q1.sdk.report;

import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.entity.Q1Configuration;
import com.q1.sdk.http.Router;
import com.q1.sdk.utils.Q1LogUtils;

import org.json.JSONObject;

import java.util.concurrent.Callable;

import bolts.Task;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the SDK's log reports to the app-data server, off the main thread.
 */
public class Reporter {
    private static final Reporter INSTANCE = new Reporter();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * A single client serves every report, so its connection pool is shared across requests.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    public static Reporter getInstance() {
        return INSTANCE;
    }

    public void thirdSdkReporterStart(EventParams params) {
        post(Router.Cmd.LOG_START, params.toJson());
    }

    public void thirdSdkReporterUser(EventParams params) {
        post(Router.Cmd.LOG_LOGIN, params.toJson());
    }

    /**
     * Reports the device ids, so the ad platforms can match this device.
     */
    public void adCheck() {
        JSONObject event = new JSONObject();
        // If reading the OAID throws, the error is logged and the event is still posted, carrying
        // whatever fields were put before the failure.
        try {
            event.put("action", "ad_check");
            event.put("oaid", ObjectPoolController.getDeviceManager().getOaidSync());
        } catch (Exception e) {
            Q1LogUtils.d("adCheck: " + e);
        }
        post(Router.Cmd.LOG_START, event);
    }

    private void post(final Router.Cmd cmd, final JSONObject event) {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                String url = Router.makeUrl(cmd);
                try {
                    Q1Configuration config = new Q1Configuration();
                    // These puts go into the caller's own event object and replace any entries it
                    // already held under the same names.
                    event.put("appid", config.getAppId());
                    event.put("appkey", config.getAppKey());
                    event.put("imei", config.getImei());
                    event.put("imei_md5", config.getImeiMd5());
                    event.put("uuid", config.getUuid());
                    event.put("pid", config.getPid());
                    event.put("radid", config.getRadid());
                    event.put("rsid", config.getRsid());
                    Request request = new Request.Builder().url(url)
                            .post(RequestBody.create(JSON, event.toString())).build();
                    // try-with-resources closes the response, which releases its connection; the
                    // body is never read, only the status code is logged.
                    try (Response response = mClient.newCall(request).execute()) {
                        Q1LogUtils.d("report " + cmd + ": " + response.code());
                    }
                } catch (Exception e) {
                    // A failure while filling the fields or sending is logged with the command and
                    // URL and then dropped, with no retry.
                    Q1LogUtils.d("report " + cmd + " to " + url + " failed: " + e);
                }
                // post ignores the Task that callInBackground returns, so nothing ever waits on
                // this result.
                return null;
            }
        });
    }
}
