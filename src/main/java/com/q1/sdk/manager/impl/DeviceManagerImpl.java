/*
 * Resolves device identifiers (IMEI, OAID and two UUIDs) through layered caching: an in-memory
 * field first, then a file in external storage and SharedPreferences, and finally the device
 * service or a generated value. Newly found values are written back to those stores so later calls
 * can recover them. IMEI and OAID are withheld while Q1Sdk.shouldCollectInfo() returns true, and a
 * new IMEI or OAID triggers Reporter.adCheck in the background. getOaidSync returns whatever OAID
 * is cached and starts at most one background fetch per instance.
 */
package com.q1.sdk.manager.impl;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import bolts.Task;

import com.q1.common.util.FileIOUtils;
import com.q1.common.util.SpUtils;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.core.Q1Sdk;
import com.q1.sdk.manager.DeviceManager;
import com.q1.sdk.report.Reporter;
import com.q1.sdk.service.DeviceService;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * imei，oaid相关
 *
 */
public class DeviceManagerImpl implements DeviceManager {

    public static final String TAG = "DeviceManager";

    private static final String PREFS_DEVICE_ID = "device_id";
    private static final String PREFS_OLD_DEVICE_ID = "old_device_id";
    private static final String PREFS_IMEI = "imei";

    /**
     * Built during class initialization, so the SDK must already hold an activity when this class
     * is first loaded, or initialization fails.
     */
    private static final String DEVICE_UUID_FILE_NAME = "." + Q1Sdk.sharedInstance().getActivity().getPackageName() + ".q1devid";
    private static final String DEVICE_IMEI_FILE_NAME = "." + Q1Sdk.sharedInstance().getActivity().getPackageName() + ".q1imei";


    private DeviceService mDeviceService = ObjectPoolController.getDeviceService();

    /*==========================device id===========================*/
    private String mUUid;

    private String mImei;

    /**
     * volatile because the background fetch's callback may write it while getOaidSync reads it.
     */
    private volatile String mOaid;

    /**
     * Set once the background OAID fetch has been scheduled, so later getOaidSync calls only
     * return the cached value.
     */
    private volatile boolean hasRequest = false;

    /*==========================device id===========================*/
    private String mOldUuid;

    @Override
    public void exit() {
        try {
            // Finishes the activity before exiting with status 0. Any Exception or Error is
            // swallowed, so exit itself never throws.
            Q1Sdk.sharedInstance().getActivity().finish();
            Runtime.getRuntime().exit(0);
            System.exit(0);
        } catch (Exception e) {

        } catch (Error e) {

        }
    }

    @Override
    public String getImei() {
        // When shouldCollectInfo() returns true, the IMEI is not read and an empty string is
        // returned, even if one is cached.
        if (Q1Sdk.sharedInstance().shouldCollectInfo()) {
            Q1LogUtils.d("Privacy not agreed,get phone info for getImei is null");
            return "";
        }
        if (!TextUtils.isEmpty(mImei)) {
            Q1LogUtils.d("get phone info for getImei:" + mImei);
            return mImei;
        }
        if (TextUtils.isEmpty(mImei)) {
            mImei = SpUtils.getString(PREFS_IMEI);
        }
        if (!TextUtils.isEmpty(mImei)) {
            return mImei;
        }
        String imei = mDeviceService.getImei();
        // If the device service has nothing, the possibly empty preference value is returned and
        // nothing is stored.
        if (TextUtils.isEmpty(imei)) {
            return mImei;
        }
        if (TextUtils.equals(mImei, imei)) {
            return mImei;
        }
        mImei = imei;
        SpUtils.putString(PREFS_IMEI, imei);
        // A new IMEI is cached and stored, then reported through adCheck 500 ms later on a
        // background thread, so the caller is not blocked.
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Thread.sleep(500);
                Reporter.getInstance().adCheck();
                return null;
            }
        });
        saveToSD(mImei, DEVICE_IMEI_FILE_NAME);

        return mImei;
    }


    public void getOaidAsync() {
        Q1LogUtils.d("----------- getOaidAsync -----------");
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Thread.sleep(1000);
                getOaidAsycInternal();
                return null;
            }
        });


    }

    private void getOaidAsycInternal() {
        mDeviceService.getOaidAsyc(new InnerCallback<String>() {
            @Override
            public void onFailure(int errorCode, String extra) {

            }

            @Override
            public void onSuccess(String oaid, String extra) {
                // Empty or unchanged OAID values are ignored, so the value is saved and adCheck
                // runs only when it actually changes.
                if (TextUtils.isEmpty(oaid)){
                    return;
                }
                if (TextUtils.equals(mOaid, oaid)){
                    return;
                }
                Q1LogUtils.d("get oaid succeed: " + oaid);
                Q1SpUtils.saveOaid(oaid);

                mOaid = oaid;

                Reporter.getInstance().adCheck();
            }
        });
    }


    @Override
    public String getOaidSync() {
        if (Q1Sdk.sharedInstance().shouldCollectInfo()) {
            Q1LogUtils.d("Privacy not agreed,get phone info for oaid is null");
            return "";
        }
        if (TextUtils.isEmpty(mOaid)) {
            // A previously saved OAID from preferences is returned while the background fetch has
            // not yet delivered one.
            mOaid = Q1SpUtils.getOaid();
        }
        if (hasRequest) {
            return mOaid;
        }
        try {
            // hasRequest is set only after scheduling succeeds. If scheduling throws, it stays
            // false and the next call tries again.
            getOaidAsync();
            hasRequest = true;
        } catch (Exception ignore) {
        } catch (Error error) {

        }
        return mOaid;
    }

    @Override
    public String getOldUuid() {
        // Each cached hit rewrites the external file, so a deleted file is restored on the next
        // call when write permission is held.
        if (!TextUtils.isEmpty(mOldUuid)) {
            saveToSD(mOldUuid, getOldUUidFileName());
            return mOldUuid;
        }
        // Lookup order is: the external file (copied into preferences when found), then
        // preferences alone, then a fresh random UUID saved to both.
        mOldUuid = recoverFromSdcard(getOldUUidFileName());

        if (!TextUtils.isEmpty(mOldUuid)) {
            SpUtils.putString(PREFS_OLD_DEVICE_ID, mOldUuid);
            return mOldUuid;
        }
        mOldUuid = SpUtils.getString(PREFS_OLD_DEVICE_ID);

        if (!TextUtils.isEmpty(mOldUuid)) {
            return mOldUuid;
        }

        if (TextUtils.isEmpty(mOldUuid)) {
            //local
            UUID uuid = UUID.randomUUID();
            mOldUuid = uuid.toString();
            SpUtils.putString(PREFS_OLD_DEVICE_ID, mOldUuid);

            saveToSD(mOldUuid, getOldUUidFileName());
        }
        return mOldUuid;
    }


    @Override
    public String getUuid() {
        if (!TextUtils.isEmpty(mUUid)) {
            saveToSD(mUUid, getUUidFileName());
            return mUUid;
        }
        mUUid = recoverFromSdcard(getUUidFileName());

        if (!TextUtils.isEmpty(mUUid)) {
            SpUtils.putString(PREFS_DEVICE_ID, mUUid);
            return mUUid;
        }
        mUUid = SpUtils.getString(PREFS_DEVICE_ID);

        if (!TextUtils.isEmpty(mUUid)) {
            return mUUid;
        }
        if (TextUtils.isEmpty(mUUid)) {
            // The UUID is name-based on the Android ID, so the same Android ID always yields the
            // same value. An empty Android ID skips this step.
            String androidId = mDeviceService.getAndroidId();
            if (!TextUtils.isEmpty(androidId)) {
                UUID uuid = UUID.nameUUIDFromBytes(androidId.getBytes());
                mUUid = uuid.toString();

                SpUtils.putString(PREFS_DEVICE_ID, mUUid);
                saveToSD(mUUid, getUUidFileName());

                return mUUid;
            }
        }

        // Without an Android ID, the random old UUID is returned as the device UUID. It is not
        // stored under the device_id key, so the next call repeats this lookup.
        return getOldUuid();
    }

    @Override
    public boolean isSimulator() {
        return mDeviceService.isSimulator();
    }


    /**
     * The file name includes the package name, e.g. .com.example.game.q1uuid, so each app keeps
     * its own file. Without an activity the name is empty.
     */
    private String getOldUUidFileName() {
        Activity activity = Q1Sdk.sharedInstance().getActivity();
        if (activity == null) {
            return "";
        }
        return "." + activity.getPackageName() + ".q1uuid";
    }


    private String getUUidFileName() {
        Activity activity = Q1Sdk.sharedInstance().getActivity();
        if (activity == null) {
            return "";
        }
        return "." + activity.getPackageName() + ".q1devid";
    }


    private String recoverFromSdcard(String fileName) {

        // Returns an empty string without READ_EXTERNAL_STORAGE, so callers move on to their next
        // source.
        boolean hasReadPerm = Q1Sdk.sharedInstance().hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!hasReadPerm) {
            return "";
        }

        String root = Environment.getExternalStorageDirectory().getAbsolutePath();

        return FileIOUtils.readString(root + "/" + fileName);
    }


    private void saveToSD(String str, String fileName) {

        // Does nothing without WRITE_EXTERNAL_STORAGE; values then live only in memory and
        // preferences.
        boolean hasWritePerm = Q1Sdk.sharedInstance().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!hasWritePerm) {
            return;
        }
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(root, fileName);//最后一个参数是文件名
        FileIOUtils.writeString(file, str);
    }
}
