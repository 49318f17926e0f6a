/*
 * Each request's JSON body is recorded under its path before answer picks a reply; a body that
 * does not parse is recorded as an empty object. AppLog paths always get code 0. Every other path
 * needs a game_key listed in games.json, and all paths but init and login also need a token that
 * login issued. Users are keyed by device id or channel ticket, so a repeat login returns the same
 * user.
 */
package sdkserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the SDK server (the game's sign-in, billing and report server). Games come from
 * games.json beside this file; users, tokens and orders live in memory. Every answer is computed
 * from the request. Reports (Q1 logs, roles, ads) are kept and can be read with received(path).
 * Run alone with: main [port].
 */
public class SdkServer {
    private final HttpServer http;
    private final JsonObject games;
    private final String broker;
    private final Map<String, JsonObject> usersByKey = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> usersByToken = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> received = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(10000);

    private SdkServer(int port) throws IOException {
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                SdkServer.class.getResourceAsStream("games.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        games = data.getAsJsonObject("games");
        broker = data.get("broker").getAsString();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static SdkServer start(int port) throws IOException {
        return new SdkServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    /** A test's own call: the order counts as paid from now on. */
    public void markPaid(String orderId) {
        // An order id this server never created makes orders.get return null, so this throws
        // NullPointerException.
        orders.get(orderId).addProperty("pay_status", "1");
    }

    /** The bodies posted to this path so far, oldest first. */
    public List<JsonObject> received(String path) {
        return received.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject request;
        try {
            request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (RuntimeException e) {
            request = new JsonObject();
        }
        received(path).add(request);
        byte[] out = answer(path, request).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(String path, JsonObject request) {
        if (path.startsWith("/api/AppLog/")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            return answer;
        }
        if (!games.has(text(request, "game_key"))) {
            return fail("unknown game key");
        }
        if (path.equals("/api/init")) {
            JsonObject answer = ok();
            answer.add("config", games.get(text(request, "game_key")));
            return answer;
        }
        if (path.startsWith("/api/login/")) {
            return login(path.substring("/api/login/".length()), request);
        }
        JsonObject user = usersByToken.get(text(request, "token"));
        if (user == null) {
            return fail("token invalid");
        }
        JsonObject answer = ok();
        switch (path) {
            case "/api/order/create":
                JsonObject order = new JsonObject();
                order.addProperty("id", "WY" + ids.incrementAndGet());
                order.addProperty("amount", text(request.getAsJsonObject("order"), "amount"));
                order.addProperty("pay_status", "0");
                orders.put(order.get("id").getAsString(), order);
                answer.add("order", order);
                return answer;
            case "/api/order/check":
                JsonObject known = orders.get(text(request, "order_id"));
                if (known == null) {
                    return fail("order not found");
                }
                answer.add("order", known);
                return answer;
            case "/api/realname":
                answer.addProperty("realname", text(user, "realname"));
                answer.addProperty("age", text(user, "age"));
                return answer;
            case "/api/logout":
                usersByToken.remove(text(request, "token"));
                return answer;
            case "/api/role":
            case "/api/ad":
                return answer;
            default:
                return fail("unknown path " + path);
        }
    }

    /** Type 1: visitor by device id; 2: a token this server issued; 0: a channel's ticket. */
    private JsonObject login(String type, JsonObject request) {
        JsonObject user;
        boolean created = false;
        if (type.equals("2")) {
            // A type 2 login removes the old token before issuing a new one, so the old token
            // stops working on every path.
            user = usersByToken.remove(text(request, "token"));
            if (user == null) {
                return fail("token invalid");
            }
        } else {
            String key = "device:" + text(request, "device_id");
            if (type.equals("0")) {
                String ticket = text(request.getAsJsonObject("oauth").getAsJsonObject("user"), "token");
                if (ticket.isEmpty()) {
                    return fail("ticket empty");
                }
                key = "ticket:" + ticket;
            }
            user = usersByKey.get(key);
            if (user == null) {
                created = true;
                user = new JsonObject();
                String id = String.valueOf(ids.incrementAndGet());
                user.addProperty("id", id);
                user.addProperty("name", "wy" + id);
                user.addProperty("password", "");
                user.addProperty("realname", "0");
                user.addProperty("age", "0");
                usersByKey.put(key, user);
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(token, user);
        // The copy keeps the token and created flag in this answer only, out of the user record
        // kept for later logins.
        JsonObject answerUser = user.deepCopy();
        answerUser.addProperty("token", token);
        answerUser.addProperty("created", created ? "1" : "0");
        JsonObject answer = ok();
        answer.add("user", answerUser);
        answer.addProperty("broker", broker);
        answer.addProperty("topic", "wy/user/" + user.get("id").getAsString());
        return answer;
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "ok");
        answer.addProperty("errmsg", "");
        return answer;
    }

    private static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "fail");
        answer.addProperty("errmsg", message);
        return answer;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("SDK server stand-in listening on 127.0.0.1:" + port);
    }
}
