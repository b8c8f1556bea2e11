/*
 * STAND-IN of the KS order server (/v3/createOrder, /v3/createQrCode, /v3/queryOrder,
 * /v3/rechargeNotice), not the real billing service. Orders are kept in memory and are never paid:
 * nothing here takes money, so /v3/queryOrder always answers status 0 (not paid). Each channel's
 * "extra" is made from the order: WeChat (401) the H5 pay fields (its page is /v3/wxH5Pay here),
 * Alipay (376) an order link for the Alipay app, QQ wallet (405) the open-pay fields (app id and
 * keys stay placeholders). The QR code is a picture drawn from the trade number, not a real code.
 * Tests read what a pay app reported with noticeOf(tradeNo).
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class KsPayPaths {
    static final class Order {
        final String orderId;
        final String tradeNo;
        final String channelId;
        final String passportId;
        final int price;
        String notice;

        Order(String orderId, String tradeNo, String channelId, String passportId, int price) {
            this.orderId = orderId;
            this.tradeNo = tradeNo;
            this.channelId = channelId;
            this.passportId = passportId;
            this.price = price;
        }
    }

    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static long nextOrder = 1;

    private KsPayPaths() {
    }

    /** What a pay app reported for this order through /v3/rechargeNotice (decoded), or null. */
    public static String noticeOf(String tradeNo) {
        Order o = ORDERS.get(tradeNo);
        return o == null ? null : o.notice;
    }

    static void register(HttpServer s) {
        s.createContext("/v3/createOrder", ex -> StandInServer.json(ex, answer(() -> createOrder(StandInServer.params(ex)))));
        s.createContext("/v3/createQrCode", ex -> StandInServer.json(ex, answer(() -> createQrCode(StandInServer.params(ex)))));
        s.createContext("/v3/queryOrder", ex -> StandInServer.json(ex, answer(() -> queryOrder(StandInServer.params(ex)))));
        s.createContext("/v3/rechargeNotice", ex -> StandInServer.json(ex, answer(() -> rechargeNotice(StandInServer.params(ex)))));
        s.createContext("/v3/wxH5Pay", ex -> {
            Order o = ORDERS.get(String.valueOf(StandInServer.params(ex).get("tradeNo")));
            String page = o == null ? "<html><body>订单不存在</body></html>"
                    : "<html><body><p>订单号：" + o.orderId + "</p><p>金额：" + o.price + " 元</p>"
                    + "<p>（本机不支付）</p><button onclick=\"kingSoftInterface.onPayFinish()\">完成</button></body></html>";
            StandInServer.reply(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
    }

    private interface Answer {
        JSONObject get() throws Exception;
    }

    private static Object answer(Answer a) {
        try {
            synchronized (KsPayPaths.class) {
                return a.get();
            }
        } catch (Exception e) {
            return "{\"code\":0,\"msg\":\"bad request\"}";
        }
    }

    private static JSONObject result(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    /** A new order of a valid request, or null. */
    private static Order newOrder(Map<String, String> p) {
        int price = toInt(p.get("price"));
        if (empty(p.get("passportId")) || empty(p.get("productId")) || empty(p.get("channelId"))
                || price <= 0 || toInt(p.get("amount")) <= 0) {
            return null;
        }
        long n = nextOrder++;
        Order o = new Order("KS" + (100000 + n), String.format("%d%06d", System.currentTimeMillis(), n),
                p.get("channelId"), p.get("passportId"), price);
        ORDERS.put(o.tradeNo, o);
        return o;
    }

    private static JSONObject createOrder(Map<String, String> p) throws Exception {
        String channel = String.valueOf(p.get("channelId"));
        if (!channel.equals("401") && !channel.equals("376") && !channel.equals("405") && !channel.equals("391")) {
            return result(3, "不支持的支付方式");
        }
        Order o = newOrder(p);
        if (o == null) {
            return result(2, "订单参数不合法");
        }
        String extra;
        if (channel.equals("401")) {
            extra = new JSONObject().put("mweb_url", StandInServer.BASE + "/v3/wxH5Pay?tradeNo=" + o.tradeNo)
                    .put("trade_type", "MWEB").put("prepay_id", "wx" + o.tradeNo)
                    .put("referer", StandInServer.BASE).toString();
        } else if (channel.equals("376")) {
            extra = "alipays://pay?orderId=" + o.orderId + "&tradeNo=" + o.tradeNo + "&amount="
                    + URLEncoder.encode(String.valueOf(o.price), StandardCharsets.UTF_8);
        } else if (channel.equals("405")) {
            String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
            String tokenId = "tk" + o.tradeNo;
            extra = new JSONObject().put("appId", "YOUR_QQ_APP_ID").put("serialNumber", o.orderId)
                    .put("callbackScheme", "qwalletYOUR_QQ_APP_ID").put("tokenId", tokenId)
                    .put("pubAcc", "").put("pubAccHint", "").put("nonce", nonce)
                    .put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("bargainorId", "YOUR_BARGAINOR_ID")
                    .put("sig", Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                            .digest((o.orderId + tokenId + nonce).getBytes(StandardCharsets.UTF_8))))
                    .put("sigType", "HMAC-SHA1").toString();
        } else {
            extra = "{}";
        }
        return result(1, "ok").put("orderId", o.orderId).put("tradeNo", o.tradeNo).put("extra", extra);
    }

    private static JSONObject createQrCode(Map<String, String> p) throws Exception {
        Order o = newOrder(p);
        int w = Math.min(toInt(p.get("width")), 1024);
        int h = Math.min(toInt(p.get("height")), 1024);
        if (o == null || w <= 0 || h <= 0) {
            return result(2, "订单参数不合法");
        }
        String format = "jpg".equalsIgnoreCase(p.get("format")) ? "jpg" : "png";
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        byte[] bits = MessageDigest.getInstance("SHA-256").digest(o.tradeNo.getBytes(StandardCharsets.UTF_8));
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int cell = (y * 16 / h) * 16 + (x * 16 / w);
                boolean dark = (bits[cell / 8] >> (cell % 8) & 1) == 1;
                img.setRGB(x, y, dark ? Color.BLACK.getRGB() : Color.WHITE.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return result(1, "ok").put("orderId", o.orderId).put("tradeNo", o.tradeNo)
                .put("qrCode", Base64.getEncoder().encodeToString(out.toByteArray()));
    }

    private static JSONObject queryOrder(Map<String, String> p) throws Exception {
        Order o = ORDERS.get(String.valueOf(p.get("tradeNo")));
        if (o == null) {
            return result(2, "订单不存在");
        }
        // never paid: nothing here takes money
        return result(1, "未支付").put("orderId", o.orderId).put("tradeNo", o.tradeNo).put("status", 0);
    }

    private static JSONObject rechargeNotice(Map<String, String> p) throws Exception {
        Order o = ORDERS.get(String.valueOf(p.get("tradeNo")));
        if (o == null || !o.orderId.equals(p.get("orderId")) || empty(p.get("data"))) {
            return result(2, "订单不存在");
        }
        o.notice = new String(Base64.getDecoder().decode(p.get("data")), StandardCharsets.UTF_8);
        return result(1, "ok");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
