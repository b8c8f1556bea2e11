/*
 * Static, unsynchronized fields shared across the analytics code; InitEntity reads channel from
 * here.
 */
package com.nd.analytics.constant;

/**
 * 统计SDK运行时参数：配置（manifest或AnalyConfig）与服务端下发的会话信息
 */
public class ConstantParam {
	public static String app_id;
	public static String app_key;
	public static String channel;
	public static String device_type;
	public static String sessionId;
	public static String identityCode;
	public static String externalSdkSessionId;
}
