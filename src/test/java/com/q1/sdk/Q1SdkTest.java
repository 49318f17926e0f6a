package com.q1.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.baidu.mobads.action.BaiduAction;
import com.google.gson.JsonObject;
import com.q1.common.util.FileIOUtils;
import com.q1.sdk.controller.ObjectPoolController;
import com.q1.sdk.core.Q1Sdk;
import com.q1.sdk.entity.AdParams;
import com.q1.sdk.entity.Q1Configuration;
import com.q1.sdk.http.Router;
import com.q1.sdk.manager.DeviceManager;
import com.q1.sdk.manager.impl.BaiduAdManagerImpl;
import com.q1.sdk.manager.impl.BaseAdManager;
import com.q1.sdk.manager.impl.DeviceManagerImpl;
import com.q1.sdk.utils.Q1SpUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.util.UUID;

import support.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Q1SdkTest {
    private static final String START = "/api/AppLog/AddAppStartLog";
    private static final String LOGIN = "/api/AppLog/AddAppLoginLog";
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Sets every static, non-final field of ObjectPoolController to null, unless its type is
        // primitive or String. Managers cached by an earlier test, such as the device or ad
        // manager, are then built again for this test.
        TestServer.resetStatics(ObjectPoolController.class);
        // CALLS is static and outlives each test; clearing it lets the contains and isEmpty checks
        // see only this test's calls.
        BaiduAction.CALLS.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The list is cleared before init, so received(START).get(0) in a test is the report from
        // this init.
        TestServer.server.received(START).clear();
        Q1Sdk.sharedInstance().init(activity);
        // Tests rely on starting at status 0: the IMEI and OAID reads give "" until a test raises
        // it to 1.
        Q1Sdk.sharedInstance().setPrivacyStatus(0);
        // the init report reads the device ids in the background: let it finish first
        TestServer.await(START, "action", "third_init_failed");
    }

    /**
     * The server is kept for the whole class, because TestServer.start returns the running one
     * when it exists.
     */
    @AfterClass
    public static void tearDown() {
        TestServer.stop();
    }

    private void grant(String... permissions) {
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    /**
     * Sets Q1_ENVIRONMENT and inits again so the router reads the new value. The meta-data stays
     * set, so later calls in the same test still see earlier overrides.
     */
    private String urlIn(String environment, Router.Cmd cmd) {
        TestServer.meta("Q1_ENVIRONMENT", environment);
        Q1Sdk.sharedInstance().init(activity);
        return Router.makeUrl(cmd);
    }

    @Test
    public void routerPicksTheHostForEachCommandAndEnvironment() {
        // With no Q1_ENVIRONMENT set, log commands go to the local server, and the visitor login
        // command has no host at all.
        assertEquals("http://127.0.0.1:18080/api/AppLog/AddAppStartLog", Router.makeUrl(Router.Cmd.LOG_START));
        assertNull(Router.getHost(Router.Cmd.GUEST_LOGIN));
        assertEquals("https://appdata-ea.vendor.example/api/AppLog/AddAppLoginLog", urlIn("1", Router.Cmd.LOG_LOGIN));
        // The Q1_HOST_APPDATA_EA meta-data replaces the log host that environment 1 uses.
        TestServer.meta("Q1_HOST_APPDATA_EA", "http://ea.test");
        assertEquals("http://ea.test/api/AppLog/AddAppLoginLog", urlIn("1", Router.Cmd.LOG_LOGIN));
        assertEquals("https://appdata-review.vendor.example/api/AppLog/AddAppStartLog", urlIn("3", Router.Cmd.LOG_START));
        // In environment 3, the log commands go to the appdata-review host, but the app-setting
        // command goes to the sdkapi host with a review path.
        assertEquals("https://sdkapi.vendor.example/api/sdk/v2/review/appsetting", urlIn("3", Router.Cmd.GET_APPSETTING));
        assertEquals("http://appdata.4g.vendor.example:800/api/AppLog/AddAppStartLog", urlIn("4", Router.Cmd.LOG_START));
        assertEquals("http://sdkapi.4g.vendor.example:800/api/sdk/v2/", urlIn("4", Router.Cmd.FREE));
        // In environment 4, image upload has its own host, apart from the appdata and sdkapi hosts
        // that the other commands use.
        assertEquals("http://bulletin-api.test.vendor-office.example/api/bulletin/photo/upload", urlIn("4", Router.Cmd.UPLOAD_IMAGE));
        assertEquals("https://ops-api.vendor.example/api/bulletin/photo/upload", urlIn("2", Router.Cmd.UPLOAD_IMAGE));
        assertEquals("https://appdata.vendor.example/api/AppLog/AddAppStartLog", urlIn("0", Router.Cmd.LOG_START));
        assertEquals("https://sdkapi.vendor.example/api/sdk/v2/accounts/action/login/visitor", urlIn("0", Router.Cmd.GUEST_LOGIN));
    }

    @Test
    public void configurationTakesASnapshotOfTheIds() {
        // All of these values, along with the privacy status, permission, IMEI and Android id
        // below, are set before the configuration is built, because it reads them at construction.
        TestServer.meta("Q1_APP_ID", "2001");
        TestServer.meta("Q1_APP_KEY", "key-2001");
        TestServer.meta("Q1_PID", "7");
        TestServer.meta("Q1_RADID", "r1");
        TestServer.meta("Q1_RSID", "s1");
        TestServer.meta("Q1_HOST_PRO_URL", "https://pro.test");
        Q1Sdk.sharedInstance().setPrivacyStatus(1);
        grant(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setImei("860000000000001");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");

        Q1Configuration config = new Q1Configuration();
        assertEquals("2001", config.getAppId());
        assertEquals("key-2001", config.getAppKey());
        assertEquals("860000000000001", config.getImei());
        // 32 characters is the length of an MD5 digest written in hex.
        assertEquals(32, config.getImeiMd5().length());
        // The uuid is the name-based UUID of the Android id's bytes, not the Android id itself.
        assertEquals(UUID.nameUUIDFromBytes("a1b2".getBytes()).toString(), config.getUuid());
        assertEquals("7", config.getPid());
        assertEquals("r1", config.getRadid());
        assertEquals("s1", config.getRsid());
        assertEquals("https://data.vendor.example", config.getThinkUrl());
        assertEquals("https://pro.test", config.getHostUrl());
        assertEquals(2, config.getEnvironment());
    }

    @Test
    public void imeiNeedsPrivacyAgreementAndThePhonePermission() throws Exception {
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setImei("860000000000002");
        DeviceManager devices = new DeviceManagerImpl();
        // The IMEI stays "" while privacy is 0, and also at status 1 until READ_PHONE_STATE is
        // granted. The same instance gives the IMEI once both hold, so an empty result is not
        // kept.
        assertEquals("", devices.getImei());
        Q1Sdk.sharedInstance().setPrivacyStatus(1);
        assertEquals("", devices.getImei());
        grant(Manifest.permission.READ_PHONE_STATE);
        assertEquals("860000000000002", devices.getImei());
        // Once the IMEI is readable, the background start report carries it.
        TestServer.await(START, "imei", "860000000000002");
        assertEquals("860000000000002", new DeviceManagerImpl().getImei());
    }

    @Test
    public void oaidIsFetchedInTheBackgroundAndKept() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), "oaid", "oaid-1234");
        // The pooled device manager gives "" while privacy is 0, even though the setting exists.
        assertEquals("", ObjectPoolController.getDeviceManager().getOaidSync());
        Q1Sdk.sharedInstance().setPrivacyStatus(1);
        DeviceManager fresh = new DeviceManagerImpl();
        // getOaidSync does not block: it gives "" at first while the OAID is fetched in the
        // background.
        assertEquals("", fresh.getOaidSync());
        // The fetch ends in an ad_check start report that carries the OAID. The OAID is then
        // stored in Q1SpUtils, and the instance built before the fetch returns it too.
        JsonObject report = TestServer.await(START, "oaid", "oaid-1234");
        assertEquals("ad_check", report.get("action").getAsString());
        assertEquals("oaid-1234", Q1SpUtils.getOaid());
        assertEquals("oaid-1234", fresh.getOaidSync());
    }

    @Test
    public void uuidComesFromTheAndroidIdElseFromAKeptRandomId() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "c3d4");
        assertEquals(UUID.nameUUIDFromBytes("c3d4".getBytes()).toString(), new DeviceManagerImpl().getUuid());

        // With an empty Android id, the fallback id comes from getOldUuid. That method keeps a
        // random id in a hidden file on external storage, named "." plus the package name plus
        // ".q1uuid".
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceManager devices = new DeviceManagerImpl();
        String kept = devices.getOldUuid();
        devices.getOldUuid(); // a cached id is written to the file on every call
        File file = new File(Environment.getExternalStorageDirectory(), "." + activity.getPackageName() + ".q1uuid");
        assertEquals(kept, FileIOUtils.readString(file.getPath()));
        assertEquals(kept, new DeviceManagerImpl().getOldUuid());

        FileIOUtils.writeString(file, "restored-id");
        assertEquals(kept, new DeviceManagerImpl().getOldUuid());
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Once read permission is granted, the file's content is preferred over the kept id.
        assertEquals("restored-id", new DeviceManagerImpl().getOldUuid());
    }

    @Test
    public void simulatorIsToldFromTheBuild() {
        // Robolectric's default build does not count as a simulator; a generic sdk_gphone
        // fingerprint does.
        assertFalse(new DeviceManagerImpl().isSimulator());
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11");
        assertTrue(new DeviceManagerImpl().isSimulator());
    }

    @Test
    public void baiduInitReportsEachStateOnceAndForwardsEvents() throws Exception {
        JsonObject failed = TestServer.server.received(START).get(0);
        // The first start report is the failed Baidu init, and its message names the missing
        // Q1_BAIDU_SET_ID.
        assertTrue(failed.get("msg").getAsString().contains("Q1_BAIDU_SET_ID"));
        int reports = TestServer.server.received(START).size();
        Q1Sdk.sharedInstance().init(activity);
        // This gives any background report time to arrive; the count must not change, because a
        // repeated init with the same missing key reports nothing new.
        Thread.sleep(300);
        assertEquals(reports, TestServer.server.received(START).size());

        TestServer.meta("Q1_BAIDU_SET_ID", "12345");
        TestServer.meta("Q1_BAIDU_APP_SECRET", "baidu-secret");
        // With both the id and the secret set, a new init calls BaiduAction.init with them and
        // reports third_init_suc.
        Q1Sdk.sharedInstance().init(activity);
        TestServer.await(START, "action", "third_init_suc");
        assertTrue(BaiduAction.CALLS.contains("init 12345 baidu-secret"));

        BaseAdManager ads = ObjectPoolController.getAdManager();
        AdParams params = new AdParams();
        // A payNum of 6 reaches Baidu as purchase_money 600, so the amount is multiplied by 100 on
        // the way. The LOGIN report below keeps the unscaled 6.
        params.payNum = 6;
        params.registerResult = true;
        params.loginResult = true;
        ads.purchase(params);
        ads.register(params);
        ads.login(params);
        assertTrue(BaiduAction.CALLS.contains("logAction PURCHASE {\"purchase_money\":600}"));
        assertTrue(BaiduAction.CALLS.contains("logAction REGISTER {\"isSuccess\":true}"));
        assertEquals("6", TestServer.await(LOGIN, "action", "third_purchase").get("third_app_pay_num").getAsString());
        TestServer.await(LOGIN, "action", "third_register");
        TestServer.await(LOGIN, "action", "third_login");

        Q1Sdk.sharedInstance().setPrivacyStatus(1);
        // Privacy status 1 is forwarded as 1, but status 2 is forwarded as -1.
        Q1Sdk.sharedInstance().setPrivacyStatus(2);
        Q1Sdk.sharedInstance().onRequestPermissionsResult(7, new String[0], new int[0]);
        assertTrue(BaiduAction.CALLS.contains("setPrivacyStatus 1"));
        assertTrue(BaiduAction.CALLS.contains("setPrivacyStatus -1"));
        assertTrue(BaiduAction.CALLS.contains("onRequestPermissionsResult 7"));
    }

    @Test
    public void baiduNeedsItsSecretAndIgnoresEventsUntilInited() throws Exception {
        TestServer.meta("Q1_BAIDU_SET_ID", "12345");
        // An empty secret counts as missing, so init fails and mMessage names Q1_BAIDU_APP_SECRET.
        TestServer.meta("Q1_BAIDU_APP_SECRET", "");
        BaiduAdManagerImpl ads = new BaiduAdManagerImpl();
        ads.init(activity.getApplication());
        assertTrue(ads.mMessage.contains("Q1_BAIDU_APP_SECRET"));
        AdParams params = new AdParams();
        // Until init succeeds, none of these calls reach BaiduAction: CALLS, which setUp cleared,
        // stays empty.
        ads.purchase(params);
        ads.setPrivacyStatus(1);
        ads.onRequestPermissionsResult(3, new String[0], new int[0]);
        assertTrue(BaiduAction.CALLS.isEmpty());
    }
}
