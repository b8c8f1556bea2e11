/*
 * Two plain holders, one for a role and one for a payment, whose public String fields the caller
 * fills before calling genString. Each genString builds a new JSONObject on every call and puts
 * each field under a key spelled like the field, so the output follows the current field values
 * and nothing is cached. Every value is put as a string, so numeric fields stay quoted: a
 * payAmount of "600" comes out as "payAmount":"600".
 */
package com.lh.cn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Role and pay information that the game sends through NdlhAPI.SendMessage. genString gives the
 * JSON that NdlhAPICreator reads: the keys are the field names, unset fields are left out.
 */
public class XGConstant {

	public static class myRoleInfo {
		public String uid;
		public String serverId;
		public String roleId;
		public String roleName;
		public String zoneId;
		public String roleLevel;
		public String roleVipLevel;
		public String partyName;
		public String serverName;
		public String zoneName;
		public String roleType;
		/** seconds since 1970 as text */
		public String roleCreateTime;
		public String gender;

		/**
		 * Reads the fields at call time, so a change made after one call shows up in the next.
		 */
		public String genString() {
			JSONObject json = new JSONObject();
			try {
				json.put("uid", uid);
				json.put("serverId", serverId);
				json.put("roleId", roleId);
				json.put("roleName", roleName);
				json.put("zoneId", zoneId);
				json.put("roleLevel", roleLevel);
				json.put("roleVipLevel", roleVipLevel);
				json.put("partyName", partyName);
				json.put("serverName", serverName);
				json.put("zoneName", zoneName);
				json.put("roleType", roleType);
				json.put("roleCreateTime", roleCreateTime);
				json.put("gender", gender);
			} catch (JSONException e) {
				// The failure is only printed, and the string returned holds whatever keys were
				// put before it.
				e.printStackTrace();
			}
			return json.toString();
		}
	}

	/**
	 * Has the role fields of myRoleInfo except serverName, zoneName, roleType, roleCreateTime and
	 * gender, and adds product, amount and trade fields.
	 */
	public static class myPayInfo {
		public String uid;
		public String serverId;
		public String roleId;
		public String roleName;
		public String zoneId;
		public String roleLevel;
		public String roleVipLevel;
		public String partyName;
		public String productId;
		public String productName;
		public String productDesc;
		public String productUnit;
		/** integer text */
		public String productUnitPrice;
		/** integer text */
		public String productQuantity;
		/** integer text, in cents */
		public String totalAmount;
		/** integer text, in cents */
		public String payAmount;
		public String currencyName;
		public String virtualCurrencyBalance;
		public String customInfo;
		public String gameTradeNo;
		public String gameCallbackUrl;
		public String additionalParams;

		public String genString() {
			JSONObject json = new JSONObject();
			try {
				json.put("uid", uid);
				json.put("serverId", serverId);
				json.put("roleId", roleId);
				json.put("roleName", roleName);
				json.put("zoneId", zoneId);
				json.put("roleLevel", roleLevel);
				json.put("roleVipLevel", roleVipLevel);
				json.put("partyName", partyName);
				json.put("productId", productId);
				json.put("productName", productName);
				json.put("productDesc", productDesc);
				json.put("productUnit", productUnit);
				json.put("productUnitPrice", productUnitPrice);
				json.put("productQuantity", productQuantity);
				// Amounts pass through as text and are neither parsed nor checked against
				// productUnitPrice times productQuantity.
				json.put("totalAmount", totalAmount);
				json.put("payAmount", payAmount);
				json.put("currencyName", currencyName);
				json.put("virtualCurrencyBalance", virtualCurrencyBalance);
				json.put("customInfo", customInfo);
				json.put("gameTradeNo", gameTradeNo);
				json.put("gameCallbackUrl", gameCallbackUrl);
				json.put("additionalParams", additionalParams);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json.toString();
		}
	}
}
