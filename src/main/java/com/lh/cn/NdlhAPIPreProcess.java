package com.lh.cn;

/**
 * Holds the role id of the current charge, set by NdlhAPI.ChargeV2 before the channel call.
 */
public class NdlhAPIPreProcess {
	private static String s_chargeRoleId = "";

	public static void setChargeRoleId(String roleId) {
		s_chargeRoleId = roleId;
	}

	public static String getChargeRoleId() {
		return s_chargeRoleId;
	}
}
