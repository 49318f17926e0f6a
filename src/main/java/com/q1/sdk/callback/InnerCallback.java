/*
 * Callback with a typed result or an integer error code, each with extra text.
 */
package com.q1.sdk.callback;

public interface InnerCallback<T> {
    void onSuccess(T result, String extra);

    void onFailure(int errorCode, String extra);
}
