package com.lorlenix.wygamesdk.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.lorlenix.wygamesdk.app.WyApplication;

import java.util.List;

public class q {
    /** SDK version */
    public static String a = "1.0.0";

    public static Context a() {
        return WyApplication.getContext();
    }

    public static int a(String name, String type) {
        return a().getResources().getIdentifier(name, type, a().getPackageName());
    }

    public static String a(int id) {
        return a().getString(id);
    }

    /** Whether the app's process is in the foreground. */
    public static boolean b() {
        ActivityManager am = (ActivityManager) a().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(a().getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** True when s holds nothing but repeats of c. */
    public static boolean b(String s, String c) {
        return !s.isEmpty() && s.replace(c, "").isEmpty();
    }
}
