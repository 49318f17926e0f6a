/*
 * Base class for ad platform adapters. A subclass receives the application in init, then creation,
 * purchase, register and login events with their AdParams, and privacy status changes. Only the
 * permission-result callback has a default body, and that body just logs the request code.
 */
package com.q1.sdk.manager.impl;

import android.app.Application;

import com.q1.sdk.entity.AdParams;
import com.q1.sdk.utils.Q1LogUtils;

/**
 * An ad platform's hooks into the SDK's events.
 */
public abstract class BaseAdManager {
    public abstract void init(Application application);

    public abstract void onCreate();

    public abstract void purchase(AdParams params);

    public abstract void register(AdParams params);

    public abstract void login(AdParams params);

    public abstract void setPrivacyStatus(int status);

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Q1LogUtils.d(getClass().getSimpleName() + " onRequestPermissionsResult: " + requestCode);
    }
}
