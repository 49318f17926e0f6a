package com.lorlenix.wygamesdk.utils;

import android.util.Log;

public class al {
    private static final String TAG = "WySdk";

    public static void a(String msg) {
        Log.d(TAG, msg);
    }

    public static void b(String msg) {
        Log.e(TAG, msg);
    }
}
