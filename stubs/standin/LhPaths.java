/*
 * STAND-IN (not the real service): the LH channel server and its permission-statement server, as
 * com.lh.cn calls them. Encrypted values ("info", "LoginInfo", "Info", "OrderInfo") are read as the
 * client makes them: URL-decoded (twice where the client encodes twice), then decoded with the
 * libCPlusPlus stand-in's encoding (standard Base64) into JSON. Accounts, sessions, orders and
 * tokens live in memory and every answer is computed from them.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class LhPaths {
    private static final AtomicLong NEXT_ACCOUNT = new AtomicLong(10000001L);
    private static final AtomicLong NEXT_ORDER = new AtomicLong(1L);
    /** XG auth info -> game account id */
    private static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<>();
    /** account id -> {session id, session secret} */
    private static final Map<String, String[]> SESSIONS = new ConcurrentHashMap<>();
    /** order id -> order request */
    private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    /** action ("login", "recharge") -> message of the channel limit the operator set */
    private static final Map<String, String> LIMITS = new ConcurrentHashMap<>();

    /** Permission statements the operator publishes, by the stage that asks for them. */
    private static final String[][] INIT_STATEMENTS = {
            {"存储权限", "用于保存游戏资源与截图"},
            {"电话权限", "用于识别设备，保障账号安全"}};
    private static final String[][] LOGIN_STATEMENTS = {
            {"网络权限", "用于登录与充值"}};

    private LhPaths() {
    }

    /** Sets (msg non-null) or lifts (msg null) the channel limit on an action, as the operator does. */
    public static void limit(String action, String msg) {
        if (msg == null) {
            LIMITS.remove(action);
        } else {
            LIMITS.put(action, msg);
        }
    }

    static void register(HttpServer s) {
        s.createContext("/jsdk/clientAuthor/authorData", ex -> handle(ex, LhPaths::authorData));
        s.createContext("/AppChannelLimit.html", ex -> handle(ex, LhPaths::channelLimit));
        s.createContext("/LoginAccountId.html", ex -> handle(ex, LhPaths::loginAccountId));
        s.createContext("/CheckUserRealName.html", ex -> handle(ex, LhPaths::checkRealName));
        s.createContext("/Order/Create.html", ex -> handle(ex, LhPaths::orderCreate));
        s.createContext("/Order/ProductList.html", ex -> handle(ex, LhPaths::productList));
        s.createContext("/Token/Verify.html", ex -> handle(ex, LhPaths::tokenVerify));
    }

    private interface Answer {
        JSONObject answer(Map<String, String> form) throws Exception;
    }

    private static void handle(HttpExchange ex, Answer a) throws IOException {
        try {
            StandInServer.json(ex, a.answer(StandInServer.params(ex)));
        } catch (Exception e) {
            StandInServer.reply(ex, 400, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A value the client encrypted and URL-encoded once or twice. Base64 holds no '%'. */
    static JSONObject decode(String value) throws Exception {
        String v = value == null ? "" : value;
        while (v.contains("%")) {
            v = URLDecoder.decode(v, StandardCharsets.UTF_8);
        }
        return new JSONObject(new String(Base64.getDecoder().decode(v.trim()), StandardCharsets.UTF_8));
    }

    private static JSONObject authorData(Map<String, String> form) throws Exception {
        JSONObject req = decode(form.get("info"));
        JSONObject out = new JSONObject();
        if (req.optString("appId").isEmpty() || req.optInt("platformId", 0) == 0) {
            return out.put("code", 0).put("msg", "unknown app");
        }
        String[][] list = "init".equals(req.optString("action")) ? INIT_STATEMENTS
                : "login".equals(req.optString("action")) ? LOGIN_STATEMENTS : new String[0][];
        JSONArray data = new JSONArray();
        for (String[] st : list) {
            data.put(new JSONObject().put("authorName", st[0]).put("authorDes", st[1]));
        }
        return out.put("code", 1).put("data", data);
    }

    private static JSONObject channelLimit(Map<String, String> form) throws Exception {
        JSONObject out = new JSONObject();
        String action = form.getOrDefault("Action", "");
        if (form.getOrDefault("PlatformId", "").isEmpty() || form.getOrDefault("AppId", "").isEmpty()) {
            return out.put("Result", 0).put("Msg", "unknown app");
        }
        if (LIMITS.containsKey(action)) {
            return out.put("Result", 0).put("Msg", LIMITS.get(action));
        }
        if ("recharge".equals(action) && !SESSIONS.containsKey(form.getOrDefault("AccountId", ""))) {
            return out.put("Result", 0).put("Msg", "account not logged in");
        }
        return out.put("Result", 1).put("Msg", "");
    }

    private static JSONObject loginAccountId(Map<String, String> form) throws Exception {
        JSONObject req = decode(form.get("LoginInfo"));
        JSONObject out = new JSONObject();
        String session = req.optString("SessionId");
        if (session.isEmpty() || req.optString("PlatformId").isEmpty() || req.optString("AppId").isEmpty()) {
            return out.put("Result", "0").put("ErrMsg", "invalid login info");
        }
        // One account per player: the XG auth info names the channel and the player's uid beside a per-login token.
        String player = session;
        try {
            JSONObject auth = new JSONObject(session);
            player = auth.optString("channelId") + "/" + auth.optString("uid");
        } catch (JSONException e) {
            // not an XG auth info: the session itself names the player
        }
        String key = req.optString("PlatformId") + "/" + req.optString("AppId") + "/" + player;
        String accountId = ACCOUNTS.computeIfAbsent(key, k -> String.valueOf(NEXT_ACCOUNT.getAndIncrement()));
        String secret = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(accountId, new String[]{session, secret});
        return out.put("Result", "1").put("AccountId", accountId).put("ErrMsg", "")
                .put("Info", new JSONObject().put("SessionSecret", secret));
    }

    private static JSONObject checkRealName(Map<String, String> form) throws Exception {
        JSONObject req = decode(form.get("Info"));
        JSONObject out = new JSONObject();
        String[] s = SESSIONS.get(req.optString("AccountId"));
        if (s == null || !s[0].equals(req.optString("SessionId"))) {
            return out.put("state", "0").put("canLogin", 0).put("errorMsg", "登录已失效，请重新登录");
        }
        String state = "1";
        String clientData = req.optString("ClientData");
        if (!clientData.isEmpty()) {
            state = new JSONObject(clientData).optString("state", state);
        }
        return out.put("state", state).put("canLogin", 1).put("errorMsg", "").put("data", "")
                .put("expireTime", 0).put("idCardLength", 0);
    }

    private static JSONObject orderCreate(Map<String, String> form) throws Exception {
        JSONObject req = decode(form.get("OrderInfo"));
        JSONObject out = new JSONObject().put("PayNotifyUrl", "");
        if (!SESSIONS.containsKey(req.optString("thirdAccountId"))) {
            return out.put("ResultCode", "E").put("Data", "").put("Msg", "账号未登录");
        }
        if (req.optInt("orderAmount", 0) <= 0 || req.optInt("goodsCount", 0) <= 0 || req.optString("productId").isEmpty()) {
            return out.put("ResultCode", "E").put("Data", "").put("Msg", "订单金额或商品无效");
        }
        String orderId = String.format("LH%012d", NEXT_ORDER.getAndIncrement());
        ORDERS.put(orderId, req);
        return out.put("ResultCode", "K").put("Data", orderId).put("Msg", "");
    }

    private static JSONObject productList(Map<String, String> form) throws Exception {
        String appId = form.getOrDefault("appId", "");
        String platformId = form.getOrDefault("platformId", "");
        // The stand-in holds no app key for any app, so the key part of the signed text is empty.
        String signText = "appId=" + appId + "&osType=" + form.getOrDefault("osType", "") + "&platformId=" + platformId + "&key=";
        if (!md5(signText).equals(form.getOrDefault("sign", ""))) {
            return new JSONObject().put("code", 0).put("msg", "sign error");
        }
        JSONArray data = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (JSONObject o : ORDERS.values()) {
            if (appId.equals(o.optString("appId")) && platformId.equals(String.valueOf(o.optInt("platformId")))
                    && !seen.contains(o.optString("productId"))) {
                seen.add(o.optString("productId"));
                data.put(new JSONObject().put("productId", o.optString("productId"))
                        .put("productName", o.optString("productName")).put("productPrice", o.optInt("productPrice")));
            }
        }
        return new JSONObject().put("code", 1).put("data", data);
    }

    private static JSONObject tokenVerify(Map<String, String> form) throws Exception {
        JSONObject req = decode(form.get("Info"));
        String[] s = SESSIONS.get(req.optString("AccountId"));
        if (s == null || !s[0].equals(req.optString("SessionId")) || !s[1].equals(req.optString("SessionSecret"))
                || req.optString("Sign").isEmpty()) {
            return new JSONObject().put("code", 0).put("token", "").put("message", "会话无效");
        }
        return new JSONObject().put("code", 1).put("token", UUID.randomUUID().toString()).put("message", "");
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
