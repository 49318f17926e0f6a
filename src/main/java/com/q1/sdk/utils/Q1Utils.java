/*
 * Static shortcuts that collect device ids, manifest values and the domain, passing each call on
 * to the DeviceManager, Q1MetaUtils or ConfigService.
 */
package com.q1.sdk.utils;

import android.text.TextUtils;

import com.q1.sdk.controller.ObjectPoolController;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Q1Utils {

    public static String imei() {
        return ObjectPoolController.getDeviceManager().getImei();
    }

    public static String imeiMD5() {
        String imei = imei();
        if (TextUtils.isEmpty(imei)) {
            return "";
        }
        try {
            // Hashes the IMEI's bytes in the platform default charset. The digest is read as a
            // positive BigInteger and printed as 32 lowercase hex digits, left-padded with zeros
            // so that leading zero bytes are kept.
            byte[] digest = MessageDigest.getInstance("MD5").digest(imei.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static String uuid() {
        return ObjectPoolController.getDeviceManager().getUuid();
    }

    public static String getPid() {
        return Q1MetaUtils.getString("Q1_PID");
    }

    public static String radid() {
        return Q1MetaUtils.getString("Q1_RADID");
    }

    public static String rsid() {
        return Q1MetaUtils.getString("Q1_RSID");
    }

    public static String getDomain() {
        return ObjectPoolController.getConfigService().getDomain();
    }
}
