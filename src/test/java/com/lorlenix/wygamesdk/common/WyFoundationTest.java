/*
 * Robolectric tests of the SDK's fusion layer, run against a local TestServer. They cover order
 * checking, AppLog event forwarding, per-channel parameter checks, device data in the init
 * extension, the APK download service and the role answer. setUp starts the server, resets the
 * FusionUtil and OtherUtils statics before fetching the FusionUtil instance, then clears the
 * recorded AppLog calls, so each test checks only the records it causes. Server answers and
 * callbacks arrive on other threads, so their effects are awaited by polling TestServer.until.
 */
package com.lorlenix.wygamesdk.common;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.bytedance.applog.AppLog;
import com.lorlenix.wygamesdk.a.WyConfig;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.req.ReqInit.ReqInitExtend;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.download.DownloadService;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.fusion.OtherUtils;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.RequestBodies;
import com.lorlenix.wygamesdk.utils.DeviceUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import support.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WyFoundationTest {
    private FusionUtil fusion;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.resetStatics(FusionUtil.class);
        TestServer.resetStatics(OtherUtils.class);
        fusion = FusionUtil.getInstance();
        AppLog.CALLS.clear();
        // WyConfig fields are static and keep their values between tests, so every test starts
        // from the same key and an empty mode.
        WyConfig.gameKey = "demo-game-key";
        WyConfig.mode = "";
    }

    @AfterClass
    public static void tearDown() {
        TestServer.stop();
    }

    /** Calls the server through the SDK's own request code and returns the answer's text, parsed. */
    private static <T> T ask(String path, okhttp3.RequestBody body, Class<T> type) throws Exception {
        // A one-slot array lets the anonymous observer pass its parsed result back to this method.
        final Object[] answer = new Object[1];
        WyObserver<ResponseBody> observer = new WyObserver<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody response) {
                // The base handling runs first, then WyObserver's getBody parses the answer into
                // the requested type; answer stays null until this callback fires.
                super.onNext(response);
                answer[0] = getBody(type);
            }
        };
        // Only the exact text "login" chooses the login call, and any other path creates an order.
        if (path.equals("login")) {
            RetrofitUtils.getInstance().login(body, "1", observer);
        } else {
            RetrofitUtils.getInstance().createOrder(body, observer);
        }
        // Blocks by polling until the callback has filled the slot, because the answer comes back
        // on another thread.
        TestServer.until(() -> answer[0] != null);
        return type.cast(answer[0]);
    }

    private String order(String amount) throws Exception {
        // Logs in first and stores the token in WyConfig, because the order request that follows
        // is checked against it.
        WyConfig.token = ask("login", RequestBodies.getInstance().login("", "", "", "", "1", "", "", "", "", null), ResultLoginBody.class).getUser().getToken();
        return ask("order", RequestBodies.getInstance().order(new PaymentInfo("cp-1", amount, "p1", "gems", "")), ResultCreateOrderBody.class)
                .getOrder().getId();
    }

    @Test
    public void paidOrderReportsThePurchase() throws Exception {
        // Init with an app id and channel so purchase events are forwarded; the ad-events test
        // shows nothing is recorded when the app id is empty.
        fusion.fusionInit(RuntimeEnvironment.getApplication(), "164000", "wy_demo", "", "", "");
        String orderId = order("6");
        // Marks the order paid on the server, so the next check finds it settled.
        TestServer.server.markPaid(orderId);
        // Set by hand here; WyGame.pay stores the amount in this same field, as the pay test in
        // WyGameTest asserts.
        FusionUtil.orderAmount = "6";
        OtherUtils.getInstance().checkOrderStateForChannel(orderId);
        // Worked example: a paid order with amount "6" produces the AppLog record "purchase 6
        // true".
        TestServer.until(() -> AppLog.CALLS.contains("purchase 6 true"));
        // Once reported, the stored amount is cleared.
        assertEquals("", FusionUtil.orderAmount);
    }

    @Test
    public void unpaidOrderIsAskedThreeTimesThenLeft() throws Exception {
        fusion.fusionInit(RuntimeEnvironment.getApplication(), "164000", "wy_demo", "", "", "");
        String orderId = order("12");
        // Drops the check requests made so far, so the count below covers only this check's
        // polling.
        TestServer.server.received("/api/order/check").clear();
        OtherUtils.getInstance().checkOrderStateForChannel(orderId);
        // An order that stays unpaid gets exactly three check requests.
        TestServer.until(() -> TestServer.server.received("/api/order/check").size() == 3);
        // Each round waits in real time and moves the main looper on by a second, giving any
        // scheduled retry the chance to run; the count must still be three afterwards.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(3, TestServer.server.received("/api/order/check").size());
        // An unpaid order never produces a purchase record.
        assertFalse(AppLog.CALLS.toString().contains("purchase"));
    }

    @Test
    public void adEventsReachByteDanceOnlyAfterInit() {
        // get() only creates the activity object without running its lifecycle, which is enough
        // for these calls.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // With an empty app id, the login and resume that follow must leave AppLog empty.
        fusion.fusionInit(activity, "", "wy_demo", "", "", "");
        fusion.fusionLogin();
        fusion.fusionOnResume(activity);
        assertTrue(AppLog.CALLS.isEmpty());

        // After a re-init with an app id, each event below is recorded in order.
        fusion.fusionInit(activity, "164000", "wy_demo", "", "", "");
        fusion.fusionLogin();
        fusion.fusionRegister("visitor", "10001");
        // Worked example: the amount "30.5" shows up as "purchase 30 true", and only one purchase
        // record follows the two pay actions.
        FusionUtil.orderAmount = "30.5";
        fusion.fusionPayAction("WY1");
        fusion.fusionPayAction("WY2");
        fusion.fusionOnResume(activity);
        fusion.fusionOnPause(activity);
        // The login record has two spaces because its middle field is empty in this call.
        assertEquals(Arrays.asList("init 164000 wy_demo uri=0 play=true autoStart=true", "login  true",
                "register visitor true", "purchase 30 true", "onResume Activity", "onPause Activity"), AppLog.CALLS);

        // With no hume_channel meta-data the sub-channel id is empty; once TestServer.meta sets
        // it, the value comes back as set.
        assertEquals("", fusion.getOtherChannelId(activity));
        TestServer.meta("hume_channel", "sub_7");
        assertEquals("sub_7", fusion.getOtherChannelId(activity));
    }

    @Test
    public void channelParametersAreCheckedPerChannel() {
        OtherUtils check = OtherUtils.getInstance();
        // Each channel number checks its own set of WyConfig or FusionUtil fields, and the asserts
        // show which values make each one pass.
        WyConfig.gdtUid = "uid";
        WyConfig.gdtAppKey = "0";
        WyConfig.ttAppId = "164000";
        WyConfig.ttChannelId = "wy_demo";
        WyConfig.bdAppId = WyConfig.ucAppId = WyConfig.parameterOne = "";
        // With these values channel 1 fails, while channel 2 passes with the tt app id and channel
        // id filled in.
        assertFalse(check.checkFusionParameter("1"));
        assertTrue(check.checkFusionParameter("2"));
        // Channel 3 fails until fusion.appId is set.
        assertFalse(check.checkFusionParameter("3"));
        fusion.appId = "app";
        assertTrue(check.checkFusionParameter("3"));
        assertFalse(check.checkFusionParameter("4"));
        // Channels 4, 5 and 6 pass once bdAppId, ucAppId and parameterOne all hold a value; the
        // chained assignment sets all three at once.
        WyConfig.bdAppId = WyConfig.ucAppId = WyConfig.parameterOne = "x";
        assertTrue(check.checkFusionParameter("4") && check.checkFusionParameter("5") && check.checkFusionParameter("6"));
        // An unknown channel number and null are both rejected with false rather than throwing.
        assertFalse(check.checkFusionParameter("9") || check.checkFusionParameter(null));
    }

    @Test
    public void initExtendHidesDeviceIdsOnChannelThree() {
        Application app = RuntimeEnvironment.getApplication();
        // Reading the IMEI needs READ_PHONE_STATE; the shadow TelephonyManager then returns this
        // IMEI for slot 0.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(0, "860000000000009");
        WyConfig.ttAppId = "164000";
        ReqInitExtend extend = DeviceUtils.getInitExtend();
        assertEquals("860000000000009", extend.getImei());
        // On this channel the extension's text ends with the tt app id and channel id fields.
        assertTrue(extend.toString().endsWith("tt_app_id='164000'\n\n tt_channel_id='wy_demo'"));

        // Channel 3 blanks the IMEI and adid, and the text ends with a key flag that is true when
        // WyConfig.oneClickKey is not empty.
        fusion.channelNum = "3";
        extend = DeviceUtils.getInitExtend();
        assertEquals("", extend.getImei());
        assertEquals("", extend.getAdid());
        assertTrue(extend.toString().endsWith("key:'" + !WyConfig.oneClickKey.isEmpty() + "'"));
        fusion.channelNum = null; // a game may init with no channel
        // With no channel the IMEI comes out empty as well.
        assertTrue(DeviceUtils.getInitExtend().toString().startsWith("imei=''"));
    }

    @Test
    public void downloadServiceInstallsTheFinishedApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service reads the file URL from the wy_key_download_url extra.
        Intent intent = new Intent(app, DownloadService.class).putExtra("wy_key_download_url", "http://127.0.0.1:18080/files/game-1.1.apk");
        // create() runs the service's onCreate; onStartCommand is called directly on the next
        // line.
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(intent, 0, 1)); // no restart with a null intent
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The service hands the file to DownloadManager, and the shadow counts the requests it
        // queues.
        TestServer.until(() -> shadowOf(manager).getRequestCount() == 1);
        android.database.Cursor all = manager.query(new DownloadManager.Query());
        assertTrue(all.moveToFirst());
        // Marks the single queued download successful before the completion broadcast is sent.
        shadowOf(shadowOf(manager).getRequest(all.getLong(all.getColumnIndex(DownloadManager.COLUMN_ID))))
                .setStatus(DownloadManager.STATUS_SUCCESSFUL);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath()); // one root, as on a phone
        File apk = new File(downloads, "game-1.1.apk");
        apk.getParentFile().mkdirs();
        // Creates the APK file in the downloads folder, named after the last segment of the
        // download URL.
        assertTrue(apk.createNewFile());

        // The completion broadcast should lead the service to start an installer activity.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        TestServer.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        // The install intent carries the APK MIME type and a file-provider content URI rather than
        // a file path.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.lorlenix.wygamesdk.fileprovider/download/Download/game-1.1.apk", install.getData().toString());
    }

    @Test
    public void roleAnswerFillsTheTestModeRole() throws Exception {
        // Logs in so the role request carries a valid token.
        WyConfig.token = ask("login", RequestBodies.getInstance().login("", "", "", "", "1", "", "", "", "", null), ResultLoginBody.class).getUser().getToken();
        // Test mode makes the role answer fill WyConfig.testRoleInfo.
        WyConfig.mode = "test";
        RoleInfo role = new RoleInfo("s1", "Server 1", "r9", "Hero", "12");
        RetrofitUtils.getInstance().sendRoleInfo(RequestBodies.getInstance().role(role), new RoleInfoObserver(role));
        // Worked example: a RoleInfo with id r9, name Hero and level 12 yields "name:Hero; id:r9;
        // Lev:12".
        TestServer.until(() -> WyConfig.testRoleInfo.equals("name:Hero; id:r9; Lev:12"));
        // The server received the role id nested as role.roleId in the request body.
        assertEquals("r9", TestServer.server.received("/api/role").get(0).getAsJsonObject("role").get("roleId").getAsString());
    }
}
