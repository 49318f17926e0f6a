/*
 * Snapshots device identifiers, app credentials and endpoint URLs into one mutable holder when the
 * object is constructed, pulling each value from Q1Utils, Q1MetaUtils or the config service.
 * Getters return that snapshot, and each setter overwrites one field without touching the others.
 * The environment is the exception: it is not stored and is read from the SDK config on every
 * call.
 */
package com.q1.sdk.entity;

import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.core.Q1Sdk;
import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1Utils;

public class Q1Configuration {
    private String mThinking = "https://data.";

    private String mImei;
    private String mImeiMd5;
    private String mUuid;
    private String mPid;
    private String mAppId;
    private String mRadid;
    private String mRsid;
    private String mAppKey;
    private String mThinkUrl;
    private String mHostUrl;

    /**
     * Every field is filled once here. A value that later changes at its source stays stale until
     * the matching setter is called or a new instance is built.
     */
    public Q1Configuration() {
        mImei = Q1Utils.imei();
        mImeiMd5 = Q1Utils.imeiMD5();
        mUuid = Q1Utils.uuid();
        mPid = Q1Utils.getPid();
        mAppId = Q1MetaUtils.appId();
        mRadid = Q1Utils.radid();
        mRsid = Q1Utils.rsid();
        mAppKey = Q1MetaUtils.appKey();
        mThinkUrl = mThinking + ObjectPoolController.getConfigService().getDomain();
        mHostUrl = Q1MetaUtils.hostProUrl();
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    /**
     * Not cached: each call asks Q1Sdk for the current config, so it follows environment changes
     * made after construction.
     */
    public int getEnvironment() {
        return Q1Sdk.sharedInstance().getConfig().getEnvironment();
    }

    public String getHostUrl() {
        return mHostUrl;
    }

    public String getImei() {
        return mImei;
    }

    public String getImeiMd5() {
        return mImeiMd5;
    }

    public String getPid() {
        return mPid;
    }

    public String getRadid() {
        return mRadid;
    }

    public String getRsid() {
        return mRsid;
    }

    public String getThinkUrl() {
        return mThinkUrl;
    }

    public String getUuid() {
        return mUuid;
    }


    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    public void setAppKey(String appKey) {
        this.mAppKey = appKey;
    }

    public void setHostUrl(String hostUrl) {
        this.mHostUrl = hostUrl;
    }

    public void setImei(String imei) {
        this.mImei = imei;
    }

    public void setImeiMd5(String imeiMd5) {
        this.mImeiMd5 = imeiMd5;
    }

    public void setPid(String pid) {
        this.mPid = pid;
    }

    public void setRadid(String radid) {
        this.mRadid = radid;
    }

    public void setRsid(String rsid) {
        this.mRsid = rsid;
    }

    /**
     * Replaces the whole URL; the prefix field is not consulted again.
     */
    public void setThinkUrl(String thinkUrl) {
        this.mThinkUrl = thinkUrl;
    }

    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }
}
