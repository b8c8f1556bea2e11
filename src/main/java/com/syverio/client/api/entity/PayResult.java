/*
 * Holds the outcome of one payment, a status code, a message and up to four order numbers, and
 * turns it into a JSON string for the game. The three-argument constructor delegates to the full
 * one. The setters change code, message and channel code between construction and serialisation,
 * and toJson reads whatever the fields hold at that moment.
 */
package com.syverio.client.api.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果
 */
public class PayResult {
    private int code;
    private String msg;
    private String gameTradeNo;
    private String xgTradeNo;
    private String channelTradeNo;
    private String channelCode;

    public PayResult(int code, String msg, String gameTradeNo) {
        // The XG number, channel number and channel code start as empty strings rather than null,
        // so toJson writes them as "".
        this(code, msg, gameTradeNo, "", "", "");
    }

    public PayResult(int code, String msg, String gameTradeNo, String xgTradeNo, String channelTradeNo, String channelCode) {
        this.code = code;
        this.msg = msg;
        this.gameTradeNo = gameTradeNo;
        this.xgTradeNo = xgTradeNo;
        this.channelTradeNo = channelTradeNo;
        this.channelCode = channelCode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getXgTradeNo() {
        return xgTradeNo;
    }

    /**
     * Builds a new JSONObject on every call, so the text reflects the fields at call time; after a
     * setter runs, the caller must call toJson again.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            json.put("gameTradeNo", gameTradeNo);
            json.put("xgTradeNo", xgTradeNo);
            json.put("channelTradeNo", channelTradeNo);
            json.put("channelCode", channelCode);
        } catch (JSONException e) {
            // 只放入基本类型与字符串，不会发生
        }
        return json.toString();
    }
}
