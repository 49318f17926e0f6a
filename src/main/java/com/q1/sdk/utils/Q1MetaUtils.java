/*
 * Gives typed access to the application's manifest meta-data, with each accessor naming one key.
 * getString reads the meta-data through the SDK's current activity and converts any stored value
 * with String.valueOf, so numbers written in the manifest come back as text. number then parses
 * that text.
 */
package com.q1.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.q1.sdk.core.Q1Sdk;

/**
 * Reads the game's settings from the application's meta-data in its manifest.
 */
public class Q1MetaUtils {

    public static String appId() {
        return getString("Q1_APP_ID");
    }

    public static String appKey() {
        return getString("Q1_APP_KEY");
    }

    public static String hostProUrl() {
        return getString("Q1_HOST_PRO_URL");
    }

    public static String hostAppDataSA() {
        return getString("Q1_HOST_APPDATA_SA");
    }

    public static String hostAppDataEA() {
        return getString("Q1_HOST_APPDATA_EA");
    }

    public static long getBaiduUserActionSetId() {
        return number("Q1_BAIDU_SET_ID");
    }

    public static String getBaiduAppSecret() {
        return getString("Q1_BAIDU_APP_SECRET");
    }

    public static int environment() {
        // The cast to int wraps values beyond int range: 4294967297 becomes 1.
        return (int) number("Q1_ENVIRONMENT");
    }

    private static long number(String key) {
        try {
            // A missing key gives "", which fails to parse and so yields 0, as does any text that
            // is not a number.
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String getString(String key) {
        Activity activity = Q1Sdk.sharedInstance().getActivity();
        try {
            Bundle metaData = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // Missing meta-data and missing keys both give an empty string, never null.
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
