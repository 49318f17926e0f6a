/*
 * Robolectric tests of the public WyGame entry points, run against the local TestServer. They
 * cover init, login, pay, channel login, real name, account switch, reports, ads, exit, background
 * handling and MQTT notices. Most calls answer through IResult callbacks on other threads, so Got
 * records the outcome and await polls until one arrives. setUp resets the FusionUtil statics and
 * the token, and builds a resumed activity with the phone permission granted. The isOnCreate and
 * isOnResume flags in WyGame are static, so the set helper clears them by reflection when a test
 * needs them off. start runs the usual order of onCreate, init, onResume and login.
 */
package com.lorlenix.wygamesdk.common;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.google.gson.JsonObject;
import com.lorlenix.wygamesdk.a.WyConfig;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RealNameInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.download.DownloadService;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.result.IResult;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import support.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WyGameTest {
    /**
     * A key the server accepts, unlike no-such-key, which fails with "unknown game key".
     */
    private static final String KEY = "demo-game-key";
    private Activity activity;

    /**
     * Holds one IResult outcome; the fields are volatile so the polling test thread sees values
     * written by callback threads.
     */
    static class Got<T> implements IResult<T> {
        volatile T ok;
        volatile String fail;

        @Override
        public void onSuccess(T result) {
            // A later call overwrites an earlier value, so a reused Got keeps only its latest
            // success.
            ok = result;
        }

        @Override
        public void onFail(String failMsg) {
            fail = failMsg;
        }

        /**
         * Waits for either outcome without telling which one came, so callers read ok or fail
         * afterwards.
         */
        Got<T> await() throws InterruptedException {
            TestServer.until(() -> ok != null || fail != null);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.resetStatics(FusionUtil.class);
        AppLog.CALLS.clear();
        // Clears the static token so a login from an earlier test cannot carry over.
        WyConfig.token = "";
        // setup() runs the activity from create through resume and makes it visible, which gives
        // the float ball a window to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The permission is granted here so init does not stop to ask for it;
        // initWaitsForThePhonePermissionAnswer denies it to test that path.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @AfterClass
    public static void tearDown() {
        TestServer.stop();
    }

    private LoginInfo start(boolean autoLogin) throws Exception {
        // Order matters: init is refused before onCreate and login before onResume, as the refusal
        // tests show.
        WyGame.onCreate(activity);
        // init must succeed with the success message before login starts.
        assertEquals("初始化成功", init(KEY, false).await().ok);
        WyGame.onResume(activity);
        Got<LoginInfo> login = new Got<>();
        WyGame.login(activity, autoLogin, login);
        return login.await().ok;
    }

    private Got<String> init(String key, boolean isProduct) {
        Got<String> got = new Got<>();
        WyGame.init(key, "2", activity, isProduct, got);
        return got;
    }

    private static void set(String field, boolean value) throws Exception {
        // Reflection writes WyGame's private static flag; setBoolean with a null target works only
        // on a static field.
        java.lang.reflect.Field f = WyGame.class.getDeclaredField(field);
        f.setAccessible(true);
        f.setBoolean(null, value);
    }

    private FloatingMagnetView ball() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Looks only at the decor view's direct children; null means the float ball is not shown.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof FloatingMagnetView) {
                return (FloatingMagnetView) decor.getChildAt(i);
            }
        }
        return null;
    }

    private static void offMainThread(Runnable call) throws InterruptedException {
        // Runs the call on a plain thread and joins it, so the call has returned before the toast
        // check.
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
        // The helper succeeds once the toast the SDK shows for calls made off the main thread
        // appears.
        TestServer.until(() -> "未在主线程调用接口".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void initWaitsForOaidThenFillsTheConfig() throws Exception {
        WyGame.onCreate(activity);
        // Clears earlier init requests so the emptiness check below sees only this call.
        TestServer.server.received("/api/init").clear();
        Got<String> got = new Got<>();
        // The four-argument init, without the product flag.
        WyGame.init(KEY, "2", activity, got);
        // After 1.4 seconds of main-looper time no init request has gone out yet, because init is
        // still waiting, here for the OAID.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1400));
        assertTrue(TestServer.server.received("/api/init").isEmpty());
        assertEquals("初始化成功", got.await().ok);
        // The first recorded init body carries a device object whose os is android.
        JsonObject device = TestServer.server.received("/api/init").get(0).getAsJsonObject("device");
        assertEquals("android", device.get("os").getAsString());
        // The init answer fills these getters: H5 URL, package and campaign ids, API object and
        // SDK version.
        assertEquals("https://h5.game.example/demo/", WyGame.getH5GameUrl());
        assertEquals("1001", WyGame.getWyPackageId());
        assertEquals("1001", WyGame.getWyCampaignId());
        assertNotNull(WyGame.getWyApi());
        assertEquals("", WyConfig.mode);
        // AppLog was initialised during init with the same record the fusion tests expect.
        assertTrue(AppLog.CALLS.contains("init 164000 wy_demo uri=0 play=true autoStart=true"));
        assertEquals("1.0.0", WyGame.getWySdkVersion());
    }

    @Test
    public void initWithAnUpdateUrlStartsTheDownloadAndOaidSkipsTheWait() throws Exception {
        // The OAID is read from the oaid secure setting: the zero-filled value reads back as
        // empty, and a real one comes back as set.
        Settings.Secure.putString(activity.getContentResolver(), "oaid", "00000000-0000-0000-0000-000000000000");
        assertEquals("", WyGame.getWyOaid());
        Settings.Secure.putString(activity.getContentResolver(), "oaid", "5e1d-77aa");
        assertEquals("5e1d-77aa", WyGame.getWyOaid());
        WyGame.onCreate(activity);
        TestServer.server.received("/api/init").clear();
        Got<String> got = init("update-game-key", true);
        // Polls in real time, up to 100 rounds of 20 ms, because with an OAID present init sends
        // without waiting.
        for (int i = 0; i < 100 && TestServer.server.received("/api/init").isEmpty(); i++) {
            Thread.sleep(20); // the main looper's clock stands still: no retry could run
        }
        // Exactly one init request was sent, so the call was not repeated.
        assertEquals(1, TestServer.server.received("/api/init").size());
        assertNotNull(got.await().ok);
        // The update URL in the init answer starts DownloadService with that URL in
        // wy_key_download_url.
        Intent download = shadowOf(activity).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/files/game-1.1.apk", download.getStringExtra("wy_key_download_url"));
    }

    @Test
    public void initIsRefusedWithoutOnCreateOrActivityOrKnownKey() throws Exception {
        set("isOnCreate", false);
        Got<String> got = new Got<>();
        // With the onCreate flag cleared, init is refused with a toast.
        WyGame.init(KEY, "2", activity, got);
        TestServer.until(() -> "接入错误，WyGame.onCreate()方法未调用".equals(ShadowToast.getTextOfLatestToast()));
        WyGame.onCreate(activity);
        // A null activity is refused with a different toast.
        WyGame.init(KEY, "2", null, got);
        TestServer.until(() -> "初始化参数错误".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown key reaches the server and fails through the callback with the server's
        // message.
        assertEquals("unknown game key", init("no-such-key", true).await().fail);
        // got is shared by both refused calls, and neither of them reported success.
        assertNull(got.ok);
    }

    @Test
    public void initWaitsForThePhonePermissionAnswer() throws Exception {
        // Without the phone permission, init asks for it and holds until the answer arrives.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        WyGame.onCreate(activity);
        Got<String> got = init(KEY, false);
        // Waits for the permission request, not for the init result.
        TestServer.until(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertNull(got.ok);
        // Passes the request code back with a denial (-1 is PackageManager.PERMISSION_DENIED);
        // init then completes and the config ends in test mode.
        WyGame.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{-1});
        assertEquals("初始化成功", got.await().ok);
        assertEquals("test", WyConfig.mode);
    }

    @Test
    public void loginSignsInAVisitorAndAutoLoginReusesTheAccount() throws Exception {
        Got<LoginInfo> registered = new Got<>();
        // The register listener receives the new account, and a method reference on Got records
        // it.
        WyGame.setRegisterAccountListener(registered::onSuccess);
        // A manual login (autoLogin false) registers a visitor account.
        LoginInfo first = start(false);
        assertEquals(first.getId(), registered.ok.getId());
        // A successful login shows the float ball and sets WyGameCore.isFloatBallOn.
        assertNotNull(ball());
        assertTrue(WyGameCore.isFloatBallOn);
        assertTrue(AppLog.CALLS.containsAll(java.util.Arrays.asList("login  true", "register visitor true")));

        AppLog.CALLS.clear();
        Got<LoginInfo> again = new Got<>();
        // Auto login returns the same account id.
        WyGame.login(activity, true, again);
        assertEquals(first.getId(), again.await().ok.getId());
        // Only one request reached /api/login/2 across both logins, and no second register record
        // appears.
        assertEquals(1, TestServer.server.received("/api/login/2").size());
        assertFalse(AppLog.CALLS.contains("register visitor true"));
    }

    @Test
    public void loginIsRefusedWithoutOnResumeActivityMainThreadOrServer() throws Exception {
        set("isOnResume", false);
        Got<LoginInfo> got = new Got<>();
        // With the onResume flag cleared, login is refused with a toast.
        WyGame.login(activity, got);
        TestServer.until(() -> "WyGame.onResume()接口未调用".equals(ShadowToast.getTextOfLatestToast()));
        WyGame.onResume(activity);
        // A null activity is refused with the login-parameter toast.
        WyGame.login(null, got);
        TestServer.until(() -> "登录参数错误".equals(ShadowToast.getTextOfLatestToast()));
        offMainThread(() -> WyGame.login(activity, got));
        // An unknown game key makes the server refuse, and the refusal comes back through the
        // callback.
        WyConfig.gameKey = "no-such-key";
        WyGame.login(activity, got);
        assertEquals("unknown game key", got.await().fail);
    }

    @Test
    public void payAndCoinPayCreateOrdersThatAreThenChecked() throws Exception {
        start(false);
        TestServer.server.received("/api/order/check").clear();
        Got<String> pay = new Got<>();
        // Worked example: paying "30" stores "30" in FusionUtil.orderAmount for the purchase
        // report, and then a check request follows for the new order id.
        WyGame.pay(activity, new PaymentInfo("cp-9", "30", "p1", "gems", ""), pay);
        String orderId = pay.await().ok;
        assertEquals("30", FusionUtil.orderAmount);
        TestServer.until(() -> !TestServer.server.received("/api/order/check").isEmpty());
        assertEquals(orderId, TestServer.server.received("/api/order/check").get(0).get("order_id").getAsString());

        Got<String> coin = new Got<>();
        // h5CoinPay creates an order the same way as pay, but its create body carries coin "1".
        WyGame.h5CoinPay(activity, new PaymentInfo("cp-10", "6", "c1", "coins", ""), coin);
        assertNotNull(coin.await().ok);
        List<JsonObject> orders = TestServer.server.received("/api/order/create");
        // Reads the last create request, which is the coin order just made.
        assertEquals("1", orders.get(orders.size() - 1).get("coin").getAsString());

        // Null arguments are refused with a toast; pay's Got still holds the first order id, so
        // the toast is the only sign of the refusal.
        WyGame.pay(null, null, pay);
        TestServer.until(() -> "下单参数错误".equals(ShadowToast.getTextOfLatestToast()));
        offMainThread(() -> WyGame.pay(activity, null, pay));
        // A token the server does not know makes the order fail with its token-invalid message.
        WyConfig.token = "stale";
        Got<String> refused = new Got<>();
        WyGame.pay(activity, new PaymentInfo("cp-11", "1", "p1", "gems", ""), refused);
        assertEquals("token invalid", refused.await().fail);
    }

    @Test
    public void channelLoginAndPayGoThroughApi() throws Exception {
        Got<LoginInfo> login = new Got<>();
        // Channel login takes a user id, the game key, "2" and a channel ticket, and answers with
        // a LoginInfo holding a token.
        WyGame.fusionSdkLogin("wy-7", KEY, "2", "channel-ticket", login);
        assertNotNull(login.await().ok.getToken());
        Got<String> pay = new Got<>();
        WyGame.fusionSdkPayInit(new PaymentInfo("cp-12", "12", "p2", "pack", ""), pay);
        // Channel pay init answers with an order id that starts with WY.
        assertTrue(pay.await().ok.startsWith("WY"));
        Got<LoginInfo> refused = new Got<>();
        // An empty ticket fails with the server's ticket-empty message.
        WyGame.fusionSdkLogin("wy-7", KEY, "2", "", refused);
        assertEquals("ticket empty", refused.await().fail);
    }

    @Test
    public void realNameThenSwitchAccountSignsOut() throws Exception {
        start(false);
        Got<RealNameInfo> realName = new Got<>();
        WyGame.realName(realName);
        // The real-name answer for the new visitor reports "0".
        assertEquals("0", realName.await().ok.getRealName());
        // The token is saved before the switch so it can be found in the logout request
        // afterwards.
        String token = WyConfig.token;
        Got<String> switched = new Got<>();
        WyGame.setSwitchAccountListener(() -> switched.onSuccess("switched"));
        // The switch listener has already run when switchAccount returns, since the assert that
        // follows does not wait.
        WyGame.switchAccount();
        assertEquals("switched", switched.ok);
        // Switching removes the float ball and clears its flag.
        assertNull(ball());
        assertFalse(WyGameCore.isFloatBallOn);
        // Logout is sent in the background, so the test polls until a logout body carries the old
        // token.
        TestServer.until(() -> TestServer.server.received("/api/logout").stream()
                .anyMatch(body -> body.get("token").getAsString().equals(token)));
        Got<RealNameInfo> signedOut = new Got<>();
        // After sign-out, the real-name call fails as token invalid.
        WyGame.realName(signedOut);
        assertEquals("token invalid", signedOut.await().fail);
    }

    @Test
    public void reportsNoticesAdsAndExit() throws Exception {
        start(false);
        // adView and commitRoleInfo both report in the background; the wait covers the role answer
        // and the ad request.
        WyGame.adView("main", "reward", "0.02", "CNY", "{}");
        WyGame.commitRoleInfo(new RoleInfo("s1", "Server 1", "r1", "Mage", "3"));
        TestServer.until(() -> WyConfig.testRoleInfo.equals("name:Mage; id:r1; Lev:3")
                && !TestServer.server.received("/api/ad").isEmpty());
        // A notice with flag "1" shows its text in the ball's third child and makes the second
        // child visible (0 is View.VISIBLE).
        WyGame.floatBallNotification("新礼包", "1");
        assertEquals("新礼包", ((TextView) ball().getChildAt(2)).getText().toString());
        assertEquals(0, ball().getChildAt(1).getVisibility());

        Got<String> ads = new Got<>();
        // wyShowAds answers synchronously: a null activity fails with a parameter message, and a
        // valid call still fails, with a different message.
        WyGame.wyShowAds(null, "1", "video", ads);
        assertEquals("广告接口传入参数异常", ads.fail);
        WyGame.wyShowAds(activity, "1", "video", ads);
        assertEquals("当前版本不支持广告", ads.fail);

        Got<String> exited = new Got<>();
        // The exit dialog's buttons are looked up by resource name at run time.
        WyGame.exit(activity, () -> exited.onSuccess("exit"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog without calling the exit callback.
        dialog.findViewById(activity.getResources().getIdentifier("wy_dialog_cancel", "id", activity.getPackageName())).performClick();
        assertFalse(dialog.isShowing());
        assertNull(exited.ok);
        WyGame.exit(activity, () -> exited.onSuccess("exit"));
        // Confirm calls the callback, clears WyGame.iwxapi, finishes the activity and kills the
        // process.
        ShadowDialog.getLatestDialog().findViewById(activity.getResources().getIdentifier("wy_dialog_confirm", "id", activity.getPackageName())).performClick();
        assertEquals("exit", exited.ok);
        assertNull(WyGame.iwxapi);
        assertTrue(activity.isFinishing());
        // Robolectric records the kill instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backgroundAndBackRemovesThenRestoresTheBallAndReportsTheAccountOnce() throws Exception {
        start(false);
        AppLog.CALLS.clear();
        // A process entry for this pid marked as cached makes the app look backgrounded to
        // ActivityManager queries.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        WyGame.onPause(activity);
        // Going to the background removes the float ball.
        WyGame.onStop(activity);
        assertNull(ball());
        // Resuming twice must still produce only one login report.
        WyGame.onResume(activity);
        WyGame.onResume(activity);
        TestServer.until(() -> AppLog.CALLS.contains("login  true"));
        // The ball comes back on return.
        assertNotNull(ball());
        assertEquals(1, AppLog.CALLS.stream().filter("login  true"::equals).count());
        // The pause record comes first, ahead of the renewed login report.
        assertEquals("onPause Activity", AppLog.CALLS.get(0));
    }

    @Test
    public void mqttMessageOnTheUsersTopicShowsOnTheBall() throws Exception {
        LoginInfo user = start(false);
        // Clears the ball's text so the loop can tell when the MQTT notice has arrived.
        WyGame.floatBallNotification("", "0");
        // The broker address comes from the games.json test resource, so the publisher connects to
        // the broker set up for the test server.
        String broker = com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(
                getClass().getResourceAsStream("/sdkserver/games.json"))).getAsJsonObject().get("broker").getAsString();
        MqttClient publisher = new MqttClient(broker, "test-publisher", new MemoryPersistence());
        publisher.connect();
        // Publishes up to 50 times, 100 ms apart: the messages are not retained, so any sent
        // before the SDK subscribes are lost and must be repeated.
        for (int i = 0; i < 50 && ((TextView) ball().getChildAt(2)).getText().length() == 0; i++) {
            // The topic is wy/user/ followed by the signed-in user's id, sent at QoS 1.
            publisher.publish("wy/user/" + user.getId(), "维护通知".getBytes("UTF-8"), 1, false);
            Thread.sleep(100);
            // Idling the main looper runs the UI update the SDK posts for the message.
            shadowOf(Looper.getMainLooper()).idle();
        }
        publisher.disconnect();
        // Child 1 becomes visible and child 2 shows the message text.
        assertEquals(0, ball().getChildAt(1).getVisibility());
        assertEquals("维护通知", ((TextView) ball().getChildAt(2)).getText().toString());
    }
}
