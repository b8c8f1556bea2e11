/*
 * Reports a pay app's answer to the server without waiting for it. Success is ignored, and a
 * failure is only logged.
 */
package com.obdetix.sdk.module.pay;

import android.app.Activity;

import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.log.KLog;

/**
 * Tells the server (/v3/rechargeNotice) what a pay app answered for an order.
 */
public class PayNoticeResult {

	public static void sendRechargeResult(Activity activity, String data, PayRequest payRequest) {
		// Without an activity or a request, nothing is sent.
		if (activity == null || payRequest == null) {
			return;
		}
		// A null answer is sent as an empty string, so the notice always carries a value.
		HttpMethod.noticAddrCall(activity, payRequest, data == null ? "" : data, new Http.RequestListener() {
			// The server's reply is not read, and the caller is not told of it.
			@Override
			public void onSuccess(String response) {
			}

			@Override
			public void onFailure(int errorId) {
				// A failed notice is logged with its error id. It is not retried, and no callback
				// reaches the caller.
				KLog.warn("PayNoticeResult", "sendRechargeResult", "recharge notice failed: " + errorId);
			}
		});
	}
}
