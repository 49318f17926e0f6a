/*
 * Wraps a Retrofit interface whose endpoints each POST a RequestBody and give back the raw
 * ResponseBody as an RxJava Observable. Each public method hands its request to call(), which runs
 * the network work on the io scheduler and delivers the answer to the caller's observer on the
 * main thread through a Handler-backed scheduler. The base URL comes from the string resource
 * wy_base_url, read once when the singleton is first built, so the application context must be
 * available before the first getInstance().
 */
package com.lorlenix.wygamesdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Calls the SDK server at wy_base_url; answers reach the observer on the main thread.
 */
public class RetrofitUtils {
    /**
     * volatile, so that the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile RetrofitUtils sInstance;
    /**
     * A scheduler that posts each task to the main looper, so observer callbacks may touch views.
     */
    private static final Scheduler MAIN = Schedulers.from(new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    });

    private final Service service;

    /**
     * Paths are resolved against the base URL, e.g. login with type "1" posts to api/login/1.
     */
    interface Service {
        @POST("api/init")
        Observable<ResponseBody> init(@Body RequestBody body);

        @POST("api/login/{type}")
        Observable<ResponseBody> login(@Path("type") String type, @Body RequestBody body);

        @POST("api/order/create")
        Observable<ResponseBody> createOrder(@Body RequestBody body);

        @POST("api/order/check")
        Observable<ResponseBody> checkOrderState(@Body RequestBody body);

        @POST("api/role")
        Observable<ResponseBody> sendRoleInfo(@Body RequestBody body);

        @POST("api/realname")
        Observable<ResponseBody> realName(@Body RequestBody body);

        @POST("api/logout")
        Observable<ResponseBody> logout(@Body RequestBody body);

        @POST("api/ad")
        Observable<ResponseBody> adReport(@Body RequestBody body);
    }

    private RetrofitUtils() {
        // No converter factory is added, so answers stay raw ResponseBody and callers parse the
        // text themselves, as WyObserver does.
        service = new Retrofit.Builder()
                .baseUrl(AppUtils.getString(AppUtils.getResId("wy_base_url", "string")))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Service.class);
    }

    public static RetrofitUtils getInstance() {
        // Double-checked locking: the lock is taken only while the instance is still missing.
        if (sInstance == null) {
            synchronized (RetrofitUtils.class) {
                if (sInstance == null) {
                    sInstance = new RetrofitUtils();
                }
            }
        }
        return sInstance;
    }

    private void call(Observable<ResponseBody> request, Observer<ResponseBody> observer) {
        // Subscribes at once; the request runs on an io thread and its events reach the observer
        // on MAIN, in order.
        request.subscribeOn(Schedulers.io()).observeOn(MAIN).subscribe(observer);
    }

    public void init(RequestBody body, Observer<ResponseBody> observer) {
        call(service.init(body), observer);
    }

    /** type: "0" a channel's ticket, "1" visitor, "2" token of an earlier login */
    public void login(RequestBody body, String type, Observer<ResponseBody> observer) {
        // The body comes first here, but the Service method takes the path type first.
        call(service.login(type, body), observer);
    }

    public void createOrder(RequestBody body, Observer<ResponseBody> observer) {
        call(service.createOrder(body), observer);
    }

    public void checkOrderState(RequestBody body, Observer<ResponseBody> observer) {
        call(service.checkOrderState(body), observer);
    }

    public void sendRoleInfo(RequestBody body, Observer<ResponseBody> observer) {
        call(service.sendRoleInfo(body), observer);
    }

    public void realName(RequestBody body, Observer<ResponseBody> observer) {
        call(service.realName(body), observer);
    }

    public void logout(RequestBody body, Observer<ResponseBody> observer) {
        call(service.logout(body), observer);
    }

    public void adReport(RequestBody body, Observer<ResponseBody> observer) {
        call(service.adReport(body), observer);
    }
}
