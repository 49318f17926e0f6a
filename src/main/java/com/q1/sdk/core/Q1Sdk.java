/*
 * Singleton holding the game activity, a config whose environment comes from Q1MetaUtils, and the
 * player's privacy status. init must run first: it stores the activity that getActivity,
 * hasPermission and SpUtils rely on, and starts the ad manager with the application. Privacy
 * changes and permission results are passed on to that same ad manager.
 */
package com.q1.sdk.core;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.utils.Q1MetaUtils;

/**
 * Entry point of the Q1 SDK: keeps the game's activity, its config and the player's privacy choice.
 */
public class Q1Sdk {
    private static final Q1Sdk INSTANCE = new Q1Sdk();

    private Activity mActivity;
    private final Config mConfig = new Config();
    /**
     * Starts at 0, so shouldCollectInfo returns true until setPrivacyStatus(1) is called.
     */
    private int mPrivacyStatus;

    public static Q1Sdk sharedInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        mActivity = activity;
        mConfig.environment = Q1MetaUtils.environment();
        ObjectPoolController.getAdManager().init(activity.getApplication());
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Config getConfig() {
        return mConfig;
    }

    /**
     * True until the player has agreed to the privacy policy (status 1).
     */
    public boolean shouldCollectInfo() {
        return mPrivacyStatus != 1;
    }

    public void setPrivacyStatus(int status) {
        mPrivacyStatus = status;
        ObjectPoolController.getAdManager().setPrivacyStatus(status);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ObjectPoolController.getAdManager().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public boolean hasPermission(String permission) {
        // False before init, since no activity is stored yet.
        return mActivity != null && mActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static class Config {
        private int environment;

        public int getEnvironment() {
            return environment;
        }
    }
}
