package com.device.oaid;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the phone's OAID service (a device part): the device supports OAID when the secure
 * setting "oaid" exists, and its value is the OAID. A run or a test sets it with
 * Settings.Secure.putString(resolver, "oaid", value).
 */
public class OaidService {
    public static final String SETTING = "oaid";

    public static boolean isSupported(Context context) {
        return getOaid(context) != null;
    }

    public static String getOaid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), SETTING);
    }
}
