/*
 * Base RxJava observer that keeps the raw text of an HTTP answer in onNext and lets subclasses
 * parse it later with Gson into whatever class they ask for. Errors are only logged and completion
 * does nothing, so subclasses override those methods to react.
 */
package com.lorlenix.wygamesdk.result;

import com.google.gson.Gson;
import com.lorlenix.wygamesdk.utils.LogUtils;

import java.io.IOException;

import io.reactivex.Observer;
import okhttp3.ResponseBody;

/**
 * Keeps the text of a server answer and parses it on request.
 */
public abstract class WyObserver<T> implements Observer<T> {
    private String body;

    @Override
    public void onNext(T t) {
        if (t instanceof ResponseBody) {
            try {
                // string() reads the whole body once and the body can't be read again, so the text
                // is kept here.
                body = ((ResponseBody) t).string();
            } catch (IOException e) {
                LogUtils.e("read answer: " + e);
            }
        }
    }

    public <B> B getBody(Class<B> type) {
        // Parses anew on each call, and gives null when nothing was read, e.g. after a read
        // failure or a non-ResponseBody item.
        return body == null ? null : new Gson().fromJson(body, type);
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e("request failed: " + e);
    }

    @Override
    public void onComplete() {
    }
}
