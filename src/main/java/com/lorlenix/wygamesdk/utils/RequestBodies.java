/*
 * Builds OkHttp JSON request bodies for each SDK call. Every builder starts from commonFields(),
 * which reads the game key, channel and token from WyConfig and the Android id at the moment it is
 * called. The builder then adds its own fields and serialises the tree with toBody(). Because
 * values are read when a body is built, a token set later shows up only in bodies built
 * afterwards.
 */
package com.lorlenix.wygamesdk.utils;

import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlenix.wygamesdk.a.WyConfig;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.req.ReqInit.ReqInitExtend;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauth;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Request bodies: JSON with the common fields (game key, channel, device id, token).
 */
public class RequestBodies {
    private static final RequestBodies INSTANCE = new RequestBodies();
    /**
     * Content type sent with every body: JSON in UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    public static RequestBodies getInstance() {
        return INSTANCE;
    }

    private JsonObject commonFields() {
        JsonObject body = new JsonObject();
        body.addProperty("game_key", WyConfig.gameKey);
        body.addProperty("channel", WyConfig.channelNum);
        // The Android id is read anew from the settings provider on each call.
        body.addProperty("device_id", Settings.Secure.getString(AppUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        body.addProperty("token", WyConfig.token);
        body.addProperty("sdk_version", AppUtils.sdkVersion);
        return body;
    }

    private RequestBody toBody(JsonObject body) {
        // Serialises the whole tree, nested objects included, as JSON text.
        return RequestBody.create(JSON, body.toString());
    }

    public RequestBody login(String name, String password, String mobile, String code, String loginType,
                             String wxCode, String oneClickToken, String uid, String extra, ReqLoginOauth oauth) {
        JsonObject body = commonFields();
        body.addProperty("user_name", name);
        body.addProperty("password", password);
        body.addProperty("mobile", mobile);
        body.addProperty("code", code);
        body.addProperty("login_type", loginType);
        body.addProperty("wx_code", wxCode);
        body.addProperty("one_click_token", oneClickToken);
        body.addProperty("uid", uid);
        body.addProperty("extra", extra);
        // oauth is added as a nested JSON object, not as a string.
        body.add("oauth", GSON.toJsonTree(oauth));
        return toBody(body);
    }

    public RequestBody order(PaymentInfo paymentInfo) {
        // A plain order is sent with coin "0".
        return order(paymentInfo, false);
    }

    /** coin: an H5 game's coin order */
    public RequestBody order(PaymentInfo paymentInfo, boolean coin) {
        JsonObject body = commonFields();
        body.add("order", GSON.toJsonTree(paymentInfo));
        // The flag is sent as the string "1" or "0", not as a JSON boolean.
        body.addProperty("coin", coin ? "1" : "0");
        return toBody(body);
    }

    public RequestBody checkOrder(String orderId) {
        JsonObject body = commonFields();
        body.addProperty("order_id", orderId);
        return toBody(body);
    }

    public RequestBody init(ReqInitExtend extend) {
        JsonObject body = commonFields();
        body.add("device", GSON.toJsonTree(extend));
        // Only the init body carries mode.
        body.addProperty("mode", WyConfig.mode);
        return toBody(body);
    }

    public RequestBody role(RoleInfo roleInfo) {
        JsonObject body = commonFields();
        body.add("role", GSON.toJsonTree(roleInfo));
        return toBody(body);
    }

    public RequestBody adReport(String placement, String unit, String revenue, String currency, String rawJson) {
        JsonObject body = commonFields();
        body.addProperty("ad_placement", placement);
        body.addProperty("ad_unit", unit);
        body.addProperty("ad_revenue", revenue);
        body.addProperty("ad_currency", currency);
        body.addProperty("raw_json", rawJson);
        return toBody(body);
    }

    /** The common fields alone. */
    public RequestBody common() {
        // For calls that send no fields of their own.
        return toBody(commonFields());
    }
}
