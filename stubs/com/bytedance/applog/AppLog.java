package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ByteDance's ad attribution SDK (AppLog): it sends nothing and records each call it
 * is given, with those of GameReportHelper, in CALLS.
 */
public class AppLog {
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    public static void init(Context context, InitConfig config) {
        CALLS.add("init " + config.appId + " " + config.channel + " uri=" + config.uriConfig
                + " play=" + config.enablePlay + " autoStart=" + config.autoStart);
    }

    public static void onResume(Activity activity) {
        CALLS.add("onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        CALLS.add("onPause " + activity.getClass().getSimpleName());
    }
}
