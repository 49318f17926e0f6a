/*
 * Each call becomes one string: its method name and arguments joined by spaces, with the
 * Application and permission arrays left out.
 */
package com.baidu.mobads.action;

import android.app.Application;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Baidu's ad action tracking SDK: it sends nothing and records each call it is given
 * in CALLS.
 */
public class BaiduAction {
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    public static void init(Application application, long userActionSetId, String appSecret) {
        CALLS.add("init " + userActionSetId + " " + appSecret);
    }

    public static void setActivateInterval(Application application, int days) {
        CALLS.add("setActivateInterval " + days);
    }

    public static void setPrintLog(boolean print) {
        CALLS.add("setPrintLog " + print);
    }

    public static void logAction(String type, JSONObject data) {
        CALLS.add("logAction " + type + " " + data);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        CALLS.add("onRequestPermissionsResult " + requestCode);
    }

    public static void setPrivacyStatus(int status) {
        CALLS.add("setPrivacyStatus " + status);
    }
}
