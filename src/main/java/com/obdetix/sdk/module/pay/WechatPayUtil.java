/*
 * Reads the nested "extra" JSON string of a pay response and stores its mweb_url, trade_type,
 * prepay_id and referer in PayURLResult, from which the web payment page takes its URL and Referer
 * header.
 */
package com.obdetix.sdk.module.pay;

import android.net.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatPayUtil {
	public static final String TAG = WechatPayUtil.class.getSimpleName();
	/**
     * 解析Json
     */
    public static void ParseJson(JSONObject jsonObject) throws JSONException, ParseException {
		// All four keys are read before any setter runs, so a missing key throws without changing
		// PayURLResult.
		JSONObject extraObj=new JSONObject(jsonObject.getString("extra"));
		String mweb_url = extraObj.getString("mweb_url");
		String trade_type=extraObj.getString("trade_type");
		String prepay_id=extraObj.getString("prepay_id");
		String referer=extraObj.getString("referer");
		PayURLResult.setMweb_url(mweb_url);
		PayURLResult.setTrade_type(trade_type);
		PayURLResult.setPrepay_id(prepay_id);
		PayURLResult.setPreferer(referer);
    }

   
    public static void parseQueryOrderResult(String response) {
    }
}
