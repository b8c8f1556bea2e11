/*
 * Plain holder of the settings read by init. env, channel, host SDK version and session id have
 * setters, while app id, app key, device type and extra can only be read here. policy starts as
 * DEFAULT.
 */
package com.nd.analytics.sdk.config;

/**
 * 统计SDK初始化配置。env：0 正式，1 hw，2 测试
 */
public class AnalyConfig {
	/**
	 * Defaults to 0 when never set.
	 */
	private int env;
	private String appId;
	private String appKey;
	private String channel;
	private String deviceType;
	private String externalSdkVersion;
	/**
	 * NdAnalytics.init copies this into its own static field for later events.
	 */
	private String externalSdkSessionId;
	private String extra;
	private PostPolicy policy = PostPolicy.DEFAULT;

	public AnalyConfig() {
	}

	public int getEnv() {
		return env;
	}

	public void setEnv(int env) {
		this.env = env;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getExternalSdkVersion() {
		return externalSdkVersion;
	}

	public void setExternalSdkVersion(String externalSdkVersion) {
		this.externalSdkVersion = externalSdkVersion;
	}

	public String getExternalSdkSessionId() {
		return externalSdkSessionId;
	}

	public void setExternalSdkSessionId(String externalSdkSessionId) {
		this.externalSdkSessionId = externalSdkSessionId;
	}

	public String getExtra() {
		return extra;
	}

	public PostPolicy getPolicy() {
		return policy;
	}
}
