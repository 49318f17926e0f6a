/*
 * Sends debug messages to Logcat under the single Q1SDK tag.
 */
package com.q1.sdk.utils;

import android.util.Log;

public class Q1LogUtils {
    public static void d(String msg) {
        Log.d("Q1SDK", msg);
    }
}
