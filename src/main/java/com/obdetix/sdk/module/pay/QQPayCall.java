/*
 * Launches a QQ wallet payment from a JSON string of signed parameters. It reads all eleven
 * fields, checks that the QQ app is installed and supports the "pay" API, and passes a PayApi
 * built from the fields to the OpenApi. Failures report code 4000 to the game's event listener on
 * the UI thread, using the order id, trade number and ext of the current PayRequest. After the
 * null-activity check, every path ends by calling SdkApplication.killActivity().
 */
package com.obdetix.sdk.module.pay;

import android.app.Activity;
import android.widget.Toast;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.CommonMethod;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import org.json.JSONException;
import org.json.JSONObject;

public class QQPayCall {
	private IOpenApi openApi;
	private static QQPayCall qqPayCall;
	/**
	 * Holds the time passed in by the caller, so that getLastTime can return it and the failure
	 * reports can measure elapsed time from it.
	 */
	private long lastTime;
	
	private QQPayCall(){
		
	}
	
	/**
	 * Synchronized on the class, so only one instance is created even when first calls run at the
	 * same time.
	 */
	public static QQPayCall getInstance(){
		synchronized (QQPayCall.class) {
			if (qqPayCall == null) {
				qqPayCall = new QQPayCall();
			}
		}
		return qqPayCall;
	}
	
	
	public long getLastTime() {
		return lastTime;
	}

	private void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	private void notifyPayFail(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameAccount.getInstance().getEventListener().onPayFail(4000, PayRequest.getPayRequest().getOrderId(), PayRequest.getPayRequest().getTradeNo(), PayRequest.getPayRequest().getExt());
			}
		});
	}


	public void call(final Activity activity, String pamras, final long lastTime){
		if (activity == null) {
			return;
		}
		setLastTime(lastTime);
		JSONObject jsonObject;
		PayApi api = null;
		String appId = null;
		String serialNumber = null;
		String callbackScheme = null;
		String tokenId = null;
		String pubAcc = null;
		String pubAccHint = null;
		String nonce = null;
		String timeStamp = null;
		String bargainorId = null;
		String sig = null;
		String sigType = null;
		// Each of the eleven keys is required; one missing key throws, so a partial parameter set
		// never reaches PayApi.
		try {
			jsonObject = new JSONObject(pamras);
			appId = jsonObject.getString("appId");
			serialNumber = jsonObject.getString("serialNumber");
			callbackScheme = jsonObject.getString("callbackScheme");
			tokenId = jsonObject.getString("tokenId");
			pubAcc = jsonObject.getString("pubAcc");
			pubAccHint = jsonObject.getString("pubAccHint");
			nonce = jsonObject.getString("nonce");
			timeStamp = jsonObject.getString("timeStamp");
			bargainorId = jsonObject.getString("bargainorId");
			sig = jsonObject.getString("sig");
			sigType = jsonObject.getString("sigType");
			
		} catch (JSONException e) {
			e.printStackTrace();
			notifyPayFail(activity);
			SdkApplication.killActivity();
			return;
		}
		openApi = OpenApiFactory.getInstance(activity, appId);
		if (!openApi.isMobileQQInstalled()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String message = CommonMethod.getString(activity, "COM_KINGSOFT_QQ_IS_NOT_INSTALL");
					CommonMethod.runOnUiToast(activity, message, Toast.LENGTH_SHORT);
					GameAccount.getInstance().getEventListener().onPayFail(4000, PayRequest.getPayRequest().getOrderId(), PayRequest.getPayRequest().getTradeNo(), PayRequest.getPayRequest().getExt());
					/**支付异常日志上报**/
					long disTime = System.currentTimeMillis() - lastTime;
					// This is the elapsed time in milliseconds from lastTime to when this runnable
					// runs; for example, lastTime 1000 and now 3500 give 2500.
					HttpReport.logstatDataReport("pay/qqPayFailure", message, PayRequest.getPayRequest().getOrderId(), disTime);//点击支付按钮到中断-当前时间
				}
			});
			SdkApplication.killActivity();
			return;
		}
		if (!openApi.isMobileQQSupportApi("pay")) {
			/**支付异常日志上报**/
			final long disTime = System.currentTimeMillis() - lastTime;
			// Here the elapsed time is taken before posting to the UI thread, not when the
			// runnable runs.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String nowSDKString = CommonMethod.getString(activity, "COM_KINGSOFT_QQ_IS_NOT_SUPPORT");
					CommonMethod.runOnUiToast(activity, nowSDKString, Toast.LENGTH_SHORT);
					GameAccount.getInstance().getEventListener().onPayFail(4000, PayRequest.getPayRequest().getOrderId(), PayRequest.getPayRequest().getTradeNo(), PayRequest.getPayRequest().getExt());
					/**支付异常日志上报**/
					HttpReport.logstatDataReport("pay/qqPayFailure", nowSDKString, PayRequest.getPayRequest().getOrderId(), disTime);//点击支付按钮到中断-当前时间
				}
			});
			SdkApplication.killActivity();
			return;
		} else {			
			api = new PayApi();
			api.appId = appId;
			api.serialNumber = serialNumber;
			api.callbackScheme = callbackScheme;
			api.tokenId = tokenId;
			api.pubAcc = pubAcc;
			api.pubAccHint = pubAccHint;
			api.nonce = nonce;
			// timeStamp arrives as a string and is parsed to a long for PayApi.
			api.timeStamp = Long.parseLong(timeStamp);
			api.bargainorId = bargainorId;
			api.sig = sig;
			api.sigType = sigType;
		}
		// execApi runs only when the library's own parameter check passes; otherwise the listener
		// gets the same 4000 failure.
		if (api!=null && api.checkParams()) {
			openApi.execApi(api);
		} else {
			notifyPayFail(activity);
		}
		// The activity is killed both after handing off to QQ and after a failed check.
		SdkApplication.killActivity();
	}
}
