package com.bytedance.applog;

/**
 * Stand-in for ByteDance AppLog's game events: records each event in AppLog.CALLS.
 */
public class GameReportHelper {
    /**
     * Only amount and success are recorded, and the other six arguments are dropped; ByteDance's
     * own helper reports them with the purchase event.
     */
    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        AppLog.CALLS.add("purchase " + amount + " " + success);
    }

    public static void onEventLogin(String method, boolean success) {
        AppLog.CALLS.add("login " + method + " " + success);
    }

    public static void onEventRegister(String method, boolean success) {
        AppLog.CALLS.add("register " + method + " " + success);
    }
}
