/*
 * Reads device identifiers from Android system services, using the application context of the
 * SDK's current activity for each lookup. The IMEI needs READ_PHONE_STATE. It comes back as an
 * empty string when that permission is missing, when the value is null or when the platform throws
 * SecurityException. The OAID is delivered through a callback instead of being returned, and
 * emulator detection only matches build properties.
 */
package com.q1.sdk.service;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.device.oaid.OaidService;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.core.Q1Sdk;

/**
 * Reads the device's identifiers.
 */
public class DeviceService {

    public String getImei() {
        if (!Q1Sdk.sharedInstance().hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public void getOaidAsyc(InnerCallback<String> callback) {
        if (OaidService.isSupported(context())) {
            // The callback runs at once on the caller's thread: on success it gets an empty
            // message, and on an unsupported device it gets code -1.
            callback.onSuccess(OaidService.getOaid(context()), "");
        } else {
            callback.onFailure(-1, "oaid not supported");
        }
    }

    public String getAndroidId() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public boolean isSimulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk");
    }

    private static Context context() {
        return Q1Sdk.sharedInstance().getActivity().getApplicationContext();
    }
}
