package com.nd.common.constant;

/**
 * 网络请求的公共参数
 */
public class ConstantParam {
	// 连接超时（毫秒）
	public static int connectTimeout = 15000;
	// 读取超时（毫秒）
	public static int readTimeout = 15000;
}
