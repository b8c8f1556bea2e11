/*
 * STAND-IN for the XG order server (XgRechargeUrl = /xg/pay) and the page behind XgPrivacyUrl.
 * Orders are kept in memory. /order/create makes an order or refuses it in the {"code","msg"} form,
 * with a numeric code: -12 bad parameters (no product, amount <= 0), -13 a game trade number that
 * already has an order, -17 no user id (not logged in). /order/cancel cancels an open order.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class XgPaths {
    /** tradeNo -> state ("open" / "cancelled"). */
    static final Map<String, String> ORDERS = new ConcurrentHashMap<>();
    /** gameTradeNo -> tradeNo. */
    private static final Map<String, String> BY_GAME_TRADE_NO = new ConcurrentHashMap<>();
    private static final AtomicLong SEQ = new AtomicLong();

    private XgPaths() {
    }

    /** The state of an order ("open" / "cancelled"), or null when the server made none. */
    public static String orderState(String tradeNo) {
        return ORDERS.get(tradeNo);
    }

    static void register(HttpServer s) {
        s.createContext("/xg/pay/order/create", ex -> {
            try {
                StandInServer.json(ex, create(StandInServer.params(ex)));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        s.createContext("/xg/pay/order/cancel", ex -> {
            try {
                StandInServer.json(ex, cancel(StandInServer.params(ex).getOrDefault("tradeNo", "")));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        s.createContext("/xg/privacy", ex -> StandInServer.reply(ex, 200, "text/html; charset=utf-8",
                ("<html><body><h3>隐私政策</h3><p>(stand-in page for " + ex.getRequestURI() + ")</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8)));
    }

    private static JSONObject create(Map<String, String> p) throws JSONException {
        JSONObject r = new JSONObject();
        String gameTradeNo = p.getOrDefault("gameTradeNo", "");
        int amount;
        try {
            amount = Integer.parseInt(p.getOrDefault("payAmount", ""));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (p.getOrDefault("uid", "").isEmpty()) {
            r.put("code", -17).put("msg", "请先登录并完成实名认证后再充值");
        } else if (p.getOrDefault("productId", "").isEmpty() || amount <= 0) {
            r.put("code", -12).put("msg", "订单参数错误");
        } else if (!gameTradeNo.isEmpty() && BY_GAME_TRADE_NO.containsKey(gameTradeNo)) {
            r.put("code", -13).put("msg", "订单已存在: " + gameTradeNo);
        } else {
            String tradeNo = "XG" + System.currentTimeMillis() + "_" + SEQ.incrementAndGet();
            ORDERS.put(tradeNo, "open");
            if (!gameTradeNo.isEmpty()) {
                BY_GAME_TRADE_NO.put(gameTradeNo, tradeNo);
            }
            r.put("code", 0).put("msg", "ok").put("data", new JSONObject().put("tradeNo", tradeNo).put("amount", amount));
        }
        return r;
    }

    private static JSONObject cancel(String tradeNo) throws JSONException {
        JSONObject r = new JSONObject();
        if ("open".equals(ORDERS.get(tradeNo))) {
            ORDERS.put(tradeNo, "cancelled");
            r.put("code", 0).put("msg", "cancelled");
        } else {
            r.put("code", -1).put("msg", "no open order " + tradeNo);
        }
        return r;
    }
}
