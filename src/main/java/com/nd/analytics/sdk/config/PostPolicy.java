/*
 * Each upload policy carries its batch interval in seconds: 60 for INTERVAL and 30 for the other
 * three.
 */
package com.nd.analytics.sdk.config;

/**
 * 上报策略。DEFAULT：重要事件立即上报，其余按间隔批量上报；IMMEDIATELY：每个事件立即上报；
 * INTERVAL：只按间隔批量上报；RESUME：应用回到前台时批量上报
 */
public enum PostPolicy {
	DEFAULT(30),
	IMMEDIATELY(30),
	INTERVAL(60),
	RESUME(30);

	// 批量上报的间隔（秒）
	private final int timeInterval;

	PostPolicy(int timeInterval) {
		this.timeInterval = timeInterval;
	}

	public int getTimeInterval() {
		return timeInterval;
	}
}
