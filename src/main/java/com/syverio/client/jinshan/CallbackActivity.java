/*
 * Receives QQ payment results delivered by intent, passes them to the QQ open-pay API, reports the
 * outcome to the game SDK, then closes. Both onCreate and onNewIntent hand the current intent to
 * handleIntent, which calls back onOpenResponse with the parsed response. That callback reads the
 * order, trade number and extra data from the shared PayRequest, so that request must be set
 * before the payment starts.
 */
package com.syverio.client.jinshan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.module.pay.PayNoticeResult;
import com.obdetix.sdk.module.pay.PayRequest;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class CallbackActivity extends Activity implements IOpenApiListener {
	IOpenApi openApi;
	String appId = "YOUR_QQ_APP_ID";
	private Activity mActivity = null;
	@Override
	protected  void  onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mActivity = this;
		openApi = OpenApiFactory.getInstance(this,appId);
		openApi.handleIntent(getIntent(), this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that a later getIntent() returns this newer result rather
		// than the one that first launched the activity.
		setIntent(intent);
		openApi.handleIntent(intent, this);
	}

	@Override
	public void onOpenResponse(BaseResponse response) {
		// A null response returns before finish(), so the activity stays open in that case.
		if (response == null) {
			return;
		}
		if(response instanceof PayResponse){
			PayResponse payResponse = (PayResponse) response;
			if (payResponse.isSuccess()){
				PayNoticeResult.sendRechargeResult(mActivity, payResponse.toString(),
						PayRequest.getPayRequest());
				GameAccount.getInstance().getEventListener().onPaySuccess(0,
						PayRequest.getPayRequest().getOrderId(),PayRequest.getPayRequest().getTradeNo(), PayRequest.getPayRequest().getExt());
			}else {
				// Any unsuccessful pay response is reported with the fixed code 4000, while
				// success reports 0.
				GameAccount.getInstance().getEventListener().onPayFail(4000,
						PayRequest.getPayRequest().getOrderId(),PayRequest.getPayRequest().getTradeNo(), PayRequest.getPayRequest().getExt());

			}
		}
		// Runs for every non-null response, including ones that are not pay responses, which close
		// without notifying anyone.
		finish();
	}
}
