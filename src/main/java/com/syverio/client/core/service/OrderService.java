/*
 * Creates and cancels XG orders with form-encoded POSTs to XGInfo's recharge URL. createOrder
 * builds the body on the calling thread and sends it from a new worker thread. It then posts the
 * outcome to the main thread: onOrderCreated on success, or onPayFail with 2010 for a refusal and
 * 2000 when the reply cannot be read. cancelOrder sends the order number from a
 * CreateOrderResponse and only logs the reply. Both bodies are built by append.
 */
package com.syverio.client.core.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.utils.HttpUtils;
import com.syverio.client.api.utils.IHttpExecuteCallback;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.core.entity.CreateOrderResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * XG 订单服务（XgRechargeUrl）：下单、取消订单。
 * 应答为 {"code","msg","data":{"tradeNo"}}，code 为 0 表示成功；
 * 服务器拒绝时以 2010 回调 onPayFail，msg 为服务器的 {"code","msg"}。
 */
public class OrderService {
    private static final String CREATE_PATH = "/order/create";
    private static final String CANCEL_PATH = "/order/cancel";

    public static void createOrder(Activity activity, String appId, final PayInfo payInfo,
                                   final OrderCallBack orderCallBack, final PayCallBack payCallBack) {
        // The field order is fixed. Each value is URL-encoded by append, and a null value becomes
        // an empty field: a null customInfo sends customInfo=.
        final StringBuilder body = new StringBuilder();
        append(body, "appId", appId);
        append(body, "channelId", SYVERIO.getInstance().getChannelId());
        append(body, "uid", payInfo.getUid());
        append(body, "serverId", payInfo.getServerId());
        append(body, "roleId", payInfo.getRoleId());
        append(body, "roleName", payInfo.getRoleName());
        append(body, "productId", payInfo.getProductId());
        append(body, "productName", payInfo.getProductName());
        append(body, "productQuantity", String.valueOf(payInfo.getProductQuantity()));
        append(body, "payAmount", String.valueOf(payInfo.getPayAmount()));
        append(body, "gameTradeNo", payInfo.getGameTradeNo());
        append(body, "customInfo", payInfo.getCustomInfo());
        // Bound to the main looper whichever thread createOrder runs on, so both callbacks reach
        // the game on the UI thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // executeHttpPost blocks, so it runs on this named worker thread; false selects a
                // form body over JSON.
                HttpUtils.executeHttpPost(XGInfo.getXGRechargeUrl() + CREATE_PATH, body.toString(), false, new IHttpExecuteCallback() {
                    @Override
                    public void callback(int statusCode, String response) {
                        Runnable result;
                        try {
                            JSONObject json = new JSONObject(response);
                            // Success needs both HTTP 200 and code "0". optString turns a numeric
                            // 0 into "0", so {"code":0} and {"code":"0"} both pass.
                            if (statusCode == 200 && "0".equals(json.optString("code"))) {
                                final CreateOrderResponse order = new CreateOrderResponse(
                                        json.getJSONObject("data").getString("tradeNo"));
                                result = new Runnable() {
                                    @Override
                                    public void run() {
                                        orderCallBack.onOrderCreated(payInfo, order);
                                    }
                                };
                            } else {
                                // Re-wraps only code and msg, both as strings. A 500 reply
                                // {"code":1001,"msg":"x"} gives onPayFail 2010 with msg
                                // {"code":"1001","msg":"x"}.
                                JSONObject msg = new JSONObject();
                                msg.put("code", json.optString("code"));
                                msg.put("msg", json.optString("msg"));
                                result = fail(payInfo, payCallBack, 2010, msg.toString());
                            }
                        } catch (JSONException e) {
                            XGLog.e("create order failed: " + statusCode + " " + response, e);
                            // A body that is not JSON, such as an HTML error page, lands here:
                            // code 2000, with the raw body in the message.
                            result = fail(payInfo, payCallBack, 2000, "create order failed: " + response);
                        }
                        // The outcome is only built on the worker thread; the main thread runs it.
                        main.post(result);
                    }
                });
            }
        }, "xg-create-order").start();
    }

    /**
     * The PayResult carries only code, message and the game's trade number, because no XG order
     * exists on this path; its other three numbers are "".
     */
    private static Runnable fail(final PayInfo payInfo, final PayCallBack payCallBack, final int code, final String msg) {
        return new Runnable() {
            @Override
            public void run() {
                payCallBack.onPayFail(payInfo, new PayResult(code, msg, payInfo.getGameTradeNo()));
            }
        };
    }

    /**
     * Sent and forgotten: no callback reports whether cancelling worked, and the reply only
     * reaches the debug log.
     */
    public static void cancelOrder(CreateOrderResponse response) {
        final StringBuilder body = new StringBuilder();
        append(body, "tradeNo", response.getTradeNo());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtils.executeHttpPost(XGInfo.getXGRechargeUrl() + CANCEL_PATH, body.toString(), false, new IHttpExecuteCallback() {
                    @Override
                    public void callback(int statusCode, String response) {
                        XGLog.d("cancel order: " + statusCode + " " + response);
                    }
                });
            }
        }, "xg-cancel-order").start();
    }

    /**
     * Appends key=value pairs joined by &, encoding only the value. Appending (a, "x y") and then
     * (b, null) gives a=x+y&b=; keys are written as they are.
     */
    private static void append(StringBuilder body, String key, String value) {
        try {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java, so this only turns the checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
