/*
 * STAND-IN (not the real services): the servers behind the LH SDK's dialogs, as com.lh.cn.mvp and
 * com.lh.cn.net call them.
 * - /ThirdUserBind/*: phone binding of a channel account (check, SMS, verify and bind, verify or
 *   unbind the bound phone) and the bind-phone activity (its state and its reward order). The SMS
 *   codes it "sends" wait in an in-memory inbox (smsCode) instead of reaching a phone.
 * - /Packet/Default.ashx: the binary packet protocol (init with session, DES key and check-code
 *   image; a new check-code image; register), little-endian integers, DES as CipherUtil does it.
 *   The key that wraps the session key is the same placeholder the client holds.
 * - /account/index.html, /account/register: the XG account binding page (checks the signed query)
 *   whose script registers an account and hands it to the app's xgsjmyNative bridge.
 * Everything lives in memory and every answer is computed from the requests.
 */
package standin;

import com.lh.cn.net.util.CipherUtil;
import com.lh.cn.net.util.ConvertUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

public final class LhDialogPaths {
    /** The key that wraps the session's DES key (a placeholder on both sides). */
    private static final String FIXED_KEY = "DES_KEY_PLACEHOLDER";
    /** The signing key of the XG binding page (a placeholder on both sides). */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicLong NEXT_ACCOUNT = new AtomicLong(70000001L);

    /** mobile -> the last code sent to it */
    private static final Map<String, String> INBOX = new ConcurrentHashMap<>();
    /** platformId/appId/accountId -> {mobile, bind date} */
    private static final Map<String, String[]> BOUND = new ConcurrentHashMap<>();
    /** receipt -> accountId/actCode; and accountId/actCode of rewarded users */
    private static final Map<String, String> RECEIPTS = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> REWARDED = new ConcurrentHashMap<>();
    /** packet session -> {DES key, check code} */
    private static final Map<String, String[]> SESSIONS = new ConcurrentHashMap<>();
    /** packet accounts: name -> account id; XG page accounts: name -> account id */
    private static final Map<String, String> PACKET_ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, String> XG_ACCOUNTS = new ConcurrentHashMap<>();

    private LhDialogPaths() {
    }

    /** The last SMS code sent to mobile (what the phone would show), or null. */
    public static String smsCode(String mobile) {
        return INBOX.get(mobile);
    }

    /** The check code of a packet session's current image (what the image shows), or null. */
    public static String checkCode(String session) {
        String[] s = SESSIONS.get(session);
        return s == null ? null : s[1];
    }

    static void register(HttpServer s) {
        s.createContext("/ThirdUserBind/", safe(LhDialogPaths::thirdUserBind));
        s.createContext("/Packet/Default.ashx", safe(LhDialogPaths::packet));
        s.createContext("/account/", safe(LhDialogPaths::account));
    }

    private interface Body {
        void handle(HttpExchange ex) throws Exception;
    }

    private static HttpHandler safe(Body body) {
        return ex -> {
            try {
                body.handle(ex);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        };
    }

    // ---------------------------------------------------------------- phone binding

    private static void thirdUserBind(HttpExchange ex) throws Exception {
        Map<String, String> p = StandInServer.params(ex);
        String path = ex.getRequestURI().getPath();
        String key = p.getOrDefault("PlatformId", "") + "/" + p.getOrDefault("AppId", "") + "/" + p.getOrDefault("AccountId", "");
        String mobile = p.getOrDefault("Mobile", "");
        String[] bound = BOUND.get(key);
        JSONObject r = new JSONObject();
        if (path.endsWith("/CheckUserBind.html")) {
            r.put("result", bound != null ? 1 : 2).put("msg", bound != null ? "bound" : "not bound")
                    .put("data", bound != null ? bound[0] : "").put("BindDate", bound != null ? bound[1] : "0");
        } else if (path.endsWith("/SendSMS.html")) {
            if (mobile.matches("1\\d{10}")) {
                INBOX.put(mobile, String.format("%06d", RANDOM.nextInt(1000000)));
                r.put("result", 1).put("msg", "sent");
            } else {
                r.put("result", 0).put("msg", "invalid mobile number");
            }
        } else if (path.endsWith("/SmsVerify.html") || path.endsWith("/VerifyBindPhone.html") || path.endsWith("/UnBindPhone.html")) {
            boolean toBind = path.endsWith("/SmsVerify.html");
            if (!toBind && (bound == null || !bound[0].equals(mobile))) {
                r.put("result", 0).put("msg", "this phone is not bound to the account");
            } else if (mobile.isEmpty() || !p.getOrDefault("SmsCode", "").equals(INBOX.get(mobile))) {
                r.put("result", 0).put("msg", "wrong code");
            } else {
                INBOX.remove(mobile);
                if (toBind) {
                    bound = new String[]{mobile, String.valueOf(System.currentTimeMillis() / 1000)};
                    BOUND.put(key, bound);
                } else if (path.endsWith("/UnBindPhone.html")) {
                    BOUND.remove(key);
                }
                r.put("result", 1).put("msg", "ok").put("data", mobile).put("BindDate", bound[1]);
                String actCode = actCode(p.get("ActivityExtra"));
                String user = p.getOrDefault("AccountId", "") + "/" + actCode;
                if (!actCode.isEmpty() && !REWARDED.containsKey(user)) {
                    String receipt = UUID.randomUUID().toString();
                    RECEIPTS.put(receipt, user);
                    r.put("activityReceipt", new JSONObject().put("receiptContent", receipt).toString());
                }
            }
        } else if (path.endsWith("/ActivityDetail.html")) {
            String actCode = p.getOrDefault("ActCode", "");
            r.put("result", 1).put("msg", "ok").put("data", new JSONObject()
                    .put("userActivityStatus", REWARDED.containsKey(p.getOrDefault("AccountId", "") + "/" + actCode) ? 1 : 0)
                    .put("isActivityState", !actCode.isEmpty()).toString());
        } else if (path.endsWith("/CreateActivityOrder.html")) {
            String user = RECEIPTS.remove(p.getOrDefault("ReceiptContent", ""));
            if (user != null && user.equals(p.getOrDefault("AccountId", "") + "/" + p.getOrDefault("ActCode", ""))) {
                REWARDED.put(user, true);
                r.put("result", 1).put("msg", "reward sent");
            } else {
                r.put("result", 0).put("msg", "unknown receipt");
            }
        } else {
            StandInServer.reply(ex, 404, "text/plain", new byte[0]);
            return;
        }
        StandInServer.json(ex, r);
    }

    private static String actCode(String extra) {
        try {
            return new JSONObject(extra).optString("ActCode", "");
        } catch (Exception e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- binary packet protocol

    private static void packet(HttpExchange ex) throws Exception {
        byte[] in = StandInServer.body(ex);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in.length < 17 + 32) {
            fail(out, "packet too short");
        } else {
            int type = ConvertUtil.toInt(Arrays.copyOfRange(in, 0, 2));
            long ts = ConvertUtil.toLong(Arrays.copyOfRange(in, 2, 6));
            String session = trimZeros(Arrays.copyOfRange(in, 6, 14));
            int site = ConvertUtil.toInt(Arrays.copyOfRange(in, 14, 16));
            int enc = in[16];
            Reader body = new Reader(Arrays.copyOfRange(in, 17, in.length - 32));
            String sign = new String(in, in.length - 32, 32, StandardCharsets.US_ASCII);
            String[] state = SESSIONS.get(session);
            String signBusiness = "";
            String[] reg = null;
            if (type == 15002) {
                body.skip(4); // extension and check-code lengths
                reg = new String[]{body.str(), body.str(), body.str(), body.str(), body.str(), null};
                body.skip(6); // regfrom, regchannel, fix
                reg[5] = body.str();
                signBusiness = "" + reg[0] + reg[1] + reg[2] + reg[3] + reg[4] + "" + "" + "0" + reg[5] + (state == null ? "" : state[0]);
            }
            String expected = md5("" + type + ts + session + site + enc + signBusiness);
            if (!expected.equals(sign)) {
                fail(out, "bad signature");
            } else if (type == 15001) {
                String newSession = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
                String desKey = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
                String code = newCode();
                SESSIONS.put(newSession, new String[]{desKey, code});
                header(out, 16001, 20184, newSession);
                lenBytes(out, CipherUtil.desEncrypt(desKey, FIXED_KEY).getBytes(StandardCharsets.US_ASCII));
                lenBytes(out, new byte[0]);
                lenBytes(out, image(code));
            } else if (state == null) {
                // not initialised: the client starts a session and reports this answer
                header(out, type + 1000, 20005, session);
                lenBytes(out, new byte[0]);
                lenBytes(out, new byte[0]);
                lenBytes(out, new byte[0]);
            } else if (type == 15003) {
                state[1] = newCode();
                header(out, 16003, 20182, session);
                lenBytes(out, new byte[0]);
                lenBytes(out, image(state[1]));
            } else if (type == 15002) {
                register(out, session, state, reg);
            } else {
                fail(out, "unknown request type " + type);
            }
        }
        StandInServer.reply(ex, 200, "application/octet-stream", out.toByteArray());
    }

    /** reg: DES of "xunisdkuser"+account, password, password again, real name (GBK), id number, check code. */
    private static void register(ByteArrayOutputStream out, String session, String[] state, String[] reg) throws Exception {
        String key = state[0];
        String account = CipherUtil.desDecrypt(reg[0], key).replaceFirst("^xunisdkuser", "");
        int result;
        if (!CipherUtil.desDecrypt(reg[5], key).equalsIgnoreCase(state[1])) {
            result = 20095;
        } else if (!CipherUtil.desDecrypt(reg[1], key).equals(CipherUtil.desDecrypt(reg[2], key))) {
            result = 20091;
        } else if (PACKET_ACCOUNTS.containsKey(account)) {
            result = 20090;
        } else {
            result = 20080;
        }
        header(out, 16002, result, session);
        if (result == 20080) {
            String accountId = String.valueOf(NEXT_ACCOUNT.getAndIncrement());
            PACKET_ACCOUNTS.put(account, accountId);
            lenBytes(out, CipherUtil.desEncrypt(new JSONObject().put("account", account).toString(), key).getBytes(StandardCharsets.US_ASCII));
            lenBytes(out, new byte[0]);
            lenBytes(out, CipherUtil.desEncrypt(accountId, key).getBytes(StandardCharsets.US_ASCII));
        } else {
            state[1] = newCode();
            lenBytes(out, new byte[0]);
            lenBytes(out, image(state[1]));
            lenBytes(out, new byte[0]);
        }
    }

    private static void header(ByteArrayOutputStream out, int type, int result, String session) throws Exception {
        out.write(ConvertUtil.toByte(type, 2));
        out.write(ConvertUtil.toByte(System.currentTimeMillis() / 1000, 4));
        out.write(ConvertUtil.toByte(result, 2));
        byte[] s = new byte[8];
        byte[] given = session.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(given, 0, s, 8 - Math.min(8, given.length), Math.min(8, given.length));
        out.write(s);
    }

    /** A reply of the wrong type: flag(4) and the error text. */
    private static void fail(ByteArrayOutputStream out, String text) throws Exception {
        out.write(ConvertUtil.toByte(0, 2));
        out.write(ConvertUtil.toByte(1, 4));
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static void lenBytes(ByteArrayOutputStream out, byte[] bytes) throws Exception {
        out.write(ConvertUtil.toByte(bytes.length, 2));
        out.write(bytes);
    }

    private static String trimZeros(byte[] bytes) {
        int i = 0;
        while (i < bytes.length && bytes[i] == 0) {
            i++;
        }
        return new String(bytes, i, bytes.length - i, StandardCharsets.US_ASCII);
    }

    private static String newCode() {
        return String.format("%04d", RANDOM.nextInt(10000));
    }

    /** Segments of each digit (a b c d e f g) for the check-code image. */
    private static final int[] SEGMENTS = {0x7E, 0x30, 0x6D, 0x79, 0x33, 0x5B, 0x5F, 0x70, 0x7F, 0x7B};

    /** The check code drawn as seven-segment digits into a PNG. */
    private static byte[] image(String code) throws Exception {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(20 * code.length() + 4, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        for (int i = 0; i < code.length(); i++) {
            int m = SEGMENTS[code.charAt(i) - '0'];
            int x = 4 + 20 * i;
            int[][] rects = {{x + 2, 2, 10, 2}, {x + 12, 4, 2, 12}, {x + 12, 18, 2, 12}, {x + 2, 30, 10, 2},
                    {x, 18, 2, 12}, {x, 4, 2, 12}, {x + 2, 16, 10, 2}};
            for (int sgm = 0; sgm < 7; sgm++) {
                if ((m & (0x40 >> sgm)) != 0) {
                    g.fillRect(rects[sgm][0], rects[sgm][1], rects[sgm][2], rects[sgm][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    private static final class Reader {
        private final byte[] b;
        private int pos;

        Reader(byte[] b) {
            this.b = b;
        }

        void skip(int n) {
            pos += n;
        }

        String str() {
            int len = ConvertUtil.toInt(Arrays.copyOfRange(b, pos, pos + 2));
            String s = new String(b, pos + 2, len, StandardCharsets.US_ASCII);
            pos += 2 + len;
            return s;
        }
    }

    // ---------------------------------------------------------------- XG account binding page

    private static void account(HttpExchange ex) throws Exception {
        Map<String, String> p = StandInServer.params(ex);
        String path = ex.getRequestURI().getPath();
        if (path.equals("/account/index.html")) {
            String expected = md5("regChannel=" + p.getOrDefault("regChannel", "") + "&appId=" + p.getOrDefault("appId", "")
                    + "&accountId=" + p.getOrDefault("accountId", "") + "&channel=" + p.getOrDefault("channel", "")
                    + "&deviceId=" + p.getOrDefault("deviceId", "") + "&key=" + SIGN_KEY);
            if (!expected.equals(p.get("sign"))) {
                StandInServer.reply(ex, 403, "text/html; charset=utf-8", "<html><body>bad sign</body></html>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String page = "<html><head><meta charset=\"utf-8\"><title>Bind account</title></head><body>"
                    + "<input id=\"name\" placeholder=\"account\"><input id=\"pwd\" type=\"password\" placeholder=\"password\">"
                    + "<button onclick=\"bind()\">Bind</button><button onclick=\"xgsjmyNative.close()\">Close</button>"
                    + "<script>function bind(){var f='accountName='+encodeURIComponent(document.getElementById('name').value)"
                    + "+'&password='+encodeURIComponent(document.getElementById('pwd').value);"
                    + "fetch('/account/register',{method:'POST',headers:{'Content-Type':'application/x-www-form-urlencoded'},body:f})"
                    + ".then(function(r){return r.text();}).then(function(t){xgsjmyNative.onRegister(t);});}</script>"
                    + "</body></html>";
            StandInServer.reply(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/account/register")) {
            String name = p.getOrDefault("accountName", "");
            JSONObject r = new JSONObject();
            if (name.isEmpty() || p.getOrDefault("password", "").length() < 6) {
                r.put("code", 400).put("msg", "account name and a password of 6 or more characters are needed");
            } else if (XG_ACCOUNTS.putIfAbsent(name, String.valueOf(NEXT_ACCOUNT.get())) != null) {
                r.put("code", 409).put("msg", "account name taken");
            } else {
                String id = String.valueOf(NEXT_ACCOUNT.getAndIncrement());
                XG_ACCOUNTS.put(name, id);
                r.put("code", 200).put("data", new JSONObject().put("accountId", id).put("accountName", name)
                        .put("sign", md5("accountId=" + id + "&accountName=" + name + "&key=" + SIGN_KEY)));
            }
            StandInServer.json(ex, r);
        } else {
            StandInServer.reply(ex, 404, "text/plain", new byte[0]);
        }
    }

    private static String md5(String text) {
        return CipherUtil.md5Encrypt(text, Charset.forName("UTF-8")).toLowerCase();
    }
}
