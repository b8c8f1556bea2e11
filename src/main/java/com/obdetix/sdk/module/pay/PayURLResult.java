package com.obdetix.sdk.module.pay;

/**
 * The WeChat H5 pay fields of the last WeChat order (the "extra" of /v3/createOrder), read by
 * WXPayCall.
 */
public class PayURLResult {

	private static String mweb_url;
	private static String trade_type;
	private static String prepay_id;
	private static String preferer;

	public static String getMweb_url() {
		return mweb_url;
	}

	public static void setMweb_url(String mwebUrl) {
		mweb_url = mwebUrl;
	}

	public static void setTrade_type(String tradeType) {
		trade_type = tradeType;
	}

	public static void setPrepay_id(String prepayId) {
		prepay_id = prepayId;
	}

	public static String getPreferer() {
		return preferer;
	}

	public static void setPreferer(String referer) {
		preferer = referer;
	}
}
