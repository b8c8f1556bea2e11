/*
 * Pairs a string code with a message; XGChannel's unsupported-feature defaults build it with "-1".
 */
package com.syverio.client.api.utils;

/**
 * 接口应答：code 为 "200" 表示成功
 */
public class ResponseInfo {
	private String code;
	private String msg;

	public ResponseInfo(String code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}
}
