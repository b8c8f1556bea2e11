/*
 * Base for parsed server replies. fromJSON fills the integer code and the message from a JSON
 * string, and toJSON writes them back. The subclasses shown call super.fromJSON first and then
 * check getReturnCode before reading their own fields.
 */
package com.obdetix.sdk.module.dataresult;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回基类
 */
public class BaseResult {

    public int code;
    public String msg;

    /**
     * 获取接口访问状态码
     */
    public int getReturnCode() {
        return code;
    }

    /**
     * 设置接口返回状态码
     */
    public void setReturnCode(int code) {
        this.code = code;
    }

    /**
     * 获取接口返回Msg
     */
    public String getMsg() {
        return msg;
    }

    /**
     * 设置接口返回状态Msg
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Malformed JSON or a non-integer "code" is caught and printed, and the fields keep their
     * prior values (code 0 on a new object). An empty "msg" does not overwrite the current
     * message.
     */
    public void fromJSON(String resultJson) {
        try {
            JSONObject jsonObject = new JSONObject(resultJson);

            if (jsonObject.has("code")) {
                this.setReturnCode(jsonObject.getInt("code"));
            }
            if (jsonObject.has("msg")) {
                if (!TextUtils.isEmpty(jsonObject.getString("msg"))) {
                    this.setMsg(jsonObject.getString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null message is passed to put, which removes the key in org.json, so "msg" is then absent
     * from the output.
     */
    public String toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", this.getReturnCode());
            jsonObject.put("msg", this.getMsg());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
