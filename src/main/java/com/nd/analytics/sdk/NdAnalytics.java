/*
 * Static entry points that forward to AnalyticsManager. init stores the external session id from
 * the config and runs the internal setup only on its first call. On every call it then passes the
 * config on, and most event methods attach the stored id. Some arguments are reordered or replaced
 * on the way, so the wrapper's parameter names do not always match what the manager receives.
 */
package com.nd.analytics.sdk;

import android.content.Context;

import com.nd.analytics.sdk.config.AnalyConfig;
import com.nd.analytics.sdk.inner.AnalyticsManager;

/**
 * 统计SDK对外接口（com.lh.cn.analy.AnalyticsHelper 按这些签名反射调用）
 */
public class NdAnalytics {
	// 外部SDK的SessionId，init 时取自配置
	private static String externalSdkSessionId;
	/**
	 * Limits initInternal to the first init call; later calls only refresh the session id and pass
	 * the new config on.
	 */
	private static boolean internalInited;

	/**
	 * 注册生命周期与崩溃监听、读取 manifest 配置，再初始化会话，必须在主进程中调用
	 */
	public static void init(Context context, AnalyConfig config) {
		// A null config leaves any previously stored session id in place.
		if (config != null) {
			externalSdkSessionId = config.getExternalSdkSessionId();
		}
		if (!internalInited) {
			internalInited = true;
			AnalyticsManager.initInternal(context);
		}
		AnalyticsManager.init(context, config);
	}

	/**
	 * @param category   事件编码
	 * @param eventLabel 事件名称
	 * @param extra      额外参数 json
	 * @param desc       事件说明（category）
	 */
	public static void customiseEvent(Context context, String category, String eventLabel, String extra, String desc) {
		AnalyticsManager.customEvent(context, category, eventLabel, desc, externalSdkSessionId, extra);
	}

	/**
	 * @param exceptionType 异常类型
	 * @param level         异常等级
	 * @param errorLog      异常说明
	 * @param extra         额外参数 json
	 */
	public static void exceptionEvent(Context context, Throwable exception, int exceptionType, int level, String errorLog, String extra) {
		// Exception events do not receive the stored external session id.
		AnalyticsManager.exceptionEvent(context, exception, exceptionType, level, errorLog, extra);
	}

	public static void exceptionEvent(Context context, Throwable exception, int exceptionType, String errorLog, String extra) {
		AnalyticsManager.exceptionEvent(context, exception, exceptionType, errorLog, extra);
	}

	public static void loginEvent(Context context, String loginType, String accountId, String extra) {
		AnalyticsManager.loginEvent(context, accountId, loginType, externalSdkSessionId, extra);
	}

	public static void pageViewStart(Context context, String page, String accountId, String extra) {
		// The page name is passed twice and accountId is not forwarded; pageViewEnd does the same.
		AnalyticsManager.pageViewStart(context, page, page, externalSdkSessionId, extra);
	}

	public static void pageViewEnd(Context context, String page, String accountId, String extra) {
		AnalyticsManager.pageViewEnd(context, page, page, externalSdkSessionId, extra);
	}

	/**
	 * @param reason 购买原因（category）
	 */
	public static void purchaseEvent(Context context, String orderId, String price, String currency, String reason, String accountId, String extra) {
		AnalyticsManager.purchaseEvent(context, orderId, accountId, price, currency, reason, externalSdkSessionId, extra);
	}

	/**
	 * @param regNo 注册来源（数字）
	 */
	public static void registerEvent(Context context, String accountId, String regNo, String externalSessionId, String extra) {
		// regNo must be a decimal integer; otherwise Integer.parseInt throws NumberFormatException
		// before the manager is called. This call uses the session id it is given rather than the
		// stored one.
		AnalyticsManager.registerEvent(context, accountId, Integer.parseInt(regNo), null, externalSessionId, extra);
	}
}
