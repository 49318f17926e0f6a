/*
 * Stores strings in the private "q1_sdk" preferences, reached through the activity given to
 * Q1Sdk.init, which must therefore run first; a missing key reads as "".
 */
package com.q1.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.q1.sdk.core.Q1Sdk;

public class SpUtils {

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs() {
        return Q1Sdk.sharedInstance().getActivity().getSharedPreferences("q1_sdk", Context.MODE_PRIVATE);
    }
}
