/*
 * Keeps the application context in a static field for the SDK's static helpers, and logs at
 * startup whether the OAID service is supported.
 */
package com.lorlenix.wygamesdk.app;

import android.app.Application;
import android.content.Context;

import com.device.oaid.OaidService;
import com.lorlenix.wygamesdk.utils.LogUtils;

/**
 * The game's Application: keeps the context for the SDK and asks the phone's OAID service.
 */
public class WyApplication extends Application {
    /**
     * Null until onCreate runs, so the getters below depend on the Application having been
     * created.
     */
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        LogUtils.d("oaid supported: " + isSupportOaid());
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isSupportOaid() {
        return OaidService.isSupported(sContext);
    }

    public static String getOaid() {
        String oaid = OaidService.getOaid(sContext);
        // A null OAID becomes "", so callers always get a string.
        return oaid == null ? "" : oaid;
    }
}
