/*
 * STAND-IN of the KS account server (/v3/* account paths), not the real service. Keeps accounts,
 * tokens, sent codes and image captchas in memory. At start it makes an RSA key pair: /v3/config
 * hands out the public key, and what the client encrypts with it (passwords, ID card numbers) is
 * decrypted here. Nothing is sent anywhere: tests learn a "sent" code with sentCode(to) and an
 * image captcha with captchaOf(passportId). Signatures are not checked (the app key is the game's).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

public final class KsPaths {
    /** One account: a passport (phone, e-mail or name) or a tourist (accountType 3). */
    static final class Account {
        String passportId;
        String password;
        final String uid;
        int accountType = 1;
        String expId;
        String phone;
        String email;
        boolean certified;
        int age;
        int failures;

        Account(String uid) {
            this.uid = uid;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final KeyPair KEYS = newKeyPair();
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, Account> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<>();
    private static int nextUid = 100001;

    private KsPaths() {
    }

    /** The last code "sent" to a phone number or e-mail address, or null. */
    public static String sentCode(String to) {
        return CODES.get(to);
    }

    /** The text of the image captcha the server now asks of this account, or null. */
    public static String captchaOf(String passportId) {
        return CAPTCHAS.get(passportId.toLowerCase());
    }

    /** The account a token was given to (for the pay paths), or null. */
    static Account accountOfToken(String token) {
        return token == null ? null : TOKENS.get(token);
    }

    static void register(HttpServer s) {
        path(s, "/v3/config", KsPaths::config);
        path(s, "/v3/passport", KsPaths::passport);
        path(s, "/v3/sendSmsCaptcha", p -> send(p.get("phone")));
        path(s, "/v3/sendEmailCaptcha", p -> send(p.get("email")));
        path(s, "/v3/register", KsPaths::registerAccount);
        path(s, "/v3/login", KsPaths::login);
        path(s, "/v3/loginByToken", KsPaths::loginByToken);
        path(s, "/v3/loginCaptcha", KsPaths::loginCaptcha);
        path(s, "/v3/loginBySms", KsPaths::loginBySms);
        path(s, "/v3/updateCaptcha", KsPaths::updateCaptcha);
        path(s, "/v3/forgotPassword", KsPaths::forgotPassword);
        path(s, "/v3/changePassword", KsPaths::changePassword);
        path(s, "/v3/verifyCardId", KsPaths::verifyCardId);
        path(s, "/v3/bindPhone", KsPaths::bindPhone);
        path(s, "/v3/bindPassport", KsPaths::bindPassport);
        path(s, "/v3/antiAddiction", KsPaths::antiAddiction);
        path(s, "/v3/reapAccountInfo", KsPaths::accountInfo);
    }

    private interface Handler {
        JSONObject answer(Map<String, String> p) throws Exception;
    }

    private static void path(HttpServer s, String path, Handler h) {
        s.createContext(path, ex -> {
            Object out;
            try {
                synchronized (KsPaths.class) {
                    out = h.answer(StandInServer.params(ex));
                }
            } catch (Exception e) {
                out = "{\"code\":0,\"msg\":\"bad request\"}";
            }
            StandInServer.json(ex, out);
        });
    }

    private static JSONObject result(int code, String msg) throws Exception {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("msg", msg);
        return o;
    }

    private static JSONObject config(Map<String, String> p) throws Exception {
        JSONObject config = new JSONObject();
        config.put("publickey", Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded()));
        config.put("forcedVerifyIdCard", false);
        config.put("isTouristPromptBind", true);
        config.put("isHideTopRightCloseBtn", false);
        config.put("forceUpWeakPsw", false);
        return result(1, "ok").put("config", config);
    }

    private static JSONObject passport(Map<String, String> p) throws Exception {
        String id = p.get("passportId");
        if (id == null || id.isEmpty()) {
            return result(2, "账号不能为空");
        }
        return find(id) == null ? result(1, "账号可以注册") : result(2, "账号已存在");
    }

    private static JSONObject send(String to) throws Exception {
        if (to == null || to.isEmpty()) {
            return result(2, "手机号或邮箱不能为空");
        }
        CODES.put(to, String.format("%06d", RANDOM.nextInt(1000000)));
        return result(1, "验证码已发送");
    }

    private static boolean codeOk(String to, String code) {
        return to != null && code != null && code.equals(CODES.get(to)) && CODES.remove(to) != null;
    }

    private static JSONObject registerAccount(Map<String, String> p) throws Exception {
        String phone = empty(p.get("phone")) ? null : p.get("phone");
        String email = phone == null ? p.get("email") : null;
        String id = phone != null ? phone : email;
        if (empty(id)) {
            return result(2, "手机号或邮箱不能为空");
        }
        if (find(id) != null) {
            return result(2, "账号已存在");
        }
        if (!codeOk(id, p.get("captcha"))) {
            return result(3, "验证码错误");
        }
        String password = decrypt(p.get("password2"));
        Account tourist = byUid(p.get("uid"));
        Account a = tourist != null && tourist.accountType == 3 ? tourist : newAccount();
        a.accountType = 1;
        a.passportId = id;
        a.password = password;
        a.phone = phone;
        a.email = email;
        ACCOUNTS.put(id.toLowerCase(), a);
        return session(a, "注册成功");
    }

    private static JSONObject login(Map<String, String> p) throws Exception {
        String id = p.get("passportId");
        if (empty(id)) {
            Account t = newAccount();
            t.accountType = 3;
            t.expId = "ks" + t.uid;
            return session(t, "登录成功");
        }
        Account a = find(id);
        String captcha = CAPTCHAS.get(id.toLowerCase());
        if (captcha != null) {
            if (empty(p.get("captcha"))) {
                return needCaptcha(id, 251, "请输入图形验证码");
            }
            if (!captcha.equalsIgnoreCase(p.get("captcha"))) {
                return needCaptcha(id, 252, "图形验证码错误");
            }
        }
        if (a == null || a.password == null || !a.password.equals(decrypt(p.get("password2")))) {
            if (a != null && ++a.failures >= 3) {
                return needCaptcha(id, 251, "账号或密码错误，请输入图形验证码");
            }
            return result(2, "账号或密码错误");
        }
        a.failures = 0;
        CAPTCHAS.remove(id.toLowerCase());
        return session(a, "登录成功");
    }

    private static JSONObject needCaptcha(String id, int code, String msg) throws Exception {
        return result(code, msg).put("captchaBase64", newCaptcha(id));
    }

    private static JSONObject loginByToken(Map<String, String> p) throws Exception {
        Account a = accountOfToken(p.get("token"));
        return a == null ? result(2, "登录已失效，请重新登录") : session(a, "登录成功");
    }

    private static JSONObject loginCaptcha(Map<String, String> p) throws Exception {
        Account a = byPhone(p.get("passportId"));
        if (a == null) {
            return result(2, "该手机号未绑定账号");
        }
        send(a.phone);
        return result(1, "验证码已发送").put("fuzzyMobile", mask(a.phone));
    }

    private static JSONObject loginBySms(Map<String, String> p) throws Exception {
        Account a = byPhone(p.get("passportId"));
        if (a == null || !codeOk(a.phone, p.get("captcha"))) {
            return result(2, "验证码错误");
        }
        return session(a, "登录成功");
    }

    private static JSONObject updateCaptcha(Map<String, String> p) throws Exception {
        String id = p.get("passportId");
        String key = empty(id) ? null : CAPTCHAS.containsKey(id.toLowerCase()) ? id : "bind:" + id;
        if (key == null || !CAPTCHAS.containsKey(key.toLowerCase())) {
            return result(250, "无需验证码");
        }
        return result(1, "ok").put("captchaBase64", newCaptcha(key));
    }

    private static JSONObject forgotPassword(Map<String, String> p) throws Exception {
        Account a = empty(p.get("passportId")) ? accountOfToken(p.get("token")) : find(p.get("passportId"));
        if (a == null || a.accountType == 3) {
            return result(2, "账号不存在");
        }
        String to = a.phone != null ? a.phone : a.email;
        if (to == null) {
            return result(2, "账号未绑定手机或邮箱");
        }
        send(to);
        JSONObject o = result(1, "验证码已发送").put("passportDisplay", a.phone != null ? mask(a.phone) : to);
        if (a.phone != null) {
            o.put("phone", a.phone);
        }
        if (a.email != null) {
            o.put("email", a.email);
        }
        return o;
    }

    private static JSONObject changePassword(Map<String, String> p) throws Exception {
        Account a = empty(p.get("passportId")) ? null : find(p.get("passportId"));
        if (a == null) {
            a = accountOfToken(p.get("token"));
        }
        if (a == null) {
            return result(2, "账号不存在");
        }
        if (!codeOk(a.phone != null ? a.phone : a.email, p.get("captcha"))) {
            return result(3, "验证码错误");
        }
        a.password = decrypt(p.get("newpassword2"));
        a.failures = 0;
        return result(1, "密码修改成功").put("token", newToken(a));
    }

    private static JSONObject verifyCardId(Map<String, String> p) throws Exception {
        Account a = empty(p.get("passportId")) ? null : find(p.get("passportId"));
        if (a == null) {
            return result(2, "账号不存在");
        }
        String card = decrypt(p.get("cardId")).toUpperCase();
        String name = p.get("name");
        if (empty(name) || !card.matches("\\d{17}[\\dX]") || !checkDigitOk(card)) {
            return result(2, "姓名或身份证号码有误");
        }
        Calendar now = Calendar.getInstance();
        int y = Integer.parseInt(card.substring(6, 10));
        int md = Integer.parseInt(card.substring(10, 14));
        int nowMd = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        a.age = now.get(Calendar.YEAR) - y - (nowMd < md ? 1 : 0);
        a.certified = true;
        return result(1, "实名认证成功");
    }

    private static boolean checkDigitOk(String card) {
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == card.charAt(17);
    }

    private static JSONObject bindPhone(Map<String, String> p) throws Exception {
        Account a = accountOfToken(p.get("token"));
        String phone = p.get("phone");
        if (a == null) {
            return result(2, "登录已失效");
        }
        if (byPhone(phone) != null) {
            return result(2, "该手机号已绑定其他账号");
        }
        if (!codeOk(phone, p.get("captcha"))) {
            return result(3, "验证码错误");
        }
        a.phone = phone;
        return result(1, "绑定成功");
    }

    private static JSONObject bindPassport(Map<String, String> p) throws Exception {
        Account t = accountOfToken(p.get("token"));
        String id = p.get("passportId");
        if (t == null || t.accountType != 3) {
            return result(2, "游客登录已失效");
        }
        String key = "bind:" + (id == null ? "" : id.toLowerCase());
        String captcha = CAPTCHAS.get(key);
        if (captcha != null && !captcha.equalsIgnoreCase(p.get("captcha"))) {
            return result(empty(p.get("captcha")) ? 251 : 252, "请输入正确的图形验证码").put("captchaBase64", newCaptcha(key));
        }
        if (empty(id) || find(id) != null) {
            if (++t.failures >= 2) {
                return result(251, "账号已存在，请输入图形验证码").put("captchaBase64", newCaptcha(key));
            }
            return result(2, "账号已存在");
        }
        t.failures = 0;
        CAPTCHAS.remove(key);
        t.accountType = 1;
        t.passportId = id;
        t.password = decrypt(p.get("password2"));
        ACCOUNTS.put(id.toLowerCase(), t);
        return session(t, "绑定成功");
    }

    private static JSONObject antiAddiction(Map<String, String> p) throws Exception {
        Account a = empty(p.get("passportId")) ? null : find(p.get("passportId"));
        if (a == null) {
            return result(2, "账号不存在");
        }
        return result(1, "ok").put("age", String.valueOf(a.age)).put("validateFlag", a.certified ? "1" : "0");
    }

    private static JSONObject accountInfo(Map<String, String> p) throws Exception {
        Account a = empty(p.get("passportId")) ? null : find(p.get("passportId"));
        if (a == null) {
            return result(2, "账号不存在");
        }
        JSONObject o = result(1, "ok").put("passportId", a.passportId).put("uid", a.uid)
                .put("accountType", a.accountType).put("hasBindedPhone", a.phone != null)
                .put("certification", a.certified ? "1" : "0");
        if (a.phone != null) {
            o.put("fuzzyMobile", mask(a.phone));
        }
        if (a.email != null) {
            o.put("email", a.email);
        }
        return o;
    }

    /** The login answer: account, a new token and what the client must ask next. */
    private static JSONObject session(Account a, String msg) throws Exception {
        JSONObject o = result(1, msg).put("uid", a.uid).put("token", newToken(a))
                .put("passportId", a.passportId == null ? "" : a.passportId)
                .put("accountType", a.accountType)
                .put("hasBindedPhone", a.phone != null).put("hasBindedEmail", a.email != null)
                .put("needVerifyIdCard", !a.certified).put("certification", a.certified ? "1" : "0");
        if (a.expId != null) {
            o.put("expId", a.expId);
        }
        if (a.phone != null) {
            o.put("fuzzyMobile", mask(a.phone));
        }
        boolean weak = a.password != null && (a.password.matches("\\d+") || a.password.matches("[A-Za-z]+"));
        o.put("needUpPsw", weak);
        if (weak) {
            o.put("upPswMsg", "您的密码过于简单，建议修改");
        }
        return o;
    }

    private static Account newAccount() {
        return new Account(String.valueOf(nextUid++));
    }

    private static String newToken(Account a) {
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        TOKENS.put(token, a);
        return token;
    }

    private static Account find(String passportId) {
        return passportId == null ? null : ACCOUNTS.get(passportId.toLowerCase());
    }

    private static Account byUid(String uid) {
        for (Account a : TOKENS.values()) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    private static Account byPhone(String phone) {
        for (Account a : ACCOUNTS.values()) {
            if (phone != null && phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String mask(String phone) {
        return phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    private static String decrypt(String base64) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
        return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            return g.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new 4-digit captcha for the key, drawn as seven-segment digits in a PNG (Base64). */
    private static String newCaptcha(String key) throws IOException {
        String text = String.format("%04d", RANDOM.nextInt(10000));
        CAPTCHAS.put(key.toLowerCase(), text);
        int[] segs = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] rect = {{2, 0, 8, 2}, {10, 2, 2, 8}, {10, 12, 2, 8}, {2, 20, 8, 2}, {0, 12, 2, 8}, {0, 2, 2, 8}, {2, 10, 8, 2}};
        BufferedImage img = new BufferedImage(72, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 72; x++) {
            for (int y = 0; y < 30; y++) {
                img.setRGB(x, y, 0xFFFFFF);
            }
        }
        for (int i = 0; i < 4; i++) {
            int bits = segs[text.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                if ((bits >> s & 1) == 0) {
                    continue;
                }
                int[] r = rect[s];
                for (int x = 0; x < r[2]; x++) {
                    for (int y = 0; y < r[3]; y++) {
                        img.setRGB(4 + i * 17 + r[0] + x, 4 + r[1] + y, 0x202020);
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
