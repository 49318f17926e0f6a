/*
 * Lazily creates and caches a single ConfigService, DeviceService, DeviceManager and ad manager
 * for the whole process. Each getter is static synchronized on the class, so concurrent first
 * calls still build only one instance. The device and ad managers are typed by their interface or
 * base class but created as DeviceManagerImpl and BaiduAdManagerImpl.
 */
package com.q1.sdk.controller;

import com.q1.sdk.manager.DeviceManager;
import com.q1.sdk.manager.impl.BaiduAdManagerImpl;
import com.q1.sdk.manager.impl.BaseAdManager;
import com.q1.sdk.manager.impl.DeviceManagerImpl;
import com.q1.sdk.service.ConfigService;
import com.q1.sdk.service.DeviceService;

/**
 * Holds the SDK's services and managers, each made on first use.
 */
public class ObjectPoolController {
    private static ConfigService sConfigService;
    private static DeviceService sDeviceService;
    private static DeviceManager sDeviceManager;
    /**
     * Every caller of getAdManager gets the Baidu implementation; changing it touches only that
     * getter.
     */
    private static BaseAdManager sAdManager;

    public static synchronized ConfigService getConfigService() {
        if (sConfigService == null) {
            sConfigService = new ConfigService();
        }
        return sConfigService;
    }

    public static synchronized DeviceService getDeviceService() {
        if (sDeviceService == null) {
            sDeviceService = new DeviceService();
        }
        return sDeviceService;
    }

    public static synchronized DeviceManager getDeviceManager() {
        if (sDeviceManager == null) {
            sDeviceManager = new DeviceManagerImpl();
        }
        return sDeviceManager;
    }

    public static synchronized BaseAdManager getAdManager() {
        if (sAdManager == null) {
            sAdManager = new BaiduAdManagerImpl();
        }
        return sAdManager;
    }
}
