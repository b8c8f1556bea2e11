/*
 * Turns a JSON pay request held in a Bundle under "payRequest" into a PayRequest, stores it with
 * PayRequest.setPayRequest, then starts KingSoftPayment. The passport id comes either from the
 * account or from the request's own uid, as the SDK config decides.
 */
package com.obdetix.sdk.module.pay;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.obdetix.sdk.config.KSGameSdk;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.utils.SdkPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCommander {

	private static PayCommander ksPayCommander;

	public static PayCommander getInstance() {
		if (ksPayCommander == null) {
			ksPayCommander = new PayCommander();
		}
		return ksPayCommander;
	}

	public void pay(Context context, Bundle payRequestData) {
		// With a null bundle nothing is built or started.
		if (null != payRequestData) {
			String kingSoftAccountUid;
			PayRequest payRequest = new PayRequest();
			String payRequestString = payRequestData.getString("payRequest");
			try {
				JSONObject payData = new JSONObject(payRequestString);
				// If payment does not use the game account, the account uid is taken; otherwise
				// the JSON uid is used, falling back to the account uid when it is empty.
				if (!KSGameSdk.getInstance().getConfig().isPayUseGameAccount()) {
					kingSoftAccountUid = getKingSoftAccountUid();
				} else {
					kingSoftAccountUid = String.valueOf(payData.get("uid"));
					if (TextUtils.isEmpty(kingSoftAccountUid)) {
						kingSoftAccountUid = getKingSoftAccountUid();
					}
				}
				payRequest.setPassportId(kingSoftAccountUid);
				payRequest.setProductId(String.valueOf(payData
						.get("productId")));
				payRequest.setProductName(String.valueOf(payData
						.get("productName")));
				payRequest.setProductDec(String.valueOf(payData
						.get("productDec")));
				// getInt accepts a number or a numeric string; a missing or non-numeric Price or
				// amount throws and ends the call in the catch below.
				payRequest.setPrice(payData.getInt("Price"));
				payRequest.setAmount(payData.getInt("amount"));
				payRequest.setPriceTitle(String.valueOf(payData
						.get("priceTitle")));
				if (payData.has("serverId")) {
					payRequest.setServerId(String.valueOf(payData
							.opt("serverId")));
				}
				if (payData.has("serverName")) {
					payRequest.setServerName(String.valueOf(payData
							.opt("serverName")));
				}
				if (payData.has("roleId")) {
					payRequest.setRoleId(String.valueOf(payData.opt("roleId")));
				}
				if (payData.has("roleName")) {
					payRequest.setRoleName(String.valueOf(payData
							.opt("roleName")));
				}
				if (payData.has("ext")) {
					payRequest.setExt(String.valueOf(payData.opt("ext")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Returning here means no request is stored and no payment starts, so a
				// half-filled PayRequest is never passed on.
				return;
			}
			PayRequest.setPayRequest(payRequest);
			KingSoftPayment.getInstance().pay(context);
		}

	}

	/**
	 * Uses the in-memory account uid, or the uid saved in SdkPreference when that one is empty.
	 */
	private String getKingSoftAccountUid() {
		String uid = KingSoftAccountData.getInstance().getUid();
		if (TextUtils.isEmpty(uid)) {
			uid = SdkPreference.getUid();
		}
		return uid;
	}

}
