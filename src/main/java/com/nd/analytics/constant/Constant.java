/*
 * Holds the pieces of the password used to encrypt report data.
 */
package com.nd.analytics.constant;

public class Constant {
	/**
	 * 上报数据AES密码的分段，由 BaseEvent.concatAESPwd 拼接（占位，需替换为真实值）
	 */
	public static final String[] A_E_S_PWD_ARRAY = {"YOUR_", "ANALYTICS_", "AES_PWD"};
}
