package com.obdetix.sdk.module.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.utils.AppInstallUtils;

/**
 * Alipay app payment: hands the order of /v3/createOrder (its "extra", the order link for the
 * Alipay app) to the Alipay app. The app's answer never comes back here, so the game is told the
 * result is unknown (8000) and learns the order's state from its server; without the app the
 * pay fails (4000).
 */
public class AliPayCall {

	private static final String ALIPAY_PACKAGENAME = "com.eg.android.AlipayGphone";

	private static AliPayCall aliPayCall;

	private AliPayCall() {
	}

	public static AliPayCall getInstance() {
		synchronized (AliPayCall.class) {
			if (aliPayCall == null) {
				aliPayCall = new AliPayCall();
			}
		}
		return aliPayCall;
	}

	public void ALIPay(final Activity activity, final PayRequest payRequest, final String orderInfo, final long startTime) {
		if (activity == null || payRequest == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (AppInstallUtils.isAliPayAvailable(activity)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(orderInfo));
					intent.setPackage(ALIPAY_PACKAGENAME);
					activity.startActivity(intent);
					GameAccount.getInstance().getEventListener().onPayFail(8000, payRequest.getOrderId(), payRequest.getTradeNo(), payRequest.getExt());
				} else {
					GameAccount.getInstance().getEventListener().onPayFail(4000, payRequest.getOrderId(), payRequest.getTradeNo(), payRequest.getExt());
				}
				SdkApplication.killActivity();
			}
		});
	}
}
