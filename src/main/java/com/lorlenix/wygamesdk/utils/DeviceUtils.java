/*
 * Gathers device and app facts for the SDK: it saves resume and stop times in SharedPreferences
 * and fills a ReqInitExtend for the init request with phone ids, Android id, OAID, Wi-Fi MAC,
 * build fields, screen metrics, CPU, network and locale. Phone ids go through phone(), which turns
 * a null result or a thrown RuntimeException, such as a missing permission, into an empty string.
 * Because of that, and the same guard around the MAC, getInitExtend still returns a filled object
 * when those reads fail.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.lorlenix.wygamesdk.app.WyApplication;
import com.lorlenix.wygamesdk.bean.req.ReqInit.ReqInitExtend;

import java.util.Locale;

/**
 * Device information.
 */
public class DeviceUtils {

    public static String getOaid() {
        return WyApplication.getOaid();
    }

    /** Keeps each non-empty time: when the game came back to the foreground and when it left. */
    public static void saveTimes(String resumeTime, String stopTime) {
        // Both times go through one editor and one apply(), so they are saved together, in the
        // background.
        android.content.SharedPreferences.Editor editor = AppUtils.getContext().getSharedPreferences("wy_times", Context.MODE_PRIVATE).edit();
        // Pass "" to keep the stored value; a null argument throws here.
        if (!resumeTime.isEmpty()) {
            editor.putString("resume", resumeTime);
        }
        if (!stopTime.isEmpty()) {
            editor.putString("stop", stopTime);
        }
        editor.apply();
    }

    /** The device's description for the init request. */
    public static ReqInitExtend getInitExtend() {
        Context context = AppUtils.getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ReqInitExtend extend = new ReqInitExtend();
        // Slots 0 and 1 cover up to two SIM slots; each missing id becomes "".
        extend.setImei(phone(false, 0));
        extend.setImei2(phone(false, 1));
        extend.setMeid(phone(true, 0));
        extend.setMeid2(phone(true, 1));
        extend.setAdid(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        extend.setOaid(getOaid());
        try {
            // A failure looking up WifiManager or its connection info gives an empty MAC instead
            // of aborting the description.
            extend.setMac(((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress());
        } catch (RuntimeException e) {
            extend.setMac("");
        }
        // Marked as a simulator only when the build fingerprint starts with "generic"; sent as "1"
        // or "0".
        extend.setSimulator(Build.FINGERPRINT.startsWith("generic") ? "1" : "0");
        extend.setModel(Build.MODEL);
        // Width by height in pixels for the current orientation, e.g. "1080x2340".
        extend.setScreen(dm.widthPixels + "x" + dm.heightPixels);
        extend.setHardware(Build.HARDWARE);
        extend.setScale(String.valueOf(dm.density));
        extend.setDpi_x(String.valueOf(dm.xdpi));
        extend.setDpi_y(String.valueOf(dm.ydpi));
        // Orientation at call time: "1" for landscape, "0" for anything else.
        extend.setLandscape(context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? "1" : "0");
        extend.setCpu_core(String.valueOf(Runtime.getRuntime().availableProcessors()));
        // The first listed ABI is the preferred one; an empty list gives "".
        extend.setCpu_arch(Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        extend.setBrand(Build.BRAND);
        extend.setOs("android");
        extend.setOsv(Build.VERSION.RELEASE);
        // With no active network the type is "" and wifi is "0".
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        extend.setNetwork(network == null ? "" : network.getTypeName());
        extend.setWifi(network != null && network.getType() == ConnectivityManager.TYPE_WIFI ? "1" : "0");
        extend.setLang(Locale.getDefault().toString());
        extend.setVendor(Build.MANUFACTURER);
        extend.setProduct(Build.PRODUCT);
        extend.setName(Build.DEVICE);
        extend.setVersion(AppUtils.sdkVersion);
        return extend;
    }

    private static String phone(boolean meid, int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) AppUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // meid selects getMeid, otherwise getImei, for the given slot index.
            String id = meid ? tm.getMeid(slot) : tm.getImei(slot);
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
