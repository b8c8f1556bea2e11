/*
 * Stand-in server paths of the analytics SDK (see StandInServer), under /analytics/v3/ (the manifest
 * meta-data ND_ANALY_URL names this base). Not the real analytics service.
 * Each request body is "Info=" + the hex AES text (AES/ECB/PKCS5, key MD5 of the joined
 * Constant.A_E_S_PWD_ARRAY) of {"nonce","timestamp", "event": {...} | "events": [...], "checksum"}.
 * checksum = MD5(signValues + appKey), signValues = the values of the sorted keys joined (null left
 * out); for a batch the signed map is {nonce, timestamp, allchecksum = MD5(each event's values)}.
 * The app key of an app id comes from APP_KEYS (the manifest's placeholder pair).
 * - POST init: a new session (sessionId, identityCode kept per device id, serverTime in seconds), signed the
 *   same way; the answer's checksum covers its other values.
 * - POST event, POST batchEvent: takes the events of known sessions; status SUCCESS, or an error
 *   status for a bad body, a wrong checksum or an unknown session.
 */
package standin;

import com.nd.analytics.constant.Constant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class AnalyticsPaths {
    static final String BASE = "/analytics/v3/";
    /** app id → app key */
    static final Map<String, String> APP_KEYS = new HashMap<>();
    /** session id → app id */
    private static final Map<String, String> SESSIONS = new HashMap<>();
    /** device id → identity code */
    private static final Map<String, String> IDENTITIES = new HashMap<>();

    static {
        APP_KEYS.put("YOUR_ND_ANALY_APPID", "YOUR_ND_ANALY_APPKEY");
    }

    private AnalyticsPaths() {
    }

    static void register(HttpServer s) {
        s.createContext(BASE + "init", ex -> handle(ex, "init"));
        s.createContext(BASE + "event", ex -> handle(ex, "event"));
        s.createContext(BASE + "batchEvent", ex -> handle(ex, "batchEvent"));
    }

    private static void handle(HttpExchange ex, String path) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            answer = answer(path, new String(StandInServer.body(ex), StandardCharsets.UTF_8));
        } catch (Exception e) {
            put(answer, "status", "BAD_REQUEST");
            put(answer, "statusMsg", String.valueOf(e.getMessage()));
        }
        StandInServer.json(ex, answer);
    }

    private static synchronized JSONObject answer(String path, String body) throws Exception {
        JSONObject out = new JSONObject();
        String info = body.startsWith("Info=") ? URLDecoder.decode(body.substring(5), "UTF-8") : body;
        JSONObject req = new JSONObject(decrypt(info));
        List<JSONObject> events = new ArrayList<>();
        Map<String, Object> signed = new HashMap<>();
        signed.put("nonce", req.get("nonce"));
        signed.put("timestamp", req.get("timestamp"));
        if ("batchEvent".equals(path)) {
            JSONArray array = req.getJSONArray("events");
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < array.length(); i++) {
                events.add(array.getJSONObject(i));
                all.append(signValues(toMap(array.getJSONObject(i))));
            }
            signed.put("allchecksum", md5(all.toString()));
        } else {
            JSONObject event = req.getJSONObject("event");
            events.add(event);
            signed.putAll(toMap(event));
        }
        String appId = events.isEmpty() ? null : events.get(0).optString("appId", null);
        String appKey = appId == null ? null : APP_KEYS.get(appId);
        if (appKey == null) {
            out.put("status", "UNKNOWN_APP");
            out.put("statusMsg", "app " + appId + " is not registered");
            return out;
        }
        if (!md5(signValues(signed) + appKey).equals(req.optString("checksum"))) {
            out.put("status", "CHECKSUM_ERROR");
            out.put("statusMsg", "checksum does not match");
            return out;
        }
        if ("init".equals(path)) {
            String sessionId = UUID.randomUUID().toString();
            SESSIONS.put(sessionId, appId);
            String device = events.get(0).optString("deviceId", "") + "/" + events.get(0).optString("androidId", "");
            String identityCode = IDENTITIES.get(device);
            if (identityCode == null) {
                identityCode = UUID.randomUUID().toString().replace("-", "");
                IDENTITIES.put(device, identityCode);
            }
            out.put("status", "SUCCESS");
            out.put("statusMsg", "session started");
            out.put("sessionId", sessionId);
            out.put("identityCode", identityCode);
            out.put("serverTime", System.currentTimeMillis() / 1000L); // seconds, as TimeUtil counts
            out.put("checksum", md5(signValues(toMap(out)) + appKey));
            return out;
        }
        for (JSONObject event : events) {
            if (!appId.equals(SESSIONS.get(event.optString("sessionId")))) {
                out.put("status", "INVALID_SESSION");
                out.put("statusMsg", "unknown session " + event.optString("sessionId"));
                return out;
            }
        }
        out.put("status", "SUCCESS");
        out.put("statusMsg", events.size() + " event(s) received");
        return out;
    }

    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, json.isNull(key) ? null : json.opt(key));
        }
        return map;
    }

    /** The values of the sorted keys joined; null values and "checksum" are left out. */
    private static String signValues(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(map).entrySet()) {
            if (e.getValue() != null && !"checksum".equalsIgnoreCase(e.getKey())) {
                sb.append(e.getValue());
            }
        }
        return sb.toString();
    }

    private static String decrypt(String hex) throws Exception {
        byte[] in = new byte[hex.length() / 2];
        for (int i = 0; i < in.length; i++) {
            in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        byte[] key = MessageDigest.getInstance("MD5").digest(String.join("", Constant.A_E_S_PWD_ARRAY).getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return new String(c.doFinal(in), StandardCharsets.UTF_8);
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception ignored) {
        }
    }
}
