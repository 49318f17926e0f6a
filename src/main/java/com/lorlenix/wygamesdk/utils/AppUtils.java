/*
 * Static helpers over the application Context from WyApplication: resource lookup by name, string
 * access, a foreground check and a string-repeat test.
 */
package com.lorlenix.wygamesdk.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.lorlenix.wygamesdk.app.WyApplication;

import java.util.List;

public class AppUtils {
    /** SDK version */
    public static String sdkVersion = "1.0.0";

    public static Context getContext() {
        return WyApplication.getContext();
    }

    public static int getResId(String name, String type) {
        // Looks the resource up by name and type in the app's own package; getIdentifier returns 0
        // when nothing matches.
        return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    public static String getString(int id) {
        return getContext().getString(id);
    }

    /** Whether the app's process is in the foreground. */
    public static boolean isForeground() {
        // Finds the process entry whose name equals the package name and reports foreground only
        // for IMPORTANCE_FOREGROUND; a null list or no matching entry gives false.
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(getContext().getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** True when s holds nothing but repeats of c. */
    public static boolean isRepeatOf(String s, String c) {
        // Removing every c leaves nothing only if s was made of c alone, e.g. s "aaa" with c "a"
        // gives true and "aab" gives false; an empty s gives false.
        return !s.isEmpty() && s.replace(c, "").isEmpty();
    }
}
