package com.lorlenix.wygamesdk.init;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Init's permission step: the phone permission gives the device ids of the init request. Init goes
 * on once the player has answered, granted or not.
 */
public class InitUtil {
    private static final InitUtil INSTANCE = new InitUtil();
    private static final int REQUEST_CODE = 10086;

    private Runnable pending;
    private boolean stopped;

    public static InitUtil getInstance() {
        return INSTANCE;
    }

    public void requestPermission(Activity activity, Runnable next) {
        if (granted(activity)) {
            next.run();
            return;
        }
        pending = next;
        activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            goOn();
        }
    }

    /** The game left while the permission was asked (e.g. to the settings page). */
    public void initOnStop() {
        stopped = pending != null;
    }

    public void initOnResume(Activity activity) {
        if (stopped && activity != null && granted(activity)) {
            goOn();
        }
    }

    private void goOn() {
        Runnable next = pending;
        pending = null;
        stopped = false;
        if (next != null) {
            next.run();
        }
    }

    private static boolean granted(Activity activity) {
        return activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
