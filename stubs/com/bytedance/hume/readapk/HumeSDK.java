package com.bytedance.hume.readapk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for ByteDance's channel reader, which reads the sub-channel written into the APK. Here
 * the channel is the application meta-data "hume_channel", "" without it.
 */
public class HumeSDK {
    public static String getChannel(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return meta == null ? "" : meta.getString("hume_channel", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersion() {
        return "stand-in";
    }
}
