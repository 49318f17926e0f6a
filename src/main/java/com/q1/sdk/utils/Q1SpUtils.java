package com.q1.sdk.utils;

import android.app.Application;
import android.text.TextUtils;

import com.q1.common.util.SpUtils;

public class Q1SpUtils {
    private static final String KEY_OAID = "q1_oaid";

    /**
     * True when this action is already stored under the key, so it needs no new report.
     */
    public static boolean isNeedReporterADInitState(String key, String action, Application application) {
        return TextUtils.equals(SpUtils.getString(key), action);
    }

    public static void saveReporterAdInitState(String key, String action) {
        SpUtils.putString(key, action);
    }

    public static void saveOaid(String oaid) {
        SpUtils.putString(KEY_OAID, oaid);
    }

    public static String getOaid() {
        return SpUtils.getString(KEY_OAID);
    }
}
